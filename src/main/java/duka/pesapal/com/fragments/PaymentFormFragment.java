/*
 * Records a pay-out. The user enters an amount and, when no party is selected, also a name and a
 * description. Submitting saves a Payment tagged "pay_out" and reports the amount to the host
 * activity through PayOutListener. paymentId picks the layout in onCreateView. A positive id uses
 * read-only name and phone views, which onResume fills from PaymentActivity's static supplier or
 * cashier selection; zero or less uses editable fields. The cashier name comes from shared
 * preferences that initViews opens once onActivityCreated has captured the context.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.PaymentActivity;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

/**
 * A simple {@link Fragment} subclass.
 */

public class PaymentFormFragment extends Fragment implements View.OnClickListener {

    /**
     * Must be set before onCreateView, which reads it once. When positive, only nameView and
     * phoneView exist; otherwise only nameInput and descriptionInput exist, so the branches
     * elsewhere must match the layout inflated here.
     */
    public int paymentId;
    private PayOutListener listener;
    private EditText nameInput;
    private EditText descriptionInput;
    private EditText amountInput;
    private Button submitButton;
    private TextView nameView;
    private TextView phoneView;
    private TextView currencyView;

    private SharedPreferences preferences;
    private Context context;
    /**
     * Copied into Payment.userType on every save.
     */
    public String transactionType = "supplier";


    public PaymentFormFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared along with the view. onCreateView assigns it again when the view is rebuilt.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (paymentId > 0) {
            // If both are set, the supplier selection wins over the cashier selection.
            if (PaymentActivity.supplierSelection != null) {
                nameView.setText(PaymentActivity.supplierSelection.name);
                phoneView.setText(PaymentActivity.supplierSelection.phone);
            } else if (PaymentActivity.cashierSelection != null) {
                nameView.setText(PaymentActivity.cashierSelection.name);
                phoneView.setText(PaymentActivity.cashierSelection.phone);
            }
        } else {
            //clear edit texts
            nameInput.setText("");
            descriptionInput.setText("");
        }
        // The amount is cleared on every resume, so a half-typed amount does not carry over when
        // the user comes back to the screen.
        amountInput.setText("");
    }

    protected void initViews() {
        currencyView.setText(getString(R.string.amount_label) + " " + ReceiptUtils.getCurrencyPrefix(context));
        // The "ln" entry in this file becomes payment.cashier in submitPayOut, so a submit needs
        // onActivityCreated to have run first.
        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
    }

    public void submitPayOut() {
        if (InputValidator.validateInput(amountInput)) {
            Payment payment = new Payment(context);
            payment.userType = transactionType;
            payment.cashier = preferences.getString("ln",
                    "");
            // Runs only after the validator accepted the text; text that is not a number stops
            // here with the field's error.
            Double amount = InputValidator.parseAmount(amountInput);
            if (amount == null) return;
            payment.amount = amount;
            // For a selected party, the name is taken from nameView as onResume filled it, and the
            // note is left empty.
            if (paymentId > 0) {
                payment.userId = paymentId;
                payment.user = nameView.getText().toString();
                payment.note = "";
                payment.save("pay_out");
                listener.onPayOut(payment.amount);
            } else {
                // For a free-form payment, userId 0 marks that no party is linked, and the name
                // must pass the same validator as the amount before anything is saved.
                if (InputValidator.validateInput(nameInput)) {
                    payment.userId = 0;
                    payment.user = nameInput.getText().toString();
                    payment.note = descriptionInput.getText().toString();
                    payment.save("pay_out");
                    listener.onPayOut(payment.amount);
                }
                nameInput.setText("");
                descriptionInput.setText("");
                amountInput.setText("");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            submitPayOut();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is only logged and leaves listener null. onCreateView repeats the
            // assignment behind an instanceof check.
            listener = (PayOutListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (getActivity() instanceof PayOutListener) {
            listener = (PayOutListener) getActivity();
        }

        View view;
        if (paymentId > 0) {
            view = inflater.inflate(R.layout.payment_new, container, false);
            nameView = view.findViewById(R.id.add_name);
            phoneView = view.findViewById(R.id.add_phone);
        } else {
            view = inflater.inflate(R.layout.payment_other, container, false);
            nameInput = view.findViewById(R.id.add_name);
            descriptionInput = view.findViewById(R.id.add_desc);
        }

        amountInput = view.findViewById(R.id.add_amount);

        currencyView = view.findViewById(R.id.currency);

        submitButton = view.findViewById(R.id.add_btn);
        submitButton.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the exact text "0" disables the button. "00", "0.5" or an empty field
                // re-enable it, and the validator in submitPayOut still decides what gets saved.
                if (charSequence.toString().equals("0")) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    /**
     * The host activity implements this and gets the saved amount after each save.
     */
    public interface PayOutListener {
        void onPayOut(double amount);
    }

}
