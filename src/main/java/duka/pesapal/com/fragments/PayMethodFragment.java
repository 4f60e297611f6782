/*
 * Shows the list of payment method buttons and reports the tapped one to the host activity as a
 * method string through PaymentMethodListener. onCreate fetches the PayHostViewModel shared with
 * the host activity, and onCreateView copies the payment integration preference into it, treating
 * an unset value as enabled.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.PayActivityHost.PayHostViewModel;
import duka.pesapal.com.util.PreferenceHelper;

public class PayMethodFragment extends Fragment implements View.OnClickListener {

    PayHostViewModel viewModel;
    public PayMethodFragment() {
    }

    /**
     * Cast from the host in onAttach and cleared in onDetach; stays null if the host does not
     * implement PaymentMethodListener.
     */
    private PaymentMethodListener listener;

    private AppCompatTextView cashButton, creditButton, mobileButton, otherButton, cardButton, sabiButton;
    /**
     * Read in onCreateView, so it must be set before the view is created; when false the credit
     * button is not wired and keeps its layout visibility.
     */
    public boolean creditEnabled = true;
    SharedPreferences prefs;
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // A view that matches none of the buttons sends the empty string.
        String method = "";
        if (view == cashButton) {
            method = "cash";
        }
        if (view == creditButton) {
            method = "credit";
        }
        if (view == otherButton) {
            method = "other";

        }
        if (view == cardButton) {
            method = "card";
        }

        if (view == sabiButton) {
            method = "sabi";

        }
        if (view == mobileButton) {
            method = "mobile";
        }
        // When creditEnabled was false, creditButton is null and the comparison with it is simply
        // false.
        listener.onPaymentMethodSelected(method);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PaymentMethodListener) getActivity();
        }
        catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Scoping to requireActivity returns the same ViewModel instance that the host and its other
    // fragments get.
    viewModel = new ViewModelProvider(requireActivity()).get(PayHostViewModel.class);
}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_list, container, false);
        cashButton = (AppCompatTextView) view.findViewById(R.id.cash);
        cashButton.setOnClickListener(this);
        if (creditEnabled) {
            creditButton = (AppCompatTextView) view.findViewById(R.id.credit);
            creditButton.setOnClickListener(this);
            creditButton.setVisibility(View.VISIBLE);
        }
        mobileButton = (AppCompatTextView) view.findViewById(R.id.mobile);
        mobileButton.setOnClickListener(this);

        cardButton = (AppCompatTextView) view.findViewById(R.id.card);
        cardButton.setOnClickListener(this);

        sabiButton = (AppCompatTextView) view.findViewById(R.id.sabi);

        prefs = PreferenceHelper.getPreferences(requireContext());
       // The key is a string resource; a missing entry counts as enabled.
       boolean enabled = prefs.getBoolean(getString(R.string.payment_integration), true);
        viewModel.setEnabled(enabled);

        sabiButton.setOnClickListener(this);

        otherButton = (AppCompatTextView) view.findViewById(R.id.other);
        otherButton.setOnClickListener(this);
        return view;
    }

    public interface PaymentMethodListener {
        void onPaymentMethodSelected(String str);
    }
}
