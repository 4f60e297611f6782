/*
 * Holds typed references to five views of a payment form, set once by a subclass constructor that
 * has already located the views. Only titleText, contentLayout, submitButton, amountText and
 * inputField are kept. The other view parameters are accepted to fit the subclass's argument list
 * but are not stored.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class PaymentFormBinding extends ViewDataBinding {

    public final TextView amountText;

    public final LinearLayout contentLayout;

    public final EditText inputField;

    public final Button submitButton;

    public final TextView titleText;


    protected PaymentFormBinding(Object bindingComponent, View root_, int localFieldCount
        , TextView amountReceivedLabel
        , TextView titleText
        , LinearLayout contentLayout
        , TextView descText
        , Button submitButton
        , TextView amountText2
        , Guideline leftGuideline
        , EditText inputField
        , TextInputLayout inputLayout
        , Guideline rightGuideline
        , View view
    ) {
        // The superclass records the binding component, root view and count of observed fields
        // before the view references are assigned.
        super(bindingComponent, root_, localFieldCount);
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.submitButton = submitButton;
        // amountText is taken from the amountText2 parameter, not from amountReceivedLabel.
        this.amountText = amountText2;
        this.inputField = inputField;
    }
}
