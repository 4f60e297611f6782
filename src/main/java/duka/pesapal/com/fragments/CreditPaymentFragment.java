/*
 * Collects a credit sale's customer, amount received and due date, and hands an Order to the host
 * through PaymentListener. onCreate starts loader 101 and gets the PayHostViewModel held by the
 * activity. onCreateView binds the views and watches the received field. onActivityCreated runs
 * setupViews, which reads PayActivity.totalAmount, opens preferences, defaults the due date to the
 * month's last day and searches saved customers. Loader rows become contact suggestions, one per
 * phone, for the name and phone fields, and the view model's customer fills the same fields on
 * each resume.
 */
package duka.pesapal.com.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.activities.PayActivityHost.PayHostViewModel;
import duka.pesapal.com.adapters.ContactAdapter;
import duka.pesapal.com.adapters.CustomContentProvider;
import duka.pesapal.com.binding.CustomerPaymentBaseBinding;
import duka.pesapal.com.model.Contact;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.PermissionUtils;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CreditPaymentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    // array of values to display suggested contacts
    private String[] fromColumns = new String[]{
            "display_name",
            "data4"
    };
    /**
     * Matched by position to fromColumns, so display_name goes to R.id.name and data4 to
     * R.id.phone.
     */
    private int[] toViewIds = new int[]{
            R.id.name,
            R.id.phone
    };
    /**
     * totalDue comes from PayActivity.totalAmount in setupViews. amountPaid and remainingDue are
     * recomputed by updateBalance on every edit of the received field, and submitPayment copies
     * all three into the Order.
     */
    private double totalDue, amountPaid, remainingDue;
    private PaymentListener listener;
    private AutoCompleteTextView nameInput, phoneInput, emailInput;
    private EditText paidInput;
    private Button payButton;
    private TextView balanceText;
    private SharedPreferences prefs;
    private String searchText;
    private Cursor cursor;
    ArrayList<String> seenPhones;
    DatePickerDialog datePicker;
    /**
     * The due date in yyyy-MM-dd form, as stored on the order; amountInput shows the same date as
     * d MMM yyyy, and both are always set together.
     */
    String isoDate;
    SimpleDateFormat isoFormat, displayFormat;
    /**
     * Static, so every instance shares it; it holds the last value that setupViews copied from
     * PayActivity.count.
     */
    public static int payMethod;
    /**
     * Holds the displayed due date rather than a money amount; a click on it opens datePicker.
     */
    EditText amountInput;
    ImageView cancelButton;
    PayHostViewModel viewModel;
    CustomerPaymentBaseBinding binding;
    ArrayList<Contact> contacts=new ArrayList<>();;
    ContactAdapter customerAdapter;
    Calendar calendar;

    private Context context;

    /**
     * The picker's zero-based month goes straight to Calendar.set, which also counts months from
     * zero. The chosen day updates both the stored ISO date and the shown text.
     */
    private void setPickedDate(DatePicker view, int yr, int mnt, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(yr, mnt, day);
        isoDate = isoFormat.format(calendar.getTime());
        amountInput.setText(displayFormat.format(calendar.getTime()));
    }

    /**
     * Callbacks implemented by the host activity
     */
    public interface PaymentListener {
        public void onPaymentSubmitted(Order order);

        void onCancelRequested();
    }

    private void onCancelClicked(View v) {
        listener.onCancelRequested();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void fillCustomer(Customer customer) {
        nameInput.setText(customer.getName());
        phoneInput.setText(customer.getPhone());
    }

    /**
     * Search saved customers
     */
    private void searchCustomers(String hint) {
        // The query is built later in onCreateLoader from searchText, so it must be set before loader 101 is
        // asked to load again.
        searchText = hint;
        // Uses loader id 101, the id that onCreateLoader builds and onLoadFinished consumes, so results land in the same
        // suggestion lists.
        LoaderManager.getInstance(this).restartLoader(101, null, this);
    }

    /**
     * Updates the balance due after payment
     */
    @SuppressLint("ResourceType")
    private void updateBalance() {
        // compute  remaining balances
        if (!TextUtils.isEmpty(paidInput.getText().toString())) {
            // Text that does not parse as a number counts as nothing paid, the same as an empty
            // field.
            try {
                amountPaid = Double.parseDouble(paidInput.getText().toString());
            } catch (NumberFormatException e) {
                amountPaid = 0;
            }
        } else {
            amountPaid = 0;
        }
        // For example, totalDue 1000 with 300 paid gives 700 in the unpaid colour. With 1200 paid
        // it gives -200, shown as 200 in the success colour, together with the currency prefix.
        remainingDue = totalDue - amountPaid;
        if (remainingDue >= 0) {
            // The colour resource is read as a string and parsed, which the ResourceType
            // suppression permits.
            balanceText.setTextColor(Color.parseColor(getResources().getString(R.color.red_unpaid)));
            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(remainingDue)));
        } else {

            balanceText.setTextColor(Color.parseColor(getResources().getString(R.color.success)));
            balanceText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(Math.abs(remainingDue))));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener set in onAttach.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // populate customer
        viewModel.getCustomer().removeObservers(this);
        viewModel.getCustomer().observe(this, customer -> fillCustomer(customer));
    }

    /**
     * Validate then submit payment to the host activity
     */
    public void submitPayment() {

        // Checks run in order and stop at the first failure: the name, then the phone against its
        // layout, then the due date field being non-empty.
        boolean isValid = InputValidator.validateInput(nameInput);
        if (isValid) {
            isValid = InputValidator.validatePhoneLayout(getContext(), phoneInput, binding.customerNumberLayout);
        }
        if (isValid) {
            isValid = InputValidator.validateRequired(getContext(), amountInput, binding.dueLayout);
        }
        if (isValid) {

            Order order = new Order(context);
            // The cashier comes from the "ln" preference, empty when unset, and is copied onto the
            // new customer below.
            order.cashier = prefs.getString("ln", "");
            order.amount = totalDue;
            order.cash = amountPaid;
            // The order records the full total, the cash received and the remainder as credit; the
            // remainder is negative when more than the total was received.
            order.credit = remainingDue;
            order.paymentMethod = "credit";
            order.payCredit = true;
            order.customer = new Customer();
            order.customer.cashier = order.cashier;
            order.dueDate = isoDate;
            order.customer.name = nameInput.getText().toString();
            order.customer.phone = phoneInput.getText().toString();
            order.customer.email = emailInput.getText().toString();

            listener.onPaymentSubmitted(order);
        }
    }

    protected void setupViews() {
        //set provider context
        CustomContentProvider.context = getContext();
        totalDue = PayActivity.totalAmount;
        prefs = context.getSharedPreferences("dpcpkP",
                Context.MODE_PRIVATE);

        // The starting balance is plain Double.toString text without the currency prefix;
        // updateBalance adds the prefix from the first edit onward.
        balanceText.setText(Double.toString(totalDue));
        amountPaid = 0;
        remainingDue = totalDue;
        payMethod = PayActivity.count;

        /**
         * Populate suggest customers list
         */

        // create an adapter from the SimpleCursorAdapter
        new SimpleCursorAdapter(getContext(), R.layout.simple_custom_item, null, fromColumns, toViewIds, 0);
        //search settings
        nameInput.setThreshold(2);
        // Suggestions appear only after two typed characters. The empty search below widens to
        // "%%" in onCreateLoader and matches every saved customer.
        phoneInput.setThreshold(2);
        nameInput.setOnItemClickListener(this);
        phoneInput.setOnItemClickListener(this);

        // launch search
        searchCustomers("");

        // date setting
        calendar = Calendar.getInstance();
        // The default due date is the last day of the current month, for example day 30 in a
        // 30-day month.
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        isoDate = isoFormat.format(calendar.getTime());
        amountInput.setText(displayFormat.format(calendar.getTime()));
        // Reset to today so that the picker opens on the current date rather than on the default
        // due date.
        calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(context,
                (view, yr, mnt, day) -> setPickedDate(view, yr, mnt, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));


        PermissionUtils.requestContactsPermission(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cursor != null)
            cursor.close();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // build the contact suggestions
        seenPhones = new ArrayList();
        contacts = new ArrayList<>();
        // Rows without a phone are skipped, and each remaining phone is cut to its last 9
        // characters. The first row for each such suffix, in name order, is kept.
        while (data.moveToNext()) {
            String name = data.getString(data.getColumnIndex("display_name"));
            String phone = data.getString(data.getColumnIndex("data4"));

            if (phone==null || phone.isEmpty())
                continue;
            // take only last 9 digits
            phone = phone.substring(Math.max(0, phone.length() - 9));

            if (!seenPhones.contains(phone)) {
                seenPhones.add(phone);
                Contact contact = new Contact();
                contact.name = name;
                // A 0 is put in front of the suffix, so a 12-digit value keeps its last 9 digits
                // and becomes 10 digits starting with 0.
                contact.phone = "0" + phone;
                contacts.add(contact);
            }

        }

        // A new adapter is built on every load and shared by both fields, so a pick from either
        // list fills name and phone through onItemClick.
        customerAdapter = new ContactAdapter(getActivity(), R.layout.simple_custom_item, contacts);
        nameInput.setAdapter(customerAdapter);
        phoneInput.setAdapter(customerAdapter);
    }

    public void initViewModel() {
        // Scoped to the activity, so this fragment uses the same PayHostViewModel instance that
        // the host activity holds.
        viewModel = new ViewModelProvider(getActivity()).get(PayHostViewModel.class);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Wraps the term for LIKE matching on name, phone and email; for example, "ja" becomes
        // "%ja%".
        searchText = "%" + searchText + "%";
        // Aliases give the cursor the _id column that cursor adapters require, plus the
        // display_name and data4 names that onLoadFinished reads.
        return new CursorLoader(
                getActivity(),
                CustomContentProvider.customerUri,
                new String[]{
                        "id AS _id",
                        "name AS display_name",
                        "phone AS data4",
                        "email AS data4"
                },
                "name LIKE ? OR phone LIKE ? OR email LIKE ?",

                new String[]{
                        searchText, searchText, searchText
                },
                "name ASC"
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before setupViews, which uses it for preferences, the date dialog
        // and the currency prefix.
        context = getContext();


        setupViews();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View view) {
        if (view == payButton) {
            submitPayment();
        }
        if (view == amountInput) {
            datePicker.show();
        }
    }

    /**
     * Listener for the autocompletetextview items
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current contacts, so a pick fills both fields whichever
        // field showed the list.
        Contact contact = customerAdapter.getContact(position);
        nameInput.setText(contact.getName());
        phoneInput.setText(contact.getPhone());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // set data listener from parent activity
        try {
            // If the activity is not a PaymentListener, the exception is only printed and listener
            // stays null.
            listener = (PaymentListener) getActivity();

        } catch (ClassCastException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Uses the same id that searchCustomers restarts, so both paths deliver to onLoadFinished.
        LoaderManager.getInstance(this).initLoader(101, savedInstanceState, this);
        initViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already in the menu, so only menu_stock's items show.
        menu.clear();
        inflater.inflate(R.menu.menu_stock, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.credit, container, false);
        // Locale.ENGLISH keeps month names and digits the same whatever the device locale is.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        displayFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        paidInput = binding.received;
        balanceText = binding.change;
        amountInput = binding.due;
        amountInput.setOnClickListener(this);
        payButton = binding.complete;
        payButton.setOnClickListener(this);
        phoneInput = binding.customerNumber;
        emailInput = binding.customerEmail;
        nameInput = binding.customerName;
        cancelButton = binding.phone;
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        nameInput.requestFocus();
        // show keyboard
        nameInput.post(() -> {
            showKeyboard();
        });
        nameInput.setOnItemClickListener(this);
        phoneInput.setOnItemClickListener(this);

        // payment listeners
        paidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the exact text "0" disables the pay button; any other text, including empty
                // or "00", enables it. The balance is recomputed on every change.
                if (s.toString().equals("0")) {
                    payButton.setEnabled(false);
                    payButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
                } else {
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(R.drawable.rounded_blue_button);
                }
                updateBalance();
            }


            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        return binding.getRoot();
    }
}
