/*
 * Records a mobile-money payment under one of two hosts. Under PayActivity, the amount comes from
 * PayActivity.totalAmount and the field is made read-only; submitting builds an Order with the
 * selected pay type and hands it to MobilePaymentListener. Under CustomerActivity, the typed
 * amount is validated and saved as a customer Payment, and then CustomerListener is told "c".
 * onAttach picks the listener by host type, and onActivityCreated loads the pay types, the
 * preferences and, under PayActivity, the amount. Both the complete button and the forward menu
 * item go through onSubmit.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.binding.PaymentMethodBaseBinding;
import duka.pesapal.com.model.Contact;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;

public class MobilePaymentFragment extends Fragment implements View.OnClickListener {
    /**
     * These listeners are static, so they are shared by every instance, and clearing them in onDetach
     * clears them for all.
     */
    private static MobilePaymentListener paymentListener;
    private static CustomerListener customerListener;
    /**
     * Static and set only in onActivityCreated under PayActivity. submitMobilePayment uses this value, not the
     * text in the field.
     */
    private static double amount;
    /**
     * Set in onAttach. onActivityCreated and onSubmit use it to choose between the PayActivity and
     * CustomerActivity flows.
     */
    Activity activity;
    /**
     * Loaded from mob_pay_type. readPayType maps the three radio buttons to indexes 0, 1 and 2, so
     * the array needs at least three entries.
     */
    String[] payTypes;
    private Context context;
    private EditText amountInput;
    private Button submitButton;
    private PaymentMethodBaseBinding binding;
    private SharedPreferences prefs;
    String selectedPayType;

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        paymentListener = null;
        customerListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_forward) {
            // Passes submitButton as the view so that onSubmit's view check passes and the menu
            // item acts like the button.
            onSubmit(submitButton);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onSubmit(View view) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for every call, before the view is checked, so calls from any
        // view other than submitButton only hide it.
        inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
        if (view == submitButton) {
            //If the activity is the pay activity,use the payment listener
            if (activity instanceof PayActivity) {
                submitMobilePayment();
            } else if (activity instanceof CustomerActivity) {
                //If the activity is the Customer Activity, record the payment and notify the customer listener
                Boolean validated = InputValidator.validateInput(amountInput);
                if (validated) {
                    // Parsed only after validateInput returns true; text that is not a number stops
                    // here with the field's error.
                    Double amount = InputValidator.parseAmount(amountInput);
                    if (amount == null) return;
                    // The amount is stored on the shared current customer as well as in the saved
                    // Payment.
                    CustomerActivity.currentCustomer.payment = amount;
                    Contact contact = CustomerActivity.currentCustomer;
                    Payment payment = new Payment(context);
                    payment.amount = amount;
                    payment.user = contact.name;
                    payment.userId = contact.id;
                    payment.userType = "customer";
                    // The cashier name comes from the "ln" preference and is empty when that key
                    // is unset.
                    payment.cashier = prefs.getString("ln", "");
                    payment.paymentMethod = "mobile";
                    readPayType();
                    payment.paymentType = selectedPayType;
                    payment.save("customer");
                    // The field is cleared before the host is notified.
                    amountInput.setText("");
                    customerListener.onAction("c");
                }
            }
        }
    }

    private void readPayType() {
        // With nothing checked, getCheckedRadioButtonId returns -1 and no branch matches.
        // selectedPayType then keeps its previous value, which is null on first use.
        int checkedId = binding.radioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.buy_goods) {
            selectedPayType = payTypes[0];
        } else if (checkedId == R.id.pay_bill) {
            selectedPayType = payTypes[1];
        } else if (checkedId == R.id.transfer) {
            selectedPayType = payTypes[2];
        }
    }

    public void submitMobilePayment() {
        readPayType();

        Order order = new Order(context);
        order.cashier = prefs.getString("ln", "");
        // Uses the static amount captured from PayActivity.totalAmount in onActivityCreated; the
        // text in the field is not read again.
        order.amount = amount;
        // The whole amount is paid by mobile, so the cash, credit and extra parts are all zero.
        order.cash = 0;
        order.credit = 0;
        order.extraAmount = 0;
        order.paymentMethod = "mobile";
        order.paymentType = selectedPayType;
        paymentListener.onPaymentSubmitted(order);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        payTypes = getActivity().getResources().getStringArray(R.array.mob_pay_type);
        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        if (activity instanceof PayActivity) {
            // Under PayActivity the field shows the total and is made non-editable, so the user
            // only picks the pay type.
            amount = PayActivity.totalAmount;
            amountInput.setText(InputValidator.formatAmount(amount));
            amountInput.setFocusable(false);
            amountInput.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        onSubmit(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Only the listener that matches the host type is set, and a failed cast only logs the
        // stack trace.
        if (activity instanceof PayActivity) {
            try {
                paymentListener = (MobilePaymentListener) getActivity();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else if (activity instanceof CustomerActivity) {
            try {
                customerListener = (CustomerListener) getActivity();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which adds the forward item handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_forward, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.mobile, container, false);
        amountInput = binding.amountReceived;
        amountInput.requestFocus();
        // post defers showing the keyboard until the view has been laid out, after the focus
        // request above.
        amountInput.post(() -> showKeyboard());
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Only the exact text "0" disables the button. Empty text or "0.0" leaves it
                // enabled.
                if (text.equals("0")) {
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
        submitButton = binding.complete;
        submitButton.setOnClickListener(this);
        return binding.getRoot();
    }

    public interface MobilePaymentListener {
        void onPaymentSubmitted(Order order);
    }

    public interface CustomerListener {
        void onAction(String action);
    }
}
