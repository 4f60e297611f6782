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

/**
 * Lets the user pick a payment category and reports it to the host as "supplier.pay",
 * "cashier.pay" or "other".
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {
    String paymentType;
    PaymentFragmentBinding binding;
    private TextListener listener;
    long pendingCount = 0;

    @Override
    public void B0() {
        super.B0();
        listener = null;
    }

    protected void setupViews() {
        pendingCount = Cashier.countCashiers(B());
        SharedPreferences prefs = B().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String position = prefs.getString("pust", "");
        // The cashier button is shown only when "pust" equals "m" and at least one cashier is
        // counted. Otherwise it keeps its visibility from the layout.
        if (TextUtils.equals(position, "m") && pendingCount > 0) {
            binding.cashierButton.setVisibility(View.VISIBLE);
        }
        binding.supplierButton.setOnClickListener(this);
        binding.cashierButton.setOnClickListener(this);
        binding.otherButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews reads binding, so it runs only after onCreateView has inflated it.
        setupViews();
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == binding.supplierButton.getId()) {
            paymentType = "supplier.pay";
        } else if (view.getId() == binding.cashierButton.getId()) {
            paymentType = "cashier.pay";
        } else if (view.getId() == binding.otherButton.getId()) {
            paymentType = "other";
        }

        // paymentType is null until the first matching click and then keeps its last value.
        if (listener != null & paymentType != null) {
            listener.onTextChanged2(paymentType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.make_payment_fragment, container, false);
        View view = binding.n();
        // This is an unchecked cast, so a host that does not implement TextListener throws
        // ClassCastException here.
        listener = (TextListener) u();
        return view;
    }
}
