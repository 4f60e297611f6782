/*
 * Base for the payment-method screen's binding. It exposes the amount-received input, the complete
 * button and two radio groups as public final references that the subclass sets once.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class PaymentMethodBaseBinding extends ViewDataBinding {

    public final EditText amountReceived;
    public final Button complete;
    public final RadioGroup radioGroup;
    public final RadioGroup radioGroupOther;
    /**
     * The parameter order must match the subclass's call. The radio buttons, spinner, labels and
     * guidelines are passed in with the four stored views.
     */
    protected PaymentMethodBaseBinding(Object bindingComponent, View root, int localFieldCount
        , EditText amountReceived
        , TextView amountReceivedTitle
        , RadioButton buyGoods
        , Button complete
        , Guideline leftGuideline
        , RadioButton other
        , RadioButton otherCheque
        , RadioButton otherTrade
        , Spinner paidVia
        , RadioButton payBill
        , RadioGroup radioGroup
        , RadioGroup radioGroupOther
        , Guideline rightGuideline
        , RadioButton transfer
        , TextView transferToLabel
    ) {
        // Hands the component, the root and the observed-field count to ViewDataBinding before
        // assigning fields.
        super(bindingComponent, root, localFieldCount);
        this.amountReceived = amountReceived;
        this.complete = complete;
        this.radioGroup = radioGroup;
        this.radioGroupOther = radioGroupOther;
    }

}
