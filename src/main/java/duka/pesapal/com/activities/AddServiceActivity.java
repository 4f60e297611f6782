/*
 * Form for creating or editing a service: its name, price, description, store and category.
 * onCreate inflates the data-binding layout, and bindViews copies the bound views into fields.
 * setupViews then fills the store spinner, reloads the service named by the "ID" extra when that
 * is above zero, and sets up the category dropdown. On Save, onClick checks the fields and the
 * store choice and copies them into the Service. submitService then resolves the typed category
 * name: a known name is saved locally at once, while an unknown one is first created on the
 * server. Each successful save starts a sync and closes the screen.
 */
package duka.pesapal.com.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;
import duka.pesapal.com.R;
import duka.pesapal.com.adapters.CategoryAdapter;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.UserAccount;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddServiceActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    CoordinatorLayout rootLayout;
    TextInputLayout priceLayout, nameLayout;
    ActionBar actionBar;
    AutoCompleteTextView countryInput;
    CategoryAdapter countryAdapter;
    /**
     * Holds Category objects for the category dropdown, despite the field names.
     */
    ArrayList<Category> countries = new ArrayList<>();

    EditText nameField, priceField, descriptionField;
    InputMethodManager inputManager;
    Button saveButton;
    Service service;
    boolean busy;
    Context context;
    Spinner storeSpinner;
    duka.pesapal.com.binding.AddTransactionBinding binding;

    ArrayList<Store> stores;
    /**
     * Set only by the spinner's selection listener, and onClick refuses to save while it is null.
     */
    private Store selectedStore;
    /**
     * Store id from the "store" extra, 0 when the extra is absent, used only to preselect the
     * spinner.
     */
    private int storeId;
    /**
     * Id the server returns when it creates a new category; it is 0 until then.
     */
    int categoryId;
    TextView storeLabel;

    public AddServiceActivity() {
        categoryId = 0;
    }

    /**
     * Opens the full category list on any touch. Returning false leaves the event unconsumed, so
     * the text view still handles the touch normally.
     */
    private boolean onCountryTouch(View v, MotionEvent event) {
        countryInput.showDropDown();
        countryInput.requestFocus();
        return false;
    }

    /**
     * Copies the reloaded service into the form and retitles the screen for editing. The price
     * shows as Double text, so 150 appears as "150.0".
     */
    private void populateFields() {
        nameField.setText(this.service.getName());
        priceField.setText(String.valueOf(this.service.getAmount()));
        descriptionField.setText(this.service.desc);
        storeSpinner.setSelection(this.service.findSpinnerPosition(this.storeSpinner));
        if (this.actionBar != null) {
            this.actionBar.setTitle(getString(R.string.title_activity_edit_service));
        }
    }

    /**
     * Relies on bindViews having run first, because it uses the bound fields throughout.
     */
    protected void setupViews() {
        this.context = this;
        this.stores = Store.listStores(this, true);
        this.storeId = getIntent().getIntExtra("store", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.saveButton.setOnClickListener(this);
        this.storeLabel.setText(ReceiptUtils.getCurrencyPrefix(this));
        ArrayAdapter<Store> itemsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.stores);
        itemsAdapter.setDropDownViewResource(R.layout.simple_custom_single_item);
        this.storeSpinner.setAdapter(itemsAdapter);
        // findStorePosition returns stores.size() when no id matches. For example, ids [3, 7] with
        // storeId 9 give 2, so this size check skips selecting a position that does not exist.
        if (this.storeId > 0 && findStorePosition() < this.stores.size()) {
            this.storeSpinner.setSelection(findStorePosition());
        }
        this.storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddServiceActivity.this.selectedStore = (Store) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.service = new Service<>(this);
        this.service.id = getIntent().getIntExtra("ID", 0);
        // An "ID" extra above zero means edit mode, so the service is reloaded and shown.
        // Otherwise the new, empty service is filled in at save time.
        if (this.service.id > 0) {
            this.service.reload();
            populateFields();
        }
        if (this.nameField.isFocusable()) {
            // Shows the keyboard for the name field; "input_method" is
            // Context.INPUT_METHOD_SERVICE and 1 is SHOW_IMPLICIT. onClick uses this same manager
            // to hide the keyboard.
            this.inputManager = (InputMethodManager) getSystemService("input_method");
            this.inputManager.showSoftInput(this.nameField, 1);
        }
        this.priceField.setOnFocusChangeListener(this);
        this.descriptionField.setOnFocusChangeListener(this);
        this.storeSpinner.setOnFocusChangeListener(this);
        this.countries = Category.getAll(this, false);
        this.countryAdapter = new CategoryAdapter(this, R.layout.country_item_default, this.countries);
        this.countryInput.setAdapter(this.countryAdapter);
        this.countryInput.setOnTouchListener((view, motionEvent) -> AddServiceActivity.this.onCountryTouch(view, motionEvent));
        // Shows the saved category's name for an existing service, or else the text "Default",
        // which submitService then looks up by name like any typed value.
        if (service.getCatId() > 0) {
            this.countryInput.setText(Category.getNameById(this, service.getCatId()));
        } else {
            this.countryInput.setText("Default");
        }
    }

    /**
     * Copies the views generated by data binding into fields. This must run before setupViews and
     * before the listeners in onCreate are attached.
     */
    protected void bindViews() {
        this.countryInput = this.binding.categoryInput;
        this.saveButton = this.binding.saveButton;
        this.nameField = this.binding.nameInput;
        this.priceField = this.binding.priceInput;
        this.storeSpinner = this.binding.storeSpinner;
        this.descriptionField = this.binding.descriptionInput;
        this.rootLayout = this.binding.rootLayout;
        this.nameLayout = this.binding.nameLayout;
        this.priceLayout = this.binding.priceLayout;
        this.storeLabel = this.binding.currencyLabel;
    }

    @Override
    public void onClick(View view) {
        if (view == this.saveButton) {
            this.inputManager.hideSoftInputFromWindow(this.nameField.getWindowToken(), 0);
            boolean isValid = InputValidator.validateRequired(this, this.nameField, this.nameLayout);
            if (isValid) {
                isValid = InputValidator.validateRequired(this, this.priceField, this.priceLayout);
            }
            // A missing store blocks saving even when the field checks passed, and the message
            // differs when the device is offline.
            if (this.selectedStore == null) {
                int duration = Snackbar.LENGTH_SHORT;
                Snackbar bar;
                if (ReceiptUtils.isNetworkAvailable(this)) {
                    bar = Snackbar.make(this.rootLayout, R.string.select_store, duration);
                } else {
                    bar = Snackbar.make(this.rootLayout, "2131689883. 2131689595", duration);
                }
                bar.show();
                isValid = false;
            }
            if (isValid) {
                this.service.setName(this.nameField.getText().toString());
                this.service.desc = this.descriptionField.getText().toString();
                // Resets the category to 0 here; submitService sets the real id from the typed
                // name before anything is saved.
                this.service.setCatId(0);
                this.service.storeId = this.selectedStore.id;
                int service_id = this.service.id;
                try {
                    // A price that does not parse as a double throws, and the catch returns after
                    // printing the trace. In that case nothing is saved and no message is shown.
                    this.service.setAmount(Double.parseDouble(this.priceField.getText().toString()));
                    submitService();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.up_go_in, R.anim.up_go_out);
        super.onCreate(savedInstanceState);
        // Inflates the layout through data binding; bindViews below copies the bound views into
        // fields.
        this.binding = (duka.pesapal.com.binding.AddTransactionBinding) androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_add_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(true);
            this.actionBar.setTitle(getString(R.string.title_activity_add_service));
        }
        bindViews();
        this.saveButton.setOnClickListener(this);
        this.storeLabel.setText(ReceiptUtils.getCurrencyPrefix(this));
        setupViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Linear search for storeId that returns the index of the first matching store, or
     * stores.size() when none matches.
     */
    protected int findStorePosition() {
        int pos = 0;
        Iterator it = this.stores.iterator();
        while (it.hasNext()) {
            Store store = (Store) it.next();
            if (store.id == this.storeId) {
                break;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Category.getIdByName returning 0 means the typed name has no local category.
     */
    public void submitService() {
        String catName = this.countryInput.getText().toString();
        int catId = Category.getIdByName(this, catName);
        // For an unknown name, the app creates the category on the server when online and saves
        // the service in the callback. When offline, it shows the offline snackbar and saves
        // nothing.
        if (catId == 0) {
            if (ReceiptUtils.isNetworkAvailable(this)) {
                ApiService mApiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);
                UserAccount account = new UserAccount(this);
                account.loadUser();
                JsonObject obj = new JsonObject();
                // Sends the loaded user's id as merchantId.
                obj.addProperty("merchantId", account.userId);
                obj.addProperty("name", catName);
                mApiService.createMerchantCategory(obj).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String msg;
                        JsonObject resp = response.body();
                        if (resp != null) {
                            // A CategoryId above 0 means the server gave an id, so the service is
                            // saved with it. A Status of 200 also stores the new category locally.
                            AddServiceActivity.this.categoryId = resp.get("CategoryId").getAsInt();
                            int status = resp.get("Status").getAsInt();
                            if (AddServiceActivity.this.categoryId > 0) {
                                AddServiceActivity.this.service.setCatId(AddServiceActivity.this.categoryId);
                                AddServiceActivity.this.service.save();
                                if (status == 200) {
                                    new Category(AddServiceActivity.this.context, AddServiceActivity.this.categoryId, catName).save();
                                }
                                ReceiptUtils.startSync(AddServiceActivity.this.context);
                                AddServiceActivity.this.finish();
                            } else {
                                // Otherwise the server's Message is shown and the screen stays
                                // open so the user can try again.
                                msg = resp.get("Message").getAsString();
                                Snackbar.make(AddServiceActivity.this.rootLayout, msg, Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null body, as for a non-2xx status, shows the network error
                            // instead.
                            msg = AddServiceActivity.this.getString(R.string.error_network);
                            Snackbar.make(AddServiceActivity.this.rootLayout, msg, Snackbar.LENGTH_SHORT).show();
                        }
                        AddServiceActivity.this.busy = false;
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Snackbar.make(AddServiceActivity.this.rootLayout, getString(R.string.error_network), Snackbar.LENGTH_SHORT).show();
                        AddServiceActivity.this.busy = false;
                    }
                });
                return;
            }
            ReceiptUtils.showOfflineSnackbar(this, this.rootLayout);
            return;
        }
        // For a known category, the service is saved locally straight away, then synced, and the
        // screen closes.
        this.service.setCatId(catId);
        this.service.save();
        ReceiptUtils.startSync(this);
        finish();
    }
}
