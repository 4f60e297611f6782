/*
 * Collects a card payment amount, works out any change against the amount due, and then either
 * hands a finished order to a PayActivity host or saves a customer payment for a CustomerActivity
 * host. onAttach records the host and picks the listener that matches it. onCreate loads the
 * amount due, and onCreateView wires the amount field and the next button. The balance field is
 * shared state: a text watcher keeps it current, and every submit path checks it. The next button
 * either submits at once or launches an external payment app, and onActivityResult resumes the
 * submit path when that app returns OK.
 */
package duka.pesapal.com.activities.PayActivityHost

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import duka.pesapal.com.R
import duka.pesapal.com.activities.CustomerActivity
import duka.pesapal.com.application.DukaMobile
import duka.pesapal.com.binding.AmountBaseBinding
import duka.pesapal.com.fragments.CashFragment
import duka.pesapal.com.model.Order
import duka.pesapal.com.model.Payment
import duka.pesapal.com.util.InputValidator

/**
 * Works for two host activities, PayActivity and CustomerActivity; the host type decides which
 * listener is set and which submit path runs.
 */
class CardPaymentFragment : Fragment() {
    lateinit var viewModel: PayHostViewModel
    private lateinit var binding: AmountBaseBinding
    lateinit var amountEditText: EditText
    lateinit var referenceEditText: EditText
    lateinit var nextButton: AppCompatButton
    private val currencies: MutableList<String?> = mutableListOf()
    private var paymentListener: CashFragment.PaymentListener? = null
    private var customerPaymentListener: CashFragment.CashListener? = null
    lateinit var sharedPrefs: SharedPreferences
    private var hostActivity: Activity? = null
    /**
     * Total to collect, read from PayActivity.totalAmount; it stays 0.0 for any other host.
     */
    private var amountDue = 0.0
    /**
     * Entered amount minus amountDue; a negative value means the customer has underpaid, and both
     * submit paths then refuse with a toast.
     */
    private var balance = 0.0

    // Balance only changes while a positive amount is entered
    private fun updateBalance() {
        // With amountDue 100, typing "150" gives a balance of 50; clearing the field parses to 0,
        // so the balance stays at 50.
        val amount = if (!TextUtils.isEmpty(amountEditText.text.toString().trim { it <= ' ' }))
            amountEditText.text.toString().toDoubleOrNull() ?: 0.0 else 0.0
        if (amount > 0) balance = amount - amountDue
    }

    //Validation and saving of card payment
    fun submitCardPayment() {
        if (InputValidator.validateInput(amountEditText)) {
            // Only full payment or overpayment is accepted; the surplus becomes the order's
            // extraAmount.
            if (balance >= 0) {
                val order = Order(requireContext())
                order.cashier =  sharedPrefs.getString("ln","")
                order.amount = amountDue
                // A card order records the whole due amount as paid with no credit, and the change
                // goes separately in extraAmount.
                order.cash = amountDue
                order.credit =  0.0
                order.extraAmount = balance
                order.paymentMethod = "card"
                DukaMobile.getPrefInt("isProduct", 0)
                // paymentListener is assigned only in onAttach when the host is a PayActivity,
                // which is the only host that routes here through submitCustomerPayment.
                paymentListener!!.onPaymentSubmitted(order)
            } else Toast.makeText(requireContext(), getString(R.string.cash_to_be_paid_in_full), Toast.LENGTH_SHORT).show()
        }
    }

    protected fun loadSettings() {
        // Both submit paths read the cashier value from these preferences under the key "ln".
        sharedPrefs = requireContext().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE)
        if (hostActivity is PayActivity) {
            amountDue = PayActivity.totalAmount
            balance = 0.0
        }
    }

    fun submitCustomerPayment() {
        // A PayActivity host goes to the order path; a CustomerActivity host records a standalone
        // payment; any other host does nothing.
        if (hostActivity is PayActivity) submitCardPayment() else if (hostActivity is CustomerActivity) {
            if (InputValidator.validateInput(amountEditText)) {
                val amount = amountEditText.text.toString().toDoubleOrNull()
                // validateInput can pass text that still fails to parse as a double, so this null
                // check stops before anything is saved.
                if (amount == null) {
                    amountEditText.error = "Input a value"
                    return
                }
                // Writes to the customer object held statically on CustomerActivity, so other code
                // reading currentCustomer sees the new payment.
                CustomerActivity.currentCustomer.payment = amount
                val payment = Payment(requireContext())
                payment.amount = amount
                payment.user = CustomerActivity.currentCustomer.name
                payment.userId = CustomerActivity.currentCustomer.id
                payment.userType = "customer"
                payment.cashier =  sharedPrefs.getString("ln","")
                payment.paymentMethod = "card"
                // The payment is saved first, then the field is cleared and the host is told with
                // the action code "c".
                payment.save("customer")
                amountEditText.setText("")
                customerPaymentListener?.onAction("c")
            }
        }
    }

    /**
     * Shown when no installed app can handle the payment intent; "yes" opens the URL from
     * pymnt_int_url restricted to the Play Store package.
     */
    fun showDownloadAppDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val downloadAppDialogView: View = layoutInflater.inflate(
            R.layout.toast_download_app,
            requireActivity().findViewById<ViewGroup>(R.id.toast_layout_root))
        val yes = downloadAppDialogView.findViewById<Button>(R.id.toast_yes)!!
        val no = downloadAppDialogView.findViewById<Button>(R.id.toast_no)!!
        yes.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getString(R.string.pymnt_int_url))
            intent.setPackage("com.android.vending")
            startActivity(intent)
            bottomSheetDialog.cancel()
        }
        no.setOnClickListener { bottomSheetDialog.cancel() }
        bottomSheetDialog.setContentView(downloadAppDialogView)
        bottomSheetDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireContext()
        loadSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result runs the submit path; result codes
        // other than OK or CANCELED are ignored.
        if (resultCode == Activity.RESULT_OK) submitCustomerPayment() else if (resultCode == Activity.RESULT_CANCELED) Toast.makeText(
            requireContext(),
            "Payment not complete. Please retry",
            Toast.LENGTH_SHORT
        ).show()
    }

    //initializing listener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = activity
        try {
            // The host must implement the matching listener interface; if the cast fails, the
            // exception is printed and the listener stays null.
            if (hostActivity is PayActivity) paymentListener = activity as CashFragment.PaymentListener?
            else if (hostActivity is CustomerActivity) customerPaymentListener =
                activity as CashFragment.CashListener?
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so this fragment shares the same PayHostViewModel instance with
        // anything else that uses that activity as owner.
        viewModel = ViewModelProvider(requireActivity()).get(PayHostViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_card, container, false)
        nextButton = binding.next
        amountEditText = binding.amount
        referenceEditText = binding.reference
        currencies.add("KES")
        currencies.add("USD")

        amountEditText.requestFocus()
        // Posting delays the keyboard request until the view is attached, so showSoftInput has a
        // focused, laid-out field to target.
        amountEditText.post {
            val inputMethodManager =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(amountEditText, InputMethodManager.SHOW_IMPLICIT)
        }

        amountEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Recomputes the balance on every keystroke, so the checks on the button always see
            // the latest input.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = updateBalance()
            override fun afterTextChanged(s: Editable) {}
        })

        nextButton.setOnClickListener(View.OnClickListener {
            // When the view model is disabled and the option contains the card string
            // (case-sensitive), the external app is skipped and the payment is recorded directly.
            if (!viewModel.enabled && viewModel.sabiOption.contains(getString(R.string.card), false)) {
                submitCustomerPayment()
                return@OnClickListener
            }
            if (InputValidator.validateInput(amountEditText)) {
                if (balance >= 0) {
                    val amount = amountEditText.text.toString()
                    val reference = referenceEditText.text.toString()
                    // Builds an implicit intent whose action comes from a string resource and
                    // passes the raw amount text, the reference and the current option as extras.
                    val intent = Intent(getString(R.string.pymnt_intent))
                    val title = getString(R.string.complete_payment_using)
                    intent.putExtra(getString(R.string.data), amount)
                    intent.putExtra(getString(R.string.extra), reference)
                    intent.putExtra(getString(R.string.pymnt_intent_extra), viewModel.sabiOption)
                    val chooser = Intent.createChooser(intent, title)
                    // resolveActivity returns null when no app handles the action; otherwise the
                    // chooser starts for a result that arrives in onActivityResult.
                    if (intent.resolveActivity(requireActivity().packageManager) != null) startActivityForResult(
                        chooser,
                        90
                    ) else showDownloadAppDialog()
                } else Toast.makeText(requireContext(), getString(R.string.cash_to_be_paid_in_full), Toast.LENGTH_SHORT).show()
            }
        })
        return binding.root
    }
}
