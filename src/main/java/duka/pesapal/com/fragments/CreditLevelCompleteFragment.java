/*
 * Shows the finished payment and lets the user decide what happens next. onAttach casts the host
 * activity to CreditLevelCompleteListener, and onCreateView binds two buttons and two labels.
 * onActivityCreated caches the activity and fills the labels from the static customer. The more
 * button sends command "l" to the host, the close button finishes the cached activity, and
 * onDetach drops the listener.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.util.InputValidator;

/**
 * Last step of a credit update. It shows the payment and customer from
 * CustomerActivity.currentCustomer, then lets the user send a command to the host or close the
 * host.
 */
public class CreditLevelCompleteFragment extends Fragment implements View.OnClickListener {
    private Button moreButton, closeButton;
    private Activity hostActivity;
    private CreditLevelCompleteListener listener;
     private TextView customerText, amountText;


    public interface CreditLevelCompleteListener {
        void onAction(String command);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void showCustomerSummary() {
        if (CustomerActivity.currentCustomer != null) {
            // When no customer is set, nothing is written and the layout's default texts remain;
            // the amount shown is the customer's payment field, not its balance.
            amountText.setText(InputValidator.formatAmount(CustomerActivity.currentCustomer.payment));
            // The customer_updated_title3 string is used as a format pattern, with the customer
            // name as its argument.
            customerText.setText(String.format(getString(R.string.customer_updated_title3), CustomerActivity.currentCustomer.name));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        showCustomerSummary();

    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            // The listener is set in onAttach and cleared in onDetach, so this call relies on the
            // fragment still being attached.
            listener.onAction("l");
        }
        if (v == closeButton) {
            // close activity
            hostActivity.finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CreditLevelCompleteListener) activity;
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time with a
            // ClassCastException that names the activity.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.credit_level_complete, container, false);
        moreButton = layout.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        closeButton = layout.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        customerText = layout.findViewById(R.id.customer);
        amountText = layout.findViewById(R.id.amount);
        return layout;
    }
}
