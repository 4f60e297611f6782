/*
 * Records one stock purchase for the product whose id is in StockActivity.selectedId. The purchase
 * holds a quantity, an amount typed either as a total cost or as a unit price, an optional
 * supplier, and cash or credit payment with a due date. onCreateView binds the views and
 * listeners. onActivityCreated then loads the product and any preselected supplier, sets the
 * default due date and queues a delayed supplier search, whose cursor fills the name and phone
 * autocomplete lists. Submitting runs validateAndSave, which parses the input, derives price and
 * cost, asks for confirmation when the unit price exceeds the product's amount, and passes a
 * StockEntry to the host activity through StockEntryListener before clearing the form.
 */
package duka.pesapal.com.activities.Stock;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.loader.app.LoaderManager;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.CustomContentProvider;
import duka.pesapal.com.adapters.ContactAdapter;
import duka.pesapal.com.binding.StockBinding;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Contact;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.PermissionUtils;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.InputValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.Locale;

/**
 * The fragment is its own click, autocomplete-item and loader listener, so the same instance is
 * handed to the views and to the LoaderManager.
 */
public class StockEntryFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Filled only when a product is selected, and used only to find the name of that product's
     * category.
     */
    public ArrayList<Category> categories;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; validateAndSave saves
     * nothing while it is null.
     */
    private StockEntryListener listener;
    StockViewModel viewModel;
    private EditText quantityInput;
    private TextView priceView;
    private TextView categoryView;
    private TextView stockCountView;
    private TextView decrementButton;
    private TextView incrementButton;
    private Button submitButton;
    private Product product;
    private SharedPreferences prefs;
    private RadioGroup paymentGroup;
    private DatePickerDialog datePicker;
    private EditText dateInput;
    /**
     * Holds "cash" or "credit", set by the payment radio group; it decides which saveEntry amount
     * argument carries the cost.
     */
    private String paymentType = "cash";
    private EditText priceInput;
    private AutoCompleteTextView nameInput;
    private AutoCompleteTextView phoneInput;
    private TextView productNameView;
    private Context context;
    /**
     * Due date in yyyy-MM-dd form that is passed to saveEntry, while dateInput shows the same day
     * in the d MMM yyyy pattern.
     */
    String selectedDate;
    Calendar calendar;
    SimpleDateFormat isoDateFormat;
    SimpleDateFormat displayDateFormat;
    TextInputLayout creditLayout;
    TextView amountView;
    ContactAdapter contactAdapter;
    /**
     * Raw search text; onCreateLoader wraps it in % wildcards in place, so after each loader
     * creation it holds the wrapped form.
     */
    String searchQuery = "";
    private RadioGroup costModeGroup;
    /**
     * True means the typed amount is the total cost of all units, and false means it is the price
     * of one unit; it starts true until the cost-mode group reports a change.
     */
    boolean totalCostMode = true;
    ImageView cameraButton;
    ImageView productImage;
    /**
     * Last-nine-digit phone keys from the latest cursor, used to drop suppliers whose numbers
     * differ only in prefix.
     */
    ArrayList<String> phoneNumbers;
    ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Supplier attached to the next entry. It can come from the preselected store id or from the
     * view model, or be built from the typed name and phone at save time.
     */
    private Supplier supplier;
    StockBinding binding;

    /**
     * Cash hides the due-date field and its title; any other checked id counts as credit and shows
     * them.
     */
    private void onPaymentTypeChanged(RadioGroup group, int checked) {
        if (checked == R.id.cash) {
            paymentType = "cash";
            creditLayout.setVisibility(View.GONE);
            binding.dueDateTitle.setVisibility(View.GONE);
        } else {
            paymentType = "credit";
            creditLayout.setVisibility(View.VISIBLE);
            binding.dueDateTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs through post so that the keyboard is requested only after the price input is attached
     * and focused.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(priceInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Any checked id other than total_buying_cost switches to unit-price mode.
     */
    private void onCostModeChanged(RadioGroup group, int checked) {
        totalCostMode = checked == R.id.total_buying_cost;
    }

    private void onCameraButtonClick(View view) {
        listener.openCamera();
    }

    /**
     * The supplier set here is kept by saveStockEntry only as long as the name input still holds
     * its name.
     */
    private void showSupplier(Supplier supplier) {
        this.supplier = supplier;
        nameInput.setText(supplier.getName());
        phoneInput.setText(supplier.getPhone());
    }

    /**
     * Loader id 100, with this fragment as callbacks; restarting discards the previous query, so
     * onCreateLoader runs again with the current searchQuery. getLoaderManager throws
     * IllegalStateException when the fragment has no host, and the call runs 400 ms after search
     * posts it.
     */
    private void restartContactLoader() {
        try {
            getLoaderManager().restartLoader(100, null, this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity. saveEntry receives the entry, the amount paid in cash, the
     * amount on credit (one of the two is always zero) and the due date as yyyy-MM-dd.
     */
    public interface StockEntryListener {
        void saveEntry(StockEntry entry, double cashAmount, double creditAmount, String date);

        void openCamera();
    }

    /**
     * Positive button of the high-price dialog: it closes the dialog and saves with the values
     * captured when the dialog was built.
     */
    private void onHighPriceConfirmed(int quantity, double price, double cost, DialogInterface dialog, int which) {
        dialog.cancel();
        saveStockEntry(quantity, price, cost);
    }

    /**
     * DatePicker months are zero-based like Calendar.set, so the month passes through unchanged.
     */
    private void onDateSelected(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        selectedDate = isoDateFormat.format(newDate.getTime());
        dateInput.setText(displayDateFormat.format(newDate.getTime()));
    }

    /**
     * Takes numbers already validated and derived by validateAndSave. Cash puts the cost into the
     * cash argument and credit into the credit one; for example, a cost of 500 on credit calls
     * saveEntry(entry, 0, 500, date).
     */
    private void saveStockEntry(int quantity, double price, double cost) {
        StockEntry entry = new StockEntry(context);
        entry.quantity = quantity;
        entry.amount = cost;
        entry.price = price;
        entry.productId = StockActivity.selectedId;
        // The cashier falls back to an empty string when the preference key is absent.
        entry.cashier = prefs.getString("ln", "");

        // A chosen or prefilled supplier whose name was then retyped no longer applies.
        if (supplier != null && !TextUtils.equals(supplier.name, nameInput.getText().toString())) {
            supplier = null;
        }
        // A typed name with no matching supplier becomes a new supplier with id 0 and the typed
        // phone; an empty name leaves the entry without a supplier.
        if (supplier == null && !TextUtils.isEmpty(nameInput.getText().toString())) {
            supplier = new Supplier();
            supplier.id = 0;
            supplier.name = nameInput.getText().toString();
            supplier.phone = phoneInput.getText().toString();
        }

        entry.supplier = supplier;

        if (TextUtils.equals(paymentType, "cash")) {
            entry.credit = false;
            listener.saveEntry(entry, cost, 0, selectedDate);
        } else {
            entry.credit = true;
            listener.saveEntry(entry, 0, cost, selectedDate);
        }

        // Clearing the price re-runs the price watcher, and an empty text is not "0", so the
        // submit button stays enabled.
        quantityInput.setText("");
        nameInput.setText("");
        phoneInput.setText("");
        priceInput.setText("");
    }

    /**
     * Shows and stores the last day of the current month as the default due date; in a 30-day
     * month the day becomes 30. calendar is then reset to now, so the dialog opens on today rather
     * than on that default.
     */
    private void setupDatePicker() {
        // Default the date to the last day of the current month
        calendar = Calendar.getInstance();
        int day = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DATE, day);
        selectedDate = isoDateFormat.format(calendar.getTime());
        dateInput.setText(displayDateFormat.format(calendar.getTime()));
        calendar = Calendar.getInstance();
        dateInput.setOnClickListener(this);
        datePicker = new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> onDateSelected(view, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
    }

    /**
     * Runs after onCreateView, so the bound views exist here. context must be stored before the
     * currency code and preferences are read.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        amountView.setText("Amount " + ReceiptUtils.getCurrencyCode(context));

        // The provider's static context is set before search queues the loader that queries
        // supplierUri.
        CustomContentProvider.context = getContext();
        search("");
        supplier = null;

        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

        // A positive selectedStoreId preloads that supplier into the form; otherwise supplier
        // stays null.
        if (StockActivity.selectedStoreId > 0) {
            supplier = new Supplier(getContext());
            supplier.id = StockActivity.selectedStoreId;
            supplier.load();

            nameInput.setText(supplier.name);
            phoneInput.setText(supplier.phone);
        }

        if (StockActivity.selectedId > 0) {
            product = new Product(getContext());
            product.id = StockActivity.selectedId;
            product.reload();
            productNameView.setText(product.getName());
            priceView.setText(ReceiptUtils.getCurrencyCode(context) + " " + String.valueOf(product.getAmount()));
            categories = Category.getAll(getContext(), true);
            int category_id = product.getCategoryId();
            // A category id of 0 shows "All"; a nonzero id that is not in the list leaves the
            // category text unchanged.
            if (category_id != 0) {
                for (ListIterator<Category> iterator = categories.listIterator(); iterator.hasNext(); ) {
                    Category category = iterator.next();
                    if (category.id == category_id) {
                        categoryView.setText(category.name);
                        break;
                    }
                }

            } else {
                categoryView.setText("All");
            }

            // For example, a stock of -3 shows "3" followed by the in_stock text, coloured pred.
            int stock = product.stock;
            String stockText = String.valueOf(stock);
            // Show the stock without its minus sign; the colour marks negative stock
            if (stockText.startsWith("-")) {
                StringBuilder stringBuilder = new StringBuilder(stockText);
                stringBuilder.deleteCharAt(0);
                stockText = stringBuilder.toString();
            }
            stockCountView.setText(stockText + (getString(R.string.in_stock)));

            // photoUrl is appended to the shared base URL. Picasso loads it asynchronously into an
            // 80x80 image and shows the camera placeholder until it arrives.
            String productUrl = Product.imageBaseUrl + product.photoUrl;
            RequestCreator requestCreator = Picasso.get().load(productUrl);
            requestCreator.placeholder(R.drawable.ic_product_camera);
            requestCreator.resize(80, 80);
            requestCreator.into(productImage);


            if (stock < 0)
                stockCountView.setTextColor(ContextCompat.getColor(context, R.color.pred));
            else if (stock == 0)
                stockCountView.setTextColor(ContextCompat.getColor(context, R.color.orange));
            else
                stockCountView.setTextColor(ContextCompat.getColor(context, R.color.success));
        }

        // Needs the date formats and dateInput created in onCreateView.
        setupDatePicker();
        PermissionUtils.requestContactsPermission(getActivity());
    }

    /**
     * Scoped to the activity, so every fragment of the same activity gets the same StockViewModel
     * instance.
     */
    public void setupViewModel() {
        viewModel = new ViewModelProvider(getActivity()).get(StockViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Hides the keyboard that onCreateView opened for the price input.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(priceInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each emitted supplier becomes the form's supplier and overwrites the name and phone inputs.
        viewModel.getProducts().observe(this, this::showSupplier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViewModel runs here as well as in onCreate, and it returns the same activity-scoped
        // instance both times.
        binding = DataBindingUtil.inflate(inflater, R.layout.stock, container, false);
        setupViewModel();
        View v = binding.getRoot();

        quantityInput = binding.quantityEdit;
        priceView = binding.priceText;
        categoryView = binding.storeText;
        stockCountView = binding.inStockText;

        decrementButton = binding.minusButton;
        decrementButton.setOnClickListener(this);

        incrementButton = binding.addButton;
        incrementButton.setOnClickListener(this);

        submitButton = binding.addItemButton;
        submitButton.setOnClickListener(this);

        paymentGroup = binding.payOptGroup;
        paymentGroup.setOnCheckedChangeListener((radioGroup, i) -> onPaymentTypeChanged(radioGroup, i));
        priceInput = binding.amountEdit;
        // The watcher is attached only after this "0" is set, so this initial text does not change
        // the submit button's state.
        priceInput.setText("0");
        priceInput.requestFocus();
        priceInput.post(this::showSoftKeyboard);

        priceInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Submit is disabled only when the text is exactly "0"; text such as "00" or "0.0"
            // enables it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("0")) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.rounded_blue_button);
                }
            }
        });

        nameInput = binding.supplierNameEdit;
        // Picking an entry from either autocomplete list fills both name and phone through
        // onItemClick.
        nameInput.setOnItemClickListener(this);

        phoneInput = binding.supplierPhoneEdit;
        phoneInput.setOnItemClickListener(this);
        productNameView = binding.nameText;

        dateInput = binding.dueDateEdit;
        dateInput.setOnClickListener(this);
        creditLayout = binding.dueDateLayout;
        // Locale.ENGLISH keeps month names and digits fixed whatever the device locale.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        displayDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        amountView = binding.currencyText;
        // Consume touches so they do not reach the views underneath
        v.setOnTouchListener((view, motionEvent) -> true);

        costModeGroup = binding.priceBuyingContainer;
        costModeGroup.setOnCheckedChangeListener((radioGroup, i) -> onCostModeChanged(radioGroup, i));

        productImage = binding.productImage;
        cameraButton = binding.phoneIcon;
        cameraButton.setOnClickListener(this::onCameraButtonClick);

        return v;
    }

    @Override
    public void onClick(View view) {

        if (view == dateInput) {
            // The minimum date is now minus 100 seconds, so today stays selectable but earlier
            // days do not.
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 100000);
            datePicker.show();
        }

        // Empty or unparsable input gives 1, "5" becomes 4, and values of 1 or less are kept as
        // they are.
        if (view == decrementButton) {
            int count = 1;
            if (!TextUtils.isEmpty(quantityInput.getText().toString())) {
                try {
                    count = Integer.parseInt(quantityInput.getText().toString());
                } catch (NumberFormatException e) {
                    count = 1;
                }
                if (count > 1) {
                    count--;
                }
            }
            quantityInput.setText(String.valueOf(count));
        }

        // Empty or unparsable input gives 1, and "5" becomes 6.
        if (view == incrementButton) {
            int count = 1;
            if (!TextUtils.isEmpty(quantityInput.getText().toString())) {
                try {
                    count = 1 + Integer.parseInt(quantityInput.getText().toString());
                } catch (NumberFormatException e) {
                    count = 1;
                }
            }
            quantityInput.setText(String.valueOf(count));
        }

        if (view == submitButton) {
            validateAndSave();
        }
    }

    /**
     * Checks run in order (price, quantity, then name and phone for credit), and each runs only if
     * the previous one passed, so at most one toast appears.
     */
    public void validateAndSave() {
        boolean valid = InputValidator.validateInput(priceInput);
        if (valid) valid = InputValidator.validateInput(quantityInput);

        if (valid && TextUtils.equals(paymentType, "credit")) {
            valid = InputValidator.validateInput(nameInput);
            if (valid) {
                valid = InputValidator.isValidPhone(getContext(), phoneInput);
                if (!valid) {
                    Toast.makeText(getContext(), "Enter a valid phone number", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
            }
        }

        if (valid && listener != null) {
            int quantity_input;
            Double price_input;
            try {
                // A quantity that does not parse as an int marks the field and stops the save.
                quantity_input = Integer.parseInt(quantityInput.getText().toString());
            } catch (NumberFormatException e) {
                quantityInput.setError("Input a value");
                return;
            }
            price_input = InputValidator.parseAmount(priceInput);
            if (price_input == null) return;
            double cost = price_input;
            double price = price_input;

            // The typed amount is either the total cost or the unit price
            if (totalCostMode) {
                // For example, 600 typed for a quantity of 4 gives a unit price of 150.0 and a
                // cost of 600.
                price = price_input / quantity_input;
            } else {
                // For example, 150 per unit for a quantity of 4 gives a cost of 600.
                cost = price_input * quantity_input;
            }

            // A unit price above the product's stored amount needs confirmation; an equal or lower
            // price saves at once. The dialog is not cancelable, so one of its two buttons must be
            // chosen.
            if (price > product.getAmount()) {
                final int quantity = quantity_input;
                final double cost_final = cost;
                final double price_final = price;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.price_higher_than_expected_prompt);
                builder.setPositiveButton(R.string.continue_text, (d, which) -> onHighPriceConfirmed(quantity, price_final, cost_final, d, which));
                builder.setNegativeButton(R.string.correct_prompt, (dialog, which) -> dialog.cancel());
                builder.setCancelable(false);
                builder.show();
            } else {
                saveStockEntry(quantity_input, price, cost);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (StockEntryListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setupViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added elsewhere before inflating menu_login.
        menu.clear();
        inflater.inflate(R.menu.menu_login, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the contact list that onLoadFinished gave to the current adapter.
        Contact contact = contactAdapter.getContact(position);

        nameInput.setText(contact.getName());
        phoneInput.setText(contact.getPhone());
    }

    /**
     * Stores the query and restarts the supplier loader after 400 ms.
     */
    protected void search(String param) {
        searchQuery = param;
        new Handler().postDelayed(this::restartContactLoader, 400);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // For example, "jo" becomes "%jo%", matching rows whose name or phone contains it.
        searchQuery = "%" + searchQuery + "%";
        // Columns are aliased to _id, display_name and data4, and onLoadFinished reads those
        // names.
        return new androidx.loader.content.CursorLoader(getActivity(), CustomContentProvider.supplierUri,
                new String[]{"id AS _id",
                        "name AS display_name",
                        "phone AS data4"},
                "name LIKE ? OR phone LIKE ?",
                new String[]{searchQuery, searchQuery},
                "name ASC");
    }

    /**
     * Rows are read in name order. Rows with an empty or null phone are skipped, and only the
     * first row for each last-nine-digit key is kept.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> cursorLoader, Cursor data) {
        phoneNumbers = new ArrayList<>();
        contacts = new ArrayList<>();

        while (data.moveToNext()) {
            String contact_name = data.getString(data.getColumnIndex("display_name"));
            String phone_number = data.getString(data.getColumnIndex("data4"));

            if (phone_number != null && !phone_number.isEmpty()) {
                // Compare on the last nine digits so local and international forms match
                phone_number = phone_number.substring(Math.max(0, phone_number.length() - 9));
                if (!phoneNumbers.contains(phone_number)) {
                    phoneNumbers.add(phone_number);
                    Contact contact = new Contact();
                    contact.name = contact_name;
                    contact.phone = "0" + phone_number;

                    contacts.add(contact);
                }
            }
        }

        // A fresh adapter is built for each load, so its positions match the contacts list just
        // built.
        contactAdapter = new ContactAdapter(getActivity(), R.layout.simple_custom_item, contacts);
        nameInput.setAdapter(contactAdapter);
        phoneInput.setAdapter(contactAdapter);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> cursorLoader) {

    }
}
