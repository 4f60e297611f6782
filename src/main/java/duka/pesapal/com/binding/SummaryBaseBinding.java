/*
 * Base for a summary screen's binding. It exposes the action and customer sections, the payment
 * labels, the cash and cheque inputs, the deposit and due texts, and the notes layout as public
 * final references. The subclass constructor assigns each reference once. Views that are only
 * passed in, such as the divider views, are not kept as fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class SummaryBaseBinding extends ViewDataBinding {

    /**
     * The TextView fields show values, while cashInput, chequeInput and chequeRef are EditText
     * inputs the user can change.
     */
    public final TextView actionLabel;
    public final Button cancelBtn;
    public final EditText cashInput;
    public final EditText chequeInput;
    public final EditText chequeRef;
    public final TextView customerLabel;
    public final LinearLayout customerLayout;
    public final TextView deposit;
    public final TextView depositLabel;
    public final ConstraintLayout detailLayout;
    public final TextView due;
    public final TextView dueLabel;
    public final TextView mpesaLabel;
    public final TextView mpesaPayBillLabel;
    public final TextInputLayout notesTil;
    public final TextView paymentLabel;
    public final TextView payWithValue;
    public final LinearLayout payWithValueLayout;
    /**
     * The parameters arrive in the order the subclass passes them, so the same slot must not be
     * moved without changing that call. For example, actionLabel is the second argument, after
     * actionLayout, and is stored under the same name.
     */
    protected SummaryBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout actionLayout
        , TextView actionLabel
        , Button cancelBtn
        , EditText cashInput
        , EditText chequeInput
        , EditText chequeRef
        , TextView customerLabel
        , LinearLayout customerLayout
        , TextView deposit
        , TextView depositLabel
        , ConstraintLayout detailLayout
        , TextView due
        , TextView dueLabel
        , TextInputLayout generateTitle
        , TextView mpesaLabel
        , TextInputLayout mpesaNumberLayout
        , TextView mpesaPayBillLabel
        , TextInputLayout notesTil
        , TextView paymentLabel
        , LinearLayout paymentLayout
        , TextView paywithLabel
        , TextView payWithTitle
        , TextView payWithValue
        , LinearLayout payWithValueLayout
        , View view1
        , View view2
    ) {
        // ViewDataBinding is initialised with the component, the root and the observed-field count
        // before the views are stored.
        super(bindingComponent, root, localFieldCount);
        this.actionLabel = actionLabel;
        this.cancelBtn = cancelBtn;
        this.cashInput = cashInput;
        this.chequeInput = chequeInput;
        this.chequeRef = chequeRef;
        this.customerLabel = customerLabel;
        this.customerLayout = customerLayout;
        this.deposit = deposit;
        this.depositLabel = depositLabel;
        this.detailLayout = detailLayout;
        this.due = due;
        this.dueLabel = dueLabel;
        this.mpesaLabel = mpesaLabel;
        this.mpesaPayBillLabel = mpesaPayBillLabel;
        this.notesTil = notesTil;
        this.paymentLabel = paymentLabel;
        this.payWithValue = payWithValue;
        this.payWithValueLayout = payWithValueLayout;
    }

}
