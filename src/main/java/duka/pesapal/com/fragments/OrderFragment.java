/*
 * Shows one order and lets the user send its receipt or ask for a refund. The host sets the public
 * order field, onCreateView binds the views, and onStart calls initViews to fill them from that
 * order. The receipt button sends an SMS to the customer's phone when the order's customer has a
 * name. Otherwise it shares a PDF receipt by email once storage permissions are granted, and it
 * opens a contact dialog whenever no recipient is known. The refund button asks for confirmation,
 * then passes the order to the OrderActionListener the host activity implements.
 */
package duka.pesapal.com.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.OrderItemsAdapter;
import duka.pesapal.com.binding.ListScreenBaseBinding;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.ReceiptUtils;

import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;

public class OrderFragment extends Fragment implements
        View.OnClickListener{
    
	private TextView headerText,dateText, timeText,contactText;
	private ListView itemsList;
    /**
     * The host must assign this before onStart. While it is null, initViews is skipped and the
     * views stay empty.
     */
    public Order order;
	private OrderItemsAdapter itemsAdapter;
    private Button receiptButton,refundButton;
    private AlertDialog refundDialog;
    private AlertDialog.Builder refundDialogBuilder;
    private Context context;
    private OrderActionListener listener;
    /**
     * The receipt file is rebuilt on each email send. emailOrPhone keeps the last contact dialog
     * entry. customerContact is the recipient that onClick passes to the send methods.
     */
    File receiptFile;
    /**
     * Becomes true only when order.customer has a name longer than one character. When true, the
     * receipt button takes the SMS path rather than the email path.
     */
    boolean hasCustomerEmail = false;
    String emailOrPhone, customerContact, businessName;
    CoordinatorLayout coordinatorLayout;
    StringBuilder itemsSummary;
    SharedPreferences preferences;
    private Toolbar toolbar;
    private ActionBar actionBar;

    public interface OrderActionListener{
        public void refund(Order order);
    }

    /**
     * listener stays null if the host does not implement OrderActionListener, because onAttach
     * only prints the cast failure. onDetach also sets it back to null.
     */
    private void onRefundConfirmed(DialogInterface dialog, int which){
        listener.refund(order);
    }

    /**
     * Lets the user enter a recipient when none is known. An entry that ReceiptUtils.isValidEmail
     * accepts is emailed. Anything else goes to sendReceiptSms, which reopens this dialog if the
     * entry is empty.
     */
    private void showContactDialog() {
        LayoutInflater inflater = getLayoutInflater();

        AlertDialog.Builder contactAlertDialog;
        contactAlertDialog = new AlertDialog.Builder(getActivity());

        // Pass null as the parent view because its going in the dialog layout
        final View emailView = inflater.inflate(R.layout.request_contact_details, null);

        contactAlertDialog.setView(emailView)
                // Add action buttons
                .setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        EditText etRecipient = emailView.findViewById(R.id.emailOrPhone);
                        String emailOrPhoneToCheck = etRecipient.getText().toString();

                        emailOrPhone =  emailOrPhoneToCheck;

                        DukaLog.logError("contactDetails " + emailOrPhoneToCheck);
                        dialog.cancel();

                        if (ReceiptUtils.isValidEmail(emailOrPhone)){
                            sendReceiptEmail(emailOrPhone);
                        }else {
                            sendReceiptSms(emailOrPhone);
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity that was cast in onAttach.
        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // storage permission request codes
        if (requestCode == 103 || requestCode == 104){
            // Email resumes only once both write and read are granted. It uses
            // order.customer.label, and a null label reopens the contact dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    sendReceiptEmail(order.customer != null ? order.customer.label : null);
                }
            }
        }
    }

    /**
     * Fills the views bound in onCreateView from order, so it must run after onCreateView. onStart
     * calls it on every start, which rebuilds the adapter and texts each time.
     */
    protected void initViews(){
        preferences = PreferenceHelper.getPreferences(requireContext());
        // businessName is formatted into the email subject and message in sendReceiptEmail.
        businessName = preferences.getString("bn","Example Shop");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.sales_activity));
        }

        // Needs a non-null order (onStart checks this) and a non-null order.paymentMethod, which the
        // CREDIT check below dereferences.
        itemsAdapter = new OrderItemsAdapter(getContext(), R.layout.orderitem_item, order.items, order.currency, order.paymentMethod);

        itemsList.setAdapter(itemsAdapter);
        // The header shows the currency code, a space, then the amount as formatted by
        // InputValidator.formatAmount.
        headerText.setText(String.format("%s %s", order.currency, InputValidator.formatAmount(order.amount)));

        itemsSummary = new StringBuilder();
        final String separator = ", ";
        boolean needsSeparator = false;

        // For example, productQty 2 and customQty 1 give "2 " + order_products + ", " + "1 " +
        // order_custom. A quantity of exactly 1 picks the singular string.
        if (order.productQty > 0) {
            itemsSummary.append(order.productQty + " ");
            itemsSummary.append(order.productQty == 1 ? getString(R.string.order_product) : getString(R.string.order_products));

            needsSeparator = true;
        }

        // The separator is added only after a product part, so an order with custom items alone
        // gets no leading ", ".
        if (order.customQty > 0) {
            if (needsSeparator) {
                itemsSummary.append(separator);
            }
            itemsSummary.append(order.customQty + " ");
            itemsSummary.append(order.customQty == 1 ? getString(R.string.order_custom) : getString(R.string.order_customs));
        }

        // A non-null customer takes precedence, and customerName is then never consulted. If the
        // customer's name is null or a single character, contactText, customerContact and
        // hasCustomerEmail all keep their previous values.
        if (order.customer != null){
            if (order.customer.name != null && order.customer.name.length() > 1) {
                contactText.setText(order.customer.name);

                //send it to send to sms or email
                customerContact = order.customer.phone;
                hasCustomerEmail = true;
            }
        }else if (!TextUtils.isEmpty(order.customerName)){
            contactText.setText(order.customerName);
            //send it to send to sms or email
            customerContact = order.customerName;
        }


        try {

            // Date and time are both derived from one SERVER_DATE parse of dateCreated. If parsing
            // fails, both texts keep their previous values and the rest of the setup still runs.
            String drawerDate = DateFormats.DISPLAY_DATE.format(DateFormats.SERVER_DATE.parseObject(order.dateCreated));
            String time = DateFormats.DISPLAY_TIME.format(DateFormats.SERVER_DATE.parseObject(order.dateCreated));

            dateText.setText(drawerDate);
            timeText.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // matches needs the whole string to equal the pattern, so after upper-casing only a method
        // such as "credit" or "Credit" qualifies. Only the label changes; the click still sends a
        // receipt.
        if (order.paymentMethod.toUpperCase().matches("CREDIT".toUpperCase())){
            receiptButton.setText(R.string.issue_credit_note);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The send and click handlers use this context after the fragment has started.
        context = getContext();
        if (order != null){
            initViews();
        }
        
        // The order is logged as JSON on every start, including when it is null.
        DukaLog.logError("OrderFragment " + new Gson().toJson(order, Order.class));
    }

    /**
     * A null or empty recipient opens the contact dialog instead of sending. Otherwise a PDF
     * receipt is built, shared along with the recipient, or a snackbar reports failure if no file
     * was produced.
     */
    protected void sendReceiptEmail(String recipient){

        if (recipient == null){
            showContactDialog();
           return;
        }

        if (recipient.length() < 1){
            showContactDialog();
            return;
        }
        // Both resources are format strings that take businessName as their single argument.
        String emailSubject  = String.format(context.getResources().getString(R.string.email_subject),businessName);
        String emailMessage  = String.format(context.getResources().getString(R.string.email_message),businessName);

        receiptFile = new ReceiptUtils().createReceiptPdf(context, order);

        if (receiptFile != null)
            ReceiptUtils.shareReceiptPdf(context, emailSubject, emailMessage, receiptFile, recipient);
            else
                Snackbar.make(coordinatorLayout,
                        getString(R.string.send_receipt_failed), Snackbar.LENGTH_SHORT).show();
    }

    protected void sendReceiptSms(String recipient){
        // The message is built before the recipient checks, so it is also built when the dialog is
        // shown instead.
        String smsMessage = ReceiptUtils.buildReceiptMessage(context, order);

        if (recipient == null){
            showContactDialog();
            return;
        }

        if (recipient.length() < 1){
            showContactDialog();
            return;
        }

        DukaLog.logError("receipt_recipient " + recipient);
        // The recipient is passed through ReceiptUtils.normalizePhone before the SMS is sent.
        ReceiptUtils.sendSms(context, smsMessage, ReceiptUtils.normalizePhone(recipient), context.getString(R.string.customer_send_pin_via));
    }

    
	@SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View clickedView) {
        // A new confirmation dialog is built on each click. Only its positive button reaches the
        // listener.
        if (clickedView == refundButton){
            //prompt for a confirmation follow up
            refundDialogBuilder = new AlertDialog.Builder(context);

            refundDialogBuilder.setTitle(getString(R.string.confirm_action))
                    .setPositiveButton(R.string.refund, (dialog, which) -> onRefundConfirmed(dialog,which))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> refundDialog.dismiss()).setMessage(R.string.confirm_refund);

            refundDialog = refundDialogBuilder.create();

            refundDialog.show();

            // getButton is called after show(), when the dialog's buttons exist.
            Button positiveBtn = refundDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setTextColor(ContextCompat.getColor(context, R.color.pesapal_blue));
        }

        if (clickedView == receiptButton){
            // The send route depends on hasCustomerEmail: true sends an SMS to customerContact,
            // and false emails it.
            if (hasCustomerEmail){
                sendReceiptSms(customerContact);
            }else {
                if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    sendReceiptEmail(customerContact);
                }else {
                    // Request code 103 is one of the two codes onRequestPermissionsResult handles.
                    // On approval it resumes the email with order.customer.label rather than
                    // customerContact.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
                }
            }
        }
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
			// The activity from getActivity is cast rather than the context argument. A failed
			// cast is only printed and leaves listener null.
			listener = (OrderActionListener)getActivity();
		}catch(ClassCastException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates R.layout.order through ListScreenBaseBinding. Each field below is taken from a
		// binding view, and some binding names differ from the role they play here.
		ListScreenBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.order,container,false);
        coordinatorLayout = binding.categorySwitchRoot;

		refundButton = binding.rightCategoryButton;
        refundButton.setOnClickListener(this);

        headerText = binding.totalItemsLabel;
        dateText = binding.itemsLabel;
        timeText = binding.lvItemsEmpty;
        contactText = binding.headerTitle;
        itemsList = binding.lvItems;

        receiptButton = binding.leftCategoryButton;
        receiptButton.setOnClickListener(this);

        // initViews reads toolbar, so this view must be created before onStart runs.
        toolbar =  binding.getRoot().findViewById(R.id.toolbar);
		return binding.getRoot();
	}

}
