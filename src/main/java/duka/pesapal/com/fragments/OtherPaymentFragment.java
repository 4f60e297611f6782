/*
 * Takes a payment by an "other" method (one of three types picked from a radio group) and hands it
 * on in one of two ways, depending on the host activity. Under PayActivity the amount is fixed to
 * PayActivity.totalAmount, and submit builds an Order that goes to the host through
 * OtherPaymentListener. Under CustomerActivity the typed amount is validated, saved as a customer
 * Payment, and the host is told through OnOtherPaymentListener. onAttach picks the listener and
 * onCreateView wires the views. onActivityCreated sets context and prefs, which submit reads when
 * it runs.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;

public class OtherPaymentFragment extends Fragment implements View.OnClickListener {

    private PaymentMethodBaseBinding binding;

    private EditText amountInput;

    private double amount;
    private Context context;
    private Button submitButton;
    /**
     * Set in onAttach and tested with instanceof throughout to choose between the PayActivity and
     * CustomerActivity paths.
     */
    Activity hostActivity;
    String selectedPaymentType;
    /**
     * Filled in setupViews from the other_pay_type array; indices 0, 1 and 2 line up with the
     * other, other_cheque and other_trade radio buttons.
     */
    String[] paymentTypes;

    /**
     * onAttach sets only the one of these two listeners that matches the host; the other stays
     * null.
     */
    private OtherPaymentListener otherPaymentListener;
    private SharedPreferences prefs;
    private OnOtherPaymentListener onOtherPaymentListener;
    /**
     * Called through a post from onCreateView, so it runs once the input view is attached to a
     * window.
     */
    private void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(this.amountInput, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners are cleared so the fragment keeps no reference to the detached host.
        this.otherPaymentListener = null;
        this.onOtherPaymentListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_forward,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId != R.id.action_forward) {
            return super.onOptionsItemSelected(item);
        }
        // Passing submitButton makes the forward menu item take the same path as tapping the
        // button.
        this.submit(this.submitButton);
        return true;
    }

    protected void submit(View v) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

        // If none of the three listed buttons is checked, selectedPaymentType keeps its earlier
        // value, which is null before any selection.
        int selectedId = this.binding.radioGroupOther.getCheckedRadioButtonId();
        if (selectedId == R.id.other) {
            selectedPaymentType = paymentTypes[0];
        }
        else if (selectedId == R.id.other_cheque) {
            selectedPaymentType = paymentTypes[1];

        }

        else if (selectedId == R.id.other_trade) {
            selectedPaymentType = paymentTypes[2];
        }


        // A call from any other view still updates selectedPaymentType above but submits nothing.
        if (v == this.submitButton) {
            boolean isValid;
            Double double1;
            if (hostActivity instanceof PayActivity) {
                // No validation on this path: the amount comes from PayActivity.totalAmount and
                // the input is locked in setupViews.
                submitPayment();
            }
            else if (hostActivity instanceof CustomerActivity) {
                isValid = InputValidator.validateInput(this.amountInput);
                Log.e("Other","Activity is valid is "+isValid);
                Log.e("Other","Received is "+amountInput.getText().toString().trim());

                if (isValid) {
                    double1 = InputValidator.parseAmount(this.amountInput);
                    // parseAmount can still yield null after validation passes; in that case
                    // nothing is saved and the host is not told.
                    if (double1 == null) return;
                    // The amount is stored on the shared current customer as well as in the saved
                    // Payment.
                    CustomerActivity.currentCustomer.payment = double1;
                    Payment payment = new Payment(this.context);
                    payment.amount = double1;
                    payment.userId = CustomerActivity.currentCustomer.id;
                    payment.userType = "customer";
                    payment.user = CustomerActivity.currentCustomer.name;
                    payment.cashier = prefs.getString("ln", "");
                    payment.paymentMethod = "other";

                    payment.paymentType = selectedPaymentType;
                    payment.save("customer");
                    // Clearing the field fires the text watcher, which enables the submit button
                    // because the text is no longer "0".
                    amountInput.setText("");
                    // "c" is the action code handed to the CustomerActivity host after the payment
                    // is saved.
                    onOtherPaymentListener.onAction("c");

                    Log.e("Other","Selected is " +selectedPaymentType);

                }
            }
        }
    }

    public void submitPayment() {

        Order order = new Order(context);
        order.cashier = prefs.getString("ln", "");
        // The whole amount is booked under "other"; cash, extra amount and credit are set to zero
        // for this order.
        order.amount = this.amount;
        order.cash = 0;
        order.extraAmount = 0;
        order.credit = 0;

        order.paymentMethod = "other";
        order.paymentType = selectedPaymentType;
        // otherPaymentListener is set only for a PayActivity host, and submit calls this method
        // only on that path.
        otherPaymentListener.onOtherPayment(order);
        Log.e("Other","Selected is " +selectedPaymentType);

    }

    protected void setupViews() {
        // The array needs at least three entries, since submit reads indices 0 to 2.
        paymentTypes = getActivity().getResources().getStringArray(R.array.other_pay_type);
        this.prefs = context.getSharedPreferences("dpcpkP",
                Context.MODE_PRIVATE);
        if (this.hostActivity instanceof PayActivity) {
            this.amount = PayActivity.totalAmount;
            // Setting the text fires the watcher added in onCreateView, so the submit button state
            // follows the formatted total.
            this.amountInput.setText(InputValidator.formatAmount(this.amount));
            // In the PayActivity flow the total is shown but cannot be edited.
            this.amountInput.setFocusable(false);
            this.amountInput.setClickable(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // context must be set before setupViews, and before any submit, which uses it for the
        // input method service and for the new Payment or Order.
        this.context = getContext();
        setupViews();
    }

    @Override
    public void onClick(View v) {

        this.submit(v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        if (this.hostActivity instanceof PayActivity) {
            try {
                // A host that does not implement the listener fails here with a message naming the
                // missing interface.
                this.otherPaymentListener = (OtherPaymentListener)context;
            }
            catch (ClassCastException unused) {
                throw new ClassCastException(context.toString()+" must implement OtherPaymentListener");
            }
        }
        else if (hostActivity instanceof CustomerActivity) {
            try {
                this.onOtherPaymentListener = (OnOtherPaymentListener)context;
            }
            catch (ClassCastException unused) {
                throw new ClassCastException(context.toString()+" must implement OnOtherPaymentListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for the
        // forward item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The mobile layout is reused; its own radio group is hidden and the other-payment group
        // shown instead.
        binding = DataBindingUtil.inflate(inflater, R.layout.mobile, container, false);
        binding.radioGroup.setVisibility(View.GONE);
        binding.radioGroupOther.setVisibility(View.VISIBLE);
        amountInput = binding.amountReceived;
        amountInput.requestFocus();

        amountInput.post(new Runnable() {
            @Override
            public void run() {

                showKeyboard();
            }
        });

        // submitButton is assigned below, after this watcher is added; text changes only arrive
        // later, from setupViews or typing.
        amountInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {


                // A zero amount disables the submit button
                if (charSequence.toString()
                        .equals("0")) {
                    // Only the exact text "0" disables; "00", "0.0" or an empty field leave the
                    // button enabled.
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button);
                }

            }
        });

        submitButton = binding.complete;
        submitButton.setOnClickListener(this);
        return binding.getRoot();
    }

    public interface OnOtherPaymentListener {
        void onAction(String str);
    }

    public interface OtherPaymentListener {
        void onOtherPayment(Order order);
    }

}
