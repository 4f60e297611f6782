/*
 * Shows the closing screen of a sale: the change due, the total and labels that depend on how the
 * sale was paid, with buttons to send a receipt, start over or go to the dashboard. The payment
 * comes from the static PayActivity.payment and PayActivity.paymentMethod, and the total from the
 * PayHostViewModel that the host activity shares. onCreateView binds the views, then
 * onActivityCreated fills them through populateAmounts. populateAmounts also stores the activity
 * and preferences fields, so the click handlers depend on it having run first. Emailing needs both
 * storage permissions; if either is missing it requests them, and onRequestPermissionsResult
 * retries the send.
 */
package duka.pesapal.com.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.activities.PayActivityHost.PayHostViewModel;
import duka.pesapal.com.binding.CompletePaymentBinding;
import duka.pesapal.com.model.Contact;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.OrderItem;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.PermissionUtils;
import duka.pesapal.com.util.ReceiptUtils;

import java.io.File;
import java.util.ArrayList;

public class CompletePaymentFragment extends Fragment implements View.OnClickListener {
    private TextView changeText, outOfText;
    RelativeLayout rootLayout;
    SharedPreferences preferences;
    String businessName;

    private TextView smsButton,emailButton, creditMessageText, orderCompletedText;
    private LinearLayout paymentOptionsLayout;
    PayHostViewModel viewModel;
    CompletePaymentBinding binding;

    File receiptFile;

    /**
     * Static, so the value is shared by every instance; each populateAmounts call overwrites it.
     */
    private static double changeAmount;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the model to requireActivity() gives the same PayHostViewModel instance that
        // other fragments of the same host activity use, which supplies getTotal() below.
        viewModel = new ViewModelProvider(requireActivity()).get(PayHostViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.complete_payment, container, false);
        View view = binding.getRoot();
        rootLayout = binding.root;
        Button doneButton = binding.newSaleButton;
        Button dashboardButton = binding.closeButton;
        orderCompletedText = binding.successMessage;
        smsButton = binding.sendSmsText;
        smsButton.setOnClickListener(this);
        emailButton = binding.sendEmailText;
        emailButton.setOnClickListener(this);

        changeText = binding.cashChange;
        outOfText = binding.changeOutOf;
        paymentOptionsLayout = binding.cashContainer;
        creditMessageText = binding.noteText;

        // These two buttons use private handlers, while the SMS and email texts are routed through
        // onClick(View) on this fragment.
        doneButton.setOnClickListener(v -> onDoneClick(v));
        dashboardButton.setOnClickListener(v -> onDashboardClick(v));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs both the bound views and the host
        // activity.
        populateAmounts();
    }

    protected void populateAmounts(){
        // For example, an extraAmount of 12.5 becomes "12.50". "%.2f" formats with the default
        // locale, so the decimal separator follows the device; if formatting throws, the plain
        // String.valueOf text is shown instead.
        changeAmount = PayActivity.payment.extraAmount;
        String changeValue;
        try {
            changeValue = String.format("%.2f", changeAmount);
        }catch (Exception e){
            changeValue = String.valueOf(changeAmount);
            e.printStackTrace();
        }

        // Produces the currency prefix followed by, for example, "12.50 Change".
        changeText.setText(ReceiptUtils.getCurrencyPrefix(getContext()) + changeValue + " Change");
        outOfText.setText(getContext().getResources().getString(R.string.out_of) + viewModel.getTotal() );
        // Cached for the click handlers and the permission callback, which use it after this
        // method has run.
        activity = getActivity();

        // Kept in a field because sendReceiptEmail reads the "ln" key from it later; the business
        // name falls back to "Example Shop" when "bn" is absent.
        preferences = getContext().getSharedPreferences("dpcpkP", MODE_PRIVATE);
        businessName = preferences.getString("bn", "Example Shop");

        updateForPaymentMethod();
    }

    private void updateForPaymentMethod(){
        Log.e("Complete", "Method is "+ PayActivity.paymentMethod);
        // A switch on a String throws NullPointerException if the value is null, so paymentMethod
        // must be set. A value that matches no case leaves the views as the layout defines them.
        switch (PayActivity.paymentMethod){
            case "credit":
                creditMessageText.setVisibility(View.VISIBLE);
                smsButton.setText(R.string.send_sms_credit_note);
                emailButton.setText(getString(R.string.issue_credit_note));
                String message = getString(R.string.credit_complete);
                orderCompletedText.setText(getString(R.string.order_completed));
                // Also hides the cash change container, because a credit sale gives no change.
                showCreditMessage(message);
                break;
            // With no break, "other" continues into the "mobile" statements.
            case "other":
                orderCompletedText.setText(getString(R.string.order_completed));
                smsButton.setText(R.string.send_sms_credit_note);
                emailButton.setText(getString(R.string.issue_credit_note));
            case "mobile":
                smsButton.setText(R.string.send_sms_credit_note);
                emailButton.setText(getString(R.string.issue_credit_note));
                break;
            // Only a cash payment shows the change container.
            case "cash":
                paymentOptionsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v){
        onButtonClick(v);
    }

    private void onButtonClick(View v) {
        // The views are compared by identity with the fields bound in onCreateView.
        if (v == smsButton){
            String message = ReceiptUtils.buildReceiptMessage(activity, PayActivity.payment);
            // Stays empty when there is no customer or the customer's phone is empty. Even then,
            // the order is updated and the SMS is still sent with the empty number. customer.phone
            // must not be null here.
            String phone = "";
            Contact customer = PayActivity.payment.customer;
            if (customer != null && !customer.phone.isEmpty()) {
                phone = ReceiptUtils.normalizePhone(PayActivity.payment.customer.phone);
            }
            Order.updateCustomer(PayActivity.payment.orderId, phone);
            ReceiptUtils.sendSms(activity, message, phone, activity.getString(R.string.customer_send_pin_via));
        }

        if (v == emailButton) {

            // Both the write and the read permission must already be granted. Otherwise a request
            // is made, and the answer arrives in onRequestPermissionsResult.
            if ((ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                sendReceiptEmail();

            } else {
                PermissionUtils.requestWriteStoragePermission(getActivity());
            }
        }
    }

    /**
     * Loads the order's items into the shared payment before the PDF is built from it. A null
     * receiptFile means no receipt was produced, and sendReceiptEmail handles that case.
     */
    private void prepareReceiptFile(){
        ArrayList<OrderItem> orderItems = OrderItem.loadByOrderId(activity, PayActivity.payment.orderId);
        PayActivity.payment.items = orderItems;

        ReceiptUtils receiptUtils = new ReceiptUtils();
        receiptFile = receiptUtils.createReceiptPdf(activity, PayActivity.payment);
    }

    private void onDoneClick(View v) {
        // Finishing the host returns to whatever activity is below it in the back stack.
        getActivity().finish();
    }
    private void onDashboardClick(View v) {
        Intent mainMenuIntent = new Intent(requireContext(), DashBoardHost.class);
        // CLEAR_TOP removes any activities above an existing DashBoardHost in the task. Finishing
        // the host afterwards also removes the payment screen.
        mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(mainMenuIntent);
        getActivity().finish();
    }

    private void sendReceiptEmail() {
        // Uses the phone number stored under "ln", with an empty default, to load the user
        // account.
        String user = preferences.getString("ln", "");
        UserAccount account = new UserAccount(getActivity());
        account.loadUserByPhone(user);
        prepareReceiptFile();

        // Both string resources are format patterns that take the business name as their argument.
        String mailSubject = String.format(activity.getResources().getString(R.string.email_subject), businessName);
        String mailMessage = String.format(activity.getResources().getString(R.string.email_message), businessName);

        if (receiptFile != null) {
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailMessage);

            // The authority must equal the application id plus ".provider", matching the manifest
            // provider entry. The resulting content URI lets the receiving app read the PDF.
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", receiptFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

            emailIntent.setType("application/pdf");
            // The chooser lets the user pick which app sends the PDF.
            getActivity().startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_receipt)));
        } else {
            // Shown when prepareReceiptFile produced no file.
            Snackbar.make(rootLayout, getString(R.string.send_receipt_failed), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {

        switch (requestCode) {
            // Codes 103 and 104 are handled the same way. grantResults[0] covers only the first
            // permission asked for, so both permissions are checked again before sending.
            case 103: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if ((ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )&&
                            (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {


                        sendReceiptEmail();

                    }

                }
                break;
            }
            case 104: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if ((ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )&&
                            (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {


                        sendReceiptEmail();

                    }

                }
            }
        }
    }

    /**
     * Hides the cash change container and shows the given text in the note view.
     */
    private void showCreditMessage(String message){
        paymentOptionsLayout.setVisibility(View.GONE);
        creditMessageText.setText(message);

    }
}
