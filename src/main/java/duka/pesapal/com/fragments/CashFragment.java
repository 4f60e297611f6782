/*
 * Runs a cash payment screen whose behaviour depends on the host activity. Under PayActivity it
 * reads the static total due and shows tendered minus due as the user types. On pay it builds an
 * Order and hands it to the host through PaymentListener. Under CustomerActivity it saves a
 * customer Payment and tells the host through CashListener. Listeners are cast in onAttach and
 * cleared in onDetach, and views bound in onCreateView must exist before loadPaymentState runs,
 * since it writes dueView and sets the prefs read by both pay paths.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.application.DukaMobile;
import duka.pesapal.com.binding.PaymentFormBinding;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

public class CashFragment extends Fragment  implements View.OnClickListener{
	private Activity activity;
	private Button payButton;
	private EditText amountInput;
	private Context context;
	private TextView dueView;
	private TextView balanceView;
	/**
	 * Copied from PayActivity.totalAmount in loadPaymentState; under any other host it stays 0.
	 */
	private double amountDue;
	/**
	 * Tendered minus due, recomputed on every text change; submitCashPayment refuses a negative
	 * value.
	 */
	private double balance;
	private PaymentListener paymentListener;
	/**
	 * Assigned in loadPaymentState; its "ln" entry is written as the cashier on both the Order and
	 * the Payment.
	 */
	private SharedPreferences prefs;
	PaymentFormBinding binding;
	private void handleButtonClick(View v) {
			if (v == payButton) {
					// The keyboard is hidden before either pay path runs, so a toast or host
					// change is not covered by it.
					InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
					// Hosts other than these two activities make the pay button do nothing beyond
					// hiding the keyboard.
					if (activity instanceof PayActivity) {
						submitCashPayment();
					} else if (activity instanceof CustomerActivity) {
						if (InputValidator.validateInput(amountInput)) {
							Double payAmount = InputValidator.parseAmount(amountInput);
							// A null parse result stops here, so nothing is stored on the customer
							// or saved.
							if (payAmount == null) return;
							// The amount is set on the static current customer before the Payment
							// record is built from that same customer.
							CustomerActivity.currentCustomer.payment=payAmount;

							Payment payment = new Payment(context);
							payment.amount = payAmount;

							payment.user = CustomerActivity.currentCustomer.name;
							payment.userId = CustomerActivity.currentCustomer.id;
							payment.userType = "customer";
							payment.cashier = prefs.getString("ln", "");
							payment.paymentMethod = "cash";
							payment.save("customer");
							// The input is cleared after saving so the next entry starts empty,
							// then the host is told with the action "c".
							amountInput.setText("");
							cashListener.onAction("c");
						}

					}
			}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getContext();
		// Runs here rather than in onAttach because it writes to dueView, which exists only after
		// onCreateView.
		loadPaymentState();
	}

	@Override
	public void onClick(View v) {
		handleButtonClick(v);
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity=getActivity();
		// Only the listener matching the host type is cast; the other stays null, and a failed
		// cast is only logged, leaving that listener null too.
		if (activity instanceof PayActivity) {
			try {
				paymentListener = (PaymentListener) getActivity();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		else if(activity instanceof CustomerActivity){
			try{
				cashListener=(CashListener) getActivity();
			}catch (ClassCastException e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.cash, container, false);
		View view = binding.getRoot();
		amountInput= binding.inputField;
		amountInput.requestFocus();
		// Posting defers showKeyboard to a later pass of the UI thread, after the field is
		// attached and focused.
		amountInput.post(CashFragment.this :: showKeyboard);//Force keyboard
		LinearLayout contentLayout= binding.contentLayout;
		balanceView= binding.titleText;
		payButton= binding.submitButton;
		payButton.setOnClickListener(this);
		dueView= binding.amountText;
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the exact text "0" disables the button; "00" or "0.0" leave it enabled.
				if( s.toString().equals("0")){
					payButton.setEnabled(false);
					payButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
				} else{
					payButton.setEnabled(true);
					payButton.setBackgroundResource(R.drawable.rounded_blue_button);
				}
				// Runs on every keystroke, so the balance shown always matches the current text.
				updateBalance();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The balance label reads "0" until the first keystroke triggers updateBalance.
		balanceView.setText("0");
		return view;
	}
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment keeps no reference to the activity through its
		// listeners.
		paymentListener=null;
		cashListener=null;
	}
	private void  updateBalance(){
		double total=0.0;
		if(!TextUtils.isEmpty(amountInput.getText().toString().trim())){
			try {
				total=Double.parseDouble(amountInput.getText().toString());
			} catch (NumberFormatException e) {
				total=0.0;
			}
		}
		// Empty or zero input counts as nothing tendered. With 750 due and 1000 typed, the balance
		// is 250.
		balance=total-amountDue;
		// A shortfall shows as negative: 500 typed against 750 due gives -250.
		Log.e("Cash","Balance is "+balance);
		balanceView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(balance)));
	}
	public void submitCashPayment() {
		if (InputValidator.validateInput(amountInput)){
			// Uses the balance from the last text change; with 750 due and 700 typed it is -50,
			// and the toast is shown instead.
			if(balance >=0) {
				Order order = new Order(context);
				order.cashier = prefs.getString("ln", "");
				// Amount and cash both record the amount due, not the amount tendered; the change
				// goes in extraAmount, so 1000 tendered on 750 gives cash 750 and extraAmount 250.
				order.amount= amountDue;
				order.cash = amountDue;
				DukaMobile.getPrefInt("isProduct", 0);
				order.credit = 0;
				order.extraAmount= balance;
				order.paymentMethod = "cash";
				paymentListener.onPaymentSubmitted(order);
			}
			else {
				Toast.makeText(context, getString(R.string.cash_to_be_paid_in_full), Toast.LENGTH_SHORT).show();
			}
		}
	}
	private CashListener cashListener;
	protected void loadPaymentState(){
		dueView.setText(ReceiptUtils.getCurrencyPrefix(context));
		prefs= context.getSharedPreferences("dpcpkP",Context.MODE_PRIVATE);
		if(activity instanceof PayActivity){
			amountDue= PayActivity.totalAmount;
			int size= PayActivity.count;
			// Balance starts at 0 until the user types, even though nothing has been tendered yet.
			balance=0;
		}
	}
	/**
	 * The PayActivity host is cast to this in onAttach and receives the finished cash Order.
	 */
	public interface PaymentListener{
		void onPaymentSubmitted(Order order);
	}

	// Implemented by CustomerActivity to hear about a saved cash payment
	public interface CashListener{
		void onAction(String action);
	}

}
