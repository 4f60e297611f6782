/*
 * Base for the customer-payment form's binding. It holds the customer inputs, the due and received
 * amount fields, the change display and the complete button as public final references. The
 * subclass constructor sets these references once.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class CustomerPaymentBaseBinding extends ViewDataBinding {

    /**
     * change is a read-only TextView, while due and received are editable EditText inputs.
     */
    public final TextView change;
    public final Button complete;
    public final AutoCompleteTextView customerEmail;
    public final AutoCompleteTextView customerName;
    public final AutoCompleteTextView customerNumber;
    public final TextInputLayout customerNumberLayout;
    public final EditText due;
    public final TextInputLayout dueLayout;
    public final ImageView phone;
    public final EditText received;
    /**
     * The parameters arrive in the order the subclass passes them. The iconPhone view is stored
     * under the field name phone.
     */
    protected CustomerPaymentBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView change
        , LinearLayout changeCont
        , Button complete
        , AutoCompleteTextView customerEmail
        , TextInputLayout customerEmailLayout
        , AutoCompleteTextView customerName
        , TextInputLayout customerNameLayout
        , AutoCompleteTextView customerNumber
        , TextInputLayout customerNumberLayout
        , EditText due
        , TextInputLayout dueLayout
        , ImageView iconPhone
        , EditText received
    ) {
        // The superclass call comes before the field assignments; the views themselves are only
        // stored.
        super(bindingComponent, root, localFieldCount);
        this.change = change;
        this.complete = complete;
        this.customerEmail = customerEmail;
        this.customerName = customerName;
        this.customerNumber = customerNumber;
        this.customerNumberLayout = customerNumberLayout;
        this.due = due;
        this.dueLayout = dueLayout;
        this.phone = iconPhone;
        this.received = received;
    }

}
