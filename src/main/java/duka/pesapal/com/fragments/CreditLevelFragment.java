/*
 * Reads the static CustomerActivity.currentCustomer once the activity is created and shows its
 * name and phone, plus either its advance or its credit. On the add button the amount must be
 * present and must parse as a double. The customer is then flagged with updateEnabled false, given
 * the payment and saved, and the host receives command "c". The host must implement
 * CreditLevelListener, which is cast in onAttach and cleared in onDetach.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.util.InputValidator;

/**
 * Takes a payment for CustomerActivity.currentCustomer, saves it and tells the host to move on.
 */
public class CreditLevelFragment extends Fragment implements View.OnClickListener {
    /**
     * Held per instance. onClick compares v against this instance's inflated button.
     */
    private Button addButton;
    private TextView customerText;
    private TextView advanceText, creditText;
    private EditText amountInput;
    TextInputLayout amountLayout;
    private CreditLevelListener listener;

    public interface CreditLevelListener {
        void onAction(String command);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void refreshCustomer() {
        if (CustomerActivity.currentCustomer != null) {
            fillCustomerViews();
        }
    }

    protected void fillCustomerViews() {
        customerText.setText(String.format("%s / %s", CustomerActivity.currentCustomer.name, CustomerActivity.currentCustomer.phone));

        // A positive balance is shown as an advance; zero or a negative balance goes to the credit
        // label as its absolute value. For example, -250 shows 250 as credit and 0 shows 0 as
        // credit. Only one of the two labels is written.
        if (CustomerActivity.currentCustomer.balance > 0) {
            advanceText.setText(InputValidator.formatAmount(CustomerActivity.currentCustomer.balance));
        } else {
            creditText.setText(InputValidator.formatAmount(Math.abs(CustomerActivity.currentCustomer.balance)));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        refreshCustomer();
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // An empty field stops here. Text such as "12a" passes this check but fails parsing
            // below, which puts "Invalid amount" on the layout and leaves the customer unchanged.
            if (InputValidator.validateRequired(getContext(), amountInput, amountLayout)) {
                double amount;
                try {
                    amount = Double.parseDouble(amountInput.getText().toString());
                } catch (NumberFormatException e) {
                    amountLayout.setError("Invalid amount");
                    return;
                }
                // 1. do nt override customer
                CustomerActivity.currentCustomer.updateEnabled = false;
                // 2. set the payment amount
                CustomerActivity.currentCustomer.payment = amount;
                CustomerActivity.currentCustomer.save();
                // The host is told to move on with "c" only after save returns; a parse failure
                // above returns before any field of the customer changes.
                listener.onAction("c");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CreditLevelListener) activity;
        } catch (ClassCastException e) {
            // A host that does not implement CreditLevelListener fails at attach time, with the
            // activity named in the exception text.
            throw new ClassCastException(activity.toString()
                    + " must implement OnCreditLevelListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_level, container, false);
        advanceText = (TextView) view.findViewById(R.id.advance);
        creditText = (TextView) view.findViewById(R.id.credit);
        customerText = (TextView) view.findViewById(R.id.customer);
        amountInput = (EditText) view.findViewById(R.id.amount);
        amountLayout = view.findViewById(R.id.amount_layout);
        addButton = (Button) view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        return view;
    }
}
