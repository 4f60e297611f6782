/*
 * Offers three payment kinds (supplier, staff and other) and reports the chosen one as a string to
 * the hosting activity through TextListener. onCreateView inflates the binding and casts the host
 * to TextListener. onViewCreated then sets the click listeners and shows the staff option when the
 * stored position is "m" and at least one cashier exists.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.PaymentFragmentBinding;
import duka.pesapal.com.callbacks.TextListener;
import duka.pesapal.com.model.Cashier;

public class PaymentFragment extends Fragment implements View.OnClickListener {
    String paymentType;
    PaymentFragmentBinding binding;
    private TextListener listener;
    /**
     * Cashier count loaded in setupViews; the staff button is shown only when this count is above
     * zero.
     */
    long pendingCount = 0;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void setupViews() {
        pendingCount = Cashier.countCashiers(getContext());
        SharedPreferences prefs = getContext().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String position = prefs.getString("pust", "");
        // This is the only place makePaymentStaff is made visible, so whether it starts hidden is
        // set by the layout.
        if (TextUtils.equals(position, "m") && pendingCount > 0) {
            binding.makePaymentStaff.setVisibility(View.VISIBLE);
        }
        binding.paySupplier.setOnClickListener(this);
        binding.makePaymentStaff.setOnClickListener(this);
        binding.payOther.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == binding.paySupplier.getId()) {
            paymentType = "supplier.pay";
        } else if (view.getId() == binding.makePaymentStaff.getId()) {
            paymentType = "cashier.pay";
        } else if (view.getId() == binding.payOther.getId()) {
            paymentType = "other";
        }

        // paymentType stays null until one of the three buttons is clicked, so nothing is sent
        // before that. Both sides of the & are evaluated, which is harmless here because neither
        // side has side effects.
        if (listener != null & paymentType != null) {
            listener.onTransactionTypeSelected(paymentType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.make_payment_fragment, container, false);
        View view = binding.getRoot();
        // The cast throws ClassCastException if the host does not implement TextListener, so the
        // fragment fails when its view is created.
        listener = (TextListener) getActivity();
        return view;
    }
}
