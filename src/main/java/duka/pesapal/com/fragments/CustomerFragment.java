/*
 * Shows one customer taken from CustomerActivity.currentCustomer and lets the user edit and save
 * the name, phone and note, send an SMS reminder for money owed, or hand "u" and "a" actions to
 * the host through CustomerListener. onCreateView binds the views, onActivityCreated sets the
 * context, listener, preferences and static activity, and onResume fills in the details when a
 * current customer exists. Every click goes through handleClick, which swaps between the details
 * layout and the edit form; the static isEditing flag is true while the form is up. The static
 * handleImageResult keeps a photo URI that the next save stores on the customer and then clears.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.binding.SummaryBaseBinding;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ImageHelper;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from the host activity in initDependencies and cleared in onDetach; handleClick calls it
     * for the update and add actions.
     */
    private CustomerListener listener;
    /**
     * Static, so it is shared by every instance: the edit action in handleClick sets it, and
     * saveCustomer and hideEditForm reset it.
     */
    public static boolean isEditing = false;
    private Context context;
    /**
     * photoView, the image URI and activity are static so that static handleImageResult can reach
     * them. They hold whatever the latest instance set.
     */
    private static ImageView photoView;

    private static Uri imageUri;
    private static Activity activity;

    private TextInputLayout phoneLayout;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText noteInput;

    /**
     * Read in saveCustomer for the cashier string stored on each saved customer.
     */
    private SharedPreferences preferences;

    TextView
            balanceView,
            amountView, updateAction,
            addAction, reminderAction,
            editAction,
            nameView, phoneView,
            emailView;

    LinearLayout detailsLayout;
    ConstraintLayout formLayout;
    /**
     * Parses the customer's dueDate with the pattern "yyyy-MM-d" before the reminder reformats it;
     * built in onCreateView.
     */
    SimpleDateFormat dateFormat;

    SummaryBaseBinding binding;
    private Button saveButton;

    /**
     * A null intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera capture and
     * takes the file the capture intent was given (ImageHelper.lastPhotoPath). Otherwise the
     * returned content URI is looked up through the MediaStore DATA column and replaced by that
     * path. An instance must have set activity before this runs; the image is shown only when
     * photoView is set.
     */
    public static void handleImageResult(Intent data){
        boolean cameraCaptured = false;
        if (data == null){
            // capture from camera
            cameraCaptured = true;
        }else{
            String action = data.getAction();
            if (action == null){
                cameraCaptured = false;
            }else{
                cameraCaptured= action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }

        if(cameraCaptured){
            imageUri = Uri.fromFile(new java.io.File(ImageHelper.lastPhotoPath));
        }else{
            imageUri = data == null ? null : data.getData();
            if (imageUri != null){
                String[] imageMoveFilePath = { MediaStore.Images.Media.DATA };
                Cursor cursor = activity.getContentResolver().query(imageUri,
                        imageMoveFilePath, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(imageMoveFilePath[0]);
                        // The file path replaces the content URI only when a row exists, the DATA
                        // column exists and its value is non-null; otherwise the content URI
                        // itself is kept.
                        if (cursor.moveToFirst() && columnIndex >= 0 && cursor.getString(columnIndex) != null)
                            imageUri = Uri.parse(cursor.getString(columnIndex));
                    } finally {
                        // In finally so the cursor is closed even when reading the column throws.
                        cursor.close();
                    }
                }
            }
        }

        // imageUri is stored whether or not photoView is set, so a later save can still use it.
        if (photoView != null)
            photoView.setImageURI(imageUri);
    }

    /**
     * Validates the form, writes it into a Customer and saves it, then reloads the current
     * customer and switches back to the details layout.
     */
    private void saveCustomer(){
        boolean validated = true;

        // The phone check runs only when the name passes, so at most one failing field is reported
        // per attempt.
        validated = InputValidator.checkRequired(getContext(), nameInput);
        if (validated)
            validated = InputValidator.validatePhoneLayout(getContext(), phoneInput, phoneLayout);
        if (!validated)
            return;
        // Filled from the form fields alone, with payment set to 0 and the photo set only when an
        // image URI is held.
        Customer customer = new Customer(context);
        // The id comes from the current customer, so currentCustomer must be non-null when saving.
        customer.id = CustomerActivity.currentCustomer.id;
        customer.name = nameInput.getText().toString();
        // The note input fills email, and text of one character or less is stored as an empty
        // string; for example "x" becomes "".
        customer.email = noteInput.getText().toString().length()>1 ? noteInput.getText().toString() : "";
        customer.phone = phoneInput.getText().toString();
        customer.payment = 0;
        // The "ln" preference, or an empty string when it is absent, becomes the cashier.
        customer.cashier = preferences.getString("ln", "");

        if(imageUri!=null)
            customer.photo = imageUri.toString();

        customer.updateEnabled = true;
        customer.save();
        // Cleared after saving, so a later save without a new image leaves the photo field of that
        // Customer unset.
        imageUri = null;
        detailsLayout.setVisibility(View.VISIBLE);
        formLayout.setVisibility(View.GONE);
        // The text views below are refreshed from the reloaded current customer rather than from
        // the form.
        CustomerActivity.currentCustomer.load();
        nameView.setText(CustomerActivity.currentCustomer.name);
        phoneView.setText(CustomerActivity.currentCustomer.phone);
        emailView.setText(CustomerActivity.currentCustomer.email);

        isEditing = false;
        // The Snackbar is attached through the save button's view.
        Snackbar.make(saveButton, R.string.customer_saved, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener=null;

        // Uses the inputs assigned in onCreateView, so that method must have run before detach.
        nameInput.getText().clear();
        phoneInput.getText().clear();
        noteInput.getText().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The forward menu action saves just as the save button does; the item is still passed to
        // super, whose result is returned.
        if (item.getItemId() == R.id.action_forward){
            DukaLog.logError("save stuff");
            saveCustomer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateBalanceDisplay reads currentCustomer directly, so it is skipped when no customer
        // is set.
        if(CustomerActivity.currentCustomer != null)
        {
            updateBalanceDisplay();
        }
    }

    /**
     * Each check compares against the view fields bound in onCreateView; the listener must be
     * attached for the update and add actions.
     */
    protected void handleClick(View view){
        if (view==saveButton){
            saveCustomer();
        }
        if (view==updateAction){
            listener.onAction("u");
        }
        if (view==addAction){
            listener.onAction("a");
        }
        if (view==reminderAction){
            /*Send a reminder to the customer*/
            try {
                // customer_reminder is a format string taking, in order, the shop name, the amount
                // and the due date.
                String layout = context.getString(R.string.customer_reminder);
                // The shop name comes from the store whose id is the "iahdi" int in the "dpcpkP"
                // preferences, or 0 when that is absent.
                String shopName =  Store.findStore(context, context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getInt("iahdi", 0)).getName();
                // The absolute balance is used, so a balance of -250 is sent as the currency
                // prefix followed by the formatted 250.
                String amountPhrase = ReceiptUtils.getCurrencyPrefix(context) + InputValidator.formatAmount(Math.abs(CustomerActivity.currentCustomer.balance.doubleValue()));
                // Reparses the stored due date with dateFormat and writes it out in English as
                // weekday, day, month and year.
                String date = new SimpleDateFormat("EEEE,dd MMM yyyy", Locale.ENGLISH).format(dateFormat.parse(CustomerActivity.currentCustomer.dueDate));
                String message = String.format(layout, shopName, amountPhrase, date);

                ReceiptUtils.sendSms(context, message, CustomerActivity.currentCustomer.phone, context.getString(R.string.customer_send_reminder_via));
            } catch (ParseException e) {
                // A due date that does not parse lands here, so no SMS is sent and only the stack
                // trace is printed.
                e.printStackTrace();
            }
        }
        if (view==editAction){
            // The edit action preloads the form with the current customer's name, phone and email,
            // slides the form in from the right, and gives the toolbar the edit title and a clear
            // icon.
            isEditing = true;
            detailsLayout.setVisibility(View.GONE);
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
            formLayout.setVisibility(View.VISIBLE);
            formLayout.startAnimation(slideIn);

            nameInput.setText(CustomerActivity.currentCustomer.name);
            phoneInput.setText(CustomerActivity.currentCustomer.phone);
            noteInput.setText(CustomerActivity.currentCustomer.email);
            Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.manage_customer_edit);
            toolbar.setNavigationIcon(R.drawable.ic_clear_white);
        }
    }

    protected void initDependencies(){
        // The cast throws ClassCastException when the host does not implement CustomerListener.
        listener = (CustomerListener) getActivity();
        preferences = getContext().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        activity = getActivity();
    }

    /**
     * Sets the three text views, then chooses by the sign of the balance: positive shows it in
     * balanceView and hides the reminder; negative shows the reminder, the absolute value in
     * amountView and zero in balanceView; zero shows the formatted zero in both. For -250,
     * amountView gets the currency code, a space and the formatted 250.
     */
    protected void updateBalanceDisplay(){
        nameView.setText(CustomerActivity.currentCustomer.name);
        phoneView.setText(CustomerActivity.currentCustomer.phone);
        emailView.setText(CustomerActivity.currentCustomer.email);

        if (CustomerActivity.currentCustomer.balance > 0){
            reminderAction.setVisibility(View.GONE);
            balanceView.setText(ReceiptUtils.getCurrencyCode(context) + " "+ InputValidator.formatAmount(CustomerActivity.currentCustomer.balance));
        }
        else if (CustomerActivity.currentCustomer.balance < 0){
            reminderAction.setVisibility(View.VISIBLE);
            amountView.setText(ReceiptUtils.getCurrencyCode(context) + " "+ InputValidator.formatAmount(Math.abs(CustomerActivity.currentCustomer.balance.doubleValue())));
            balanceView.setText(ReceiptUtils.getCurrencyCode(context) + " "+ getString(R.string.zero));
        }else{
            amountView.setText(ReceiptUtils.getCurrencyCode(context) + " "+ InputValidator.formatAmount(Math.abs(CustomerActivity.currentCustomer.balance.doubleValue())));
            balanceView.setText(ReceiptUtils.getCurrencyCode(context) + " "+ InputValidator.formatAmount(CustomerActivity.currentCustomer.balance));
        }
    }

    /**
     * Reverses the edit action: clears isEditing, hides the form and slides the details back in
     * from the left.
     */
    public void hideEditForm(){
        isEditing = false;
        formLayout.setVisibility(View.GONE);
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        detailsLayout.setVisibility(View.VISIBLE);
        detailsLayout.startAnimation(slideIn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set before initDependencies runs and before onResume uses it for the currency
        // code.
        context = getContext();
        initDependencies();
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.customer, container, false);
        View view = binding.getRoot();
        LinearLayout listBox = binding.customerLayout;

        // The save button and the four action views all send their clicks to this fragment's
        // onClick, which forwards them to handleClick.
        saveButton = binding.cancelBtn;
        saveButton.setOnClickListener(this);
        balanceView = binding.customerLabel;
        amountView = binding.deposit;
        EditText amountInput = view.findViewById(R.id.add_amount);
        dateFormat = new SimpleDateFormat("yyyy-MM-d", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-d H:m:s", Locale.ENGLISH);
        updateAction = binding.payWithValue;
        addAction = binding.actionLabel;
        reminderAction = binding.paymentLabel;
        editAction = binding.due;

        updateAction.setOnClickListener(this);
        addAction.setOnClickListener(this);
        reminderAction.setOnClickListener(this);
        editAction.setOnClickListener(this);

        formLayout = binding.detailLayout;
        detailsLayout = binding.payWithValueLayout;

        nameInput = binding.chequeInput;
        phoneInput = binding.chequeRef;
        phoneLayout = binding.notesTil;
        noteInput = binding.cashInput;

        nameView = binding.mpesaLabel;
        phoneView  = binding.mpesaPayBillLabel;
        emailView = binding.dueLabel;

        return view;
    }

    /**
     * Implemented by the host activity; it receives "u" for the update action and "a" for the add
     * action.
     */
    public interface CustomerListener{
        void onAction(String action);
    }
}
