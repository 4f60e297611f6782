/*
 * Sales screen that lists the store's products or services, filters them by category and search
 * text, and adds picked entries to a cart saved through CartItem. Tapping an item or entering an
 * amount opens AddToCartDialog. Its onCartUpdated callback then either writes a line for the
 * selected item through addToCart or writes a free-amount line. After each change,
 * updateBasketTotals reloads the cart totals into the toolbar badge and the total text. initViews
 * reads the data binding, so onCreate must set the content view first, and onResume rebuilds the
 * list for whichever tab was last shown.
 */
package duka.pesapal.com.activities.Sales;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.CustomSpinner;
import duka.pesapal.com.R;
import duka.pesapal.com.activities.AddServiceActivity;
import duka.pesapal.com.activities.AddToCartDialog;
import duka.pesapal.com.activities.CartActivity;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.adapters.CategoryAdapter;
import duka.pesapal.com.adapters.ClickableAdapter;
import duka.pesapal.com.binding.ProductsBinding;
import duka.pesapal.com.fragments.DirectInputFragment;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.CartManager;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class DashboardActivity<T> extends AppCompatActivity
        implements DirectInputFragment.DirectListener, ClickableAdapter.ItemClickListener,
        AddToCartDialog.CartUpdateListener,
        ClickableAdapter.Listener,
        CustomSpinner.SpinnerCallback {
    CoordinatorLayout coordinatorLayout;
    /**
     * Chooses which list onResume reloads: true after tab 0 (products), false after tab 1
     * (services); tab 2 leaves it unchanged.
     */
    boolean showProducts = true;
    LinearLayout headerLayout;
    ActionBar actionBar;
    AddToCartDialog paymentDialog;
    NestedScrollView scrollView;
    TabLayout tabLayout;
    ClickableAdapter productAdapter;
    CustomSpinner categorySpinner;
    CategoryAdapter categoryAdapter;
    ArrayList<Category> categories;
    /**
     * Last amount passed to onAmountEntered; it becomes the unit price of a free-amount cart line
     * in onCartUpdated.
     */
    double amount;
    CartItem cartManager;
    CartItem currentSale;
    ProductsBinding binding;
    Button spinnerButton;

    /**
     * Cart line count taken from the totals data, kept here so onPrepareOptionsMenu can show it
     * before the badge view exists.
     */
    int basketCount;
    SaleViewModel viewModel;
    ImageView searchIcon;
    String tag = getClass().getSimpleName();
    /**
     * Backing list shared with productAdapter; reloadList clears and refills this same instance so
     * the adapter sees the new contents.
     */
    ArrayList<T> items = new ArrayList<>();
    DividerItemDecoration itemDecoration;
    TextView totalTextView;
    EditText searchInput;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    TextView emptyTextView;
    TextView basketCountView;
    /**
     * Starts at 0 and is re-applied as a "cat:<id>" filter after every reload, so the chosen
     * category survives tab switches.
     */
    int categoryId = 0;
    /**
     * Item the dialog was opened for; when it is null, onCartUpdated writes a free-amount line
     * instead of an item line.
     */
    Object selectedItem = null;

    /**
     * The spinner is disabled and not clickable (see initViews), so it can only be opened through
     * this button's performClick.
     */
    private void onSpinnerButtonClick(View view) {
        Log.e("Dashboard", "Button clicked");
        searchIcon.setVisibility(View.GONE);
        categorySpinner.performClick();
    }

    /**
     * Swaps the toolbar header for the search row and focuses the field so typing starts filtering
     * at once.
     */
    private void showSearchBar(View view) {
        binding.view.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        binding.framelayout.setVisibility(View.GONE);
        binding.linearLayoutSearch.setVisibility(View.VISIBLE);
        binding.search.requestFocus();
    }

    private void hideSearchBar(View view) {
        binding.view.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        binding.framelayout.setVisibility(View.VISIBLE);
        binding.linearLayoutSearch.setVisibility(View.GONE);
        // The keyboard is hidden using the search field's window token, since that field held
        // focus while searching.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * The basket is a custom action view, so its clicks are routed here from onPrepareOptionsMenu
     * to reach the cart logic.
     */
    private void onBasketMenuClick(MenuItem item, View view) {
        onOptionsItemSelected(item);
    }

    /**
     * Only Product and Service open the dialog, using their own price; e.g. a Product priced 150.0
     * becomes onAmountEntered(150.0, product), and any other type is ignored.
     */
    @Override
    public void onItemClicked(Object object) {
        double amount = 0;
        if (object instanceof Product) {
            amount = ((Product) object).getAmount();
        } else if (object instanceof Service) {
            amount = ((Service) object).getAmount();
        } else {
            return;
        }
        onAmountEntered(amount, object);
    }

    @Override
    public void onAmountEntered(double amount, Object object) {
        selectedItem = object;
        this.amount = amount;
        Log.e("Dashboard", "Amount is " + amount);
        // The dialog gets the unit amount, the item and a starting total of amount × view model
        // quantity; e.g. 150.0 with quantity 2 gives 300.0.
        paymentDialog = new AddToCartDialog(this, this, amount, object,
                amount * viewModel.getQuantity());
        paymentDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void openAddScreen(boolean showProduct) {
        startActivity(showProduct ? new Intent(this, ProductActivity.class) :
                new Intent(this, AddServiceActivity.class));
    }


    /**
     * A quantity of zero or less removes the item's line and resets its status; otherwise a new
     * line is built from the item's current price and saved.
     */
    public void addToCart(int quantity, double price, int status) {
        currentSale = new CartItem(this);
        double discount = Double.parseDouble("0");
        if (quantity <= 0) {
            if (selectedItem instanceof Product) {
                ((Product) selectedItem).setStatus(0);
                // The "p"/"s" prefix plus id matches the id written below, so removal hits the
                // same cart line.
                CartItem.removeItem(this, "p" + ((Product) selectedItem).id);
            } else {
                ((Service) selectedItem).setStatus(0);
                CartItem.removeItem(this, "s" + ((Service) selectedItem).id);
            }
        } else {
            if (selectedItem instanceof Product) {
                Product object = (Product) selectedItem;
                object.setStatus(quantity);
                // Line total is unit price × quantity; e.g. 150.0 × 3 = 450.0.
                double price0 = object.getAmount() * quantity;
                // Product lines get isProduct 0 and a "p" id, service lines below get 1 and an "s"
                // id, so a product and a service with the same id never collide.
                currentSale.isProduct = 0;
                currentSale.id = "p" + object.id;
                currentSale.ptype = 0;
                currentSale.name = object.getName();
                currentSale.qty = quantity;
                currentSale.price = object.getAmount();
                currentSale.total = price0;
                currentSale.discount = discount;
                currentSale.pid = object.id;
            } else {
                Service object = (Service) selectedItem;
                object.setStatus(quantity);
                double price0 = object.getAmount() * quantity;
                currentSale.isProduct = 1;
                currentSale.id = "s" + object.id;
                currentSale.ptype = 0;
                currentSale.name = object.getName();
                currentSale.qty = quantity;
                currentSale.price = object.getAmount();
                currentSale.total = price0;
                currentSale.discount = discount;
                currentSale.pid = object.id;
            }
            // Saved only after every field is set; both branches then refresh the totals.
            currentSale.save();
        }
        updateBasketTotals();
    }

    @Override
    public void setSearchIconVisible(boolean visible) {
        searchIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run after the binding is set in onCreate, because every view below is read from it.
     */
    protected void initViews() {


        viewModel = new ViewModelProvider(this).get(SaleViewModel.class);
        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        // The stored mode (default 0) is what listByStore and countByStore are called with.
        viewModel.setMode(prefs.getInt("iahdi", 0));
        coordinatorLayout = binding.coordinatorLayout;
        cartManager = new CartItem();
        totalTextView = binding.total;
        scrollView = binding.nestedScrollView;
        headerLayout = binding.keypad;
        tabLayout = binding.tabs;
        searchIcon = binding.searchIcon;
        // Tabs 0 and 1 reload products or services; tab 2 shows the keypad and hides the list
        // without touching showProducts.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        showProducts = true;
                        reloadList(true);
                        break;
                    case 1:
                        showProducts = false;
                        reloadList(false);
                        break;
                    case 2:
                        headerLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        getString(R.string.bar_sell);
        recyclerView = binding.productsList;
        String orientation = PreferenceHelper.getPreferences(this).getString("orientation", "list");
        // The orientation preference defaults to "list" and is compared case-insensitively; any
        // other value gives a two-column grid.
        if (orientation.toUpperCase().matches("list".toUpperCase())) {
            productAdapter = new ClickableAdapter(this, items, R.layout.product_item_list_dash, null, this, false);
            itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            productAdapter = new ClickableAdapter(this, items, R.layout.product_item_grid, null, this, true);
            itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        recyclerView.setAdapter(productAdapter);
        emptyTextView = findViewById(R.id.empty);
        categorySpinner = binding.productCategories;
        categorySpinner.setUpInterface(this);
        categories = Category.getAll(this, true);
        categoryAdapter = new CategoryAdapter(this, R.layout.category_item, categories);
        // Disabled so taps go through spinnerButton, which also hides the search icon first.
        categorySpinner.setEnabled(false);
        categorySpinner.setClickable(false);
        spinnerButton = binding.spinnerButton;
        categorySpinner.setAdapter(categoryAdapter);
        binding.framelayout.setOnClickListener(view -> Log.e("Dashboard", "Framelayout clicked"));
        spinnerButton.setOnClickListener(view -> onSpinnerButtonClick(view));
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A category pick is pushed to the adapter's filter as "cat:<id>", e.g. category 4
                // filters with "cat:4".
                Category category = categoryAdapter.getItem(i);
                categoryId = category.id;
                productAdapter.getFilter().filter("cat:" + categoryId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        searchInput = binding.search;
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends the raw text to the same adapter filter that category
                // selection uses.
                productAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchIcon.setOnClickListener(view -> showSearchBar(view));
        binding.cancelSearch.setOnClickListener(view -> hideSearchBar(view));
    }


    /**
     * Hides the keypad, shows the list, clears the search (which fires the text watcher with empty
     * text), then refills items for the chosen kind. It relies on searchInput, so it cannot run
     * before initViews.
     */
    protected void reloadList(boolean showProducts) {
        if (headerLayout != null) {
            headerLayout.setVisibility(View.GONE);
        }
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        items.clear();
        searchInput.clearFocus();
        searchInput.setText("");
        if (showProducts) {
            searchInput.setHint(R.string.search_find_product);
            // items holds Products on the product tab and Services on the service tab, hence the
            // unchecked cast.
            items.addAll((Collection<? extends T>) Product.listByStore(this, viewModel.getMode()));
        } else {
            searchInput.setHint(R.string.search_find_service);
            items.addAll((Collection<? extends T>) Service.listByStore(this, viewModel.getMode()));
        }
        productAdapter.setProductMode(showProducts);
        productAdapter.refresh();
        // Re-applies the current category after refresh so the new list is filtered like the old
        // one.
        productAdapter.getFilter().filter("cat:" + categoryId);
        // Emptiness is judged on the full store list before filtering, not on what the filter
        // leaves shown.
        if (items.size() <= 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.dash_back_in, R.anim.dash_back_out);
        // The first back press with search text only clears it; the next one closes the screen.
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            searchInput.setText("");
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dash_go_in, R.anim.dash_go_out);
        binding = DataBindingUtil.setContentView(this, R.layout.dashboard);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same clear-then-finish logic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.go_to_cart) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.go_to_cart);
        // Looks the badge view up again on each menu preparation and shows the latest basketCount,
        // then wires its click to the cart.
        FrameLayout basket = (FrameLayout) cart.getActionView();
        FrameLayout basketIcon = (FrameLayout) basket.findViewById(R.id.framelayout_basket_icon);
        basketCountView = basket.findViewById(R.id.total_items_tv);
        basketCountView.setText(String.valueOf(basketCount));
        basket.setOnClickListener(view -> onBasketMenuClick(cart, view));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadList(showProducts);
        // reloadList hides the keypad, so it is shown again when the keypad tab was selected.
        if (tabLayout.getSelectedTabPosition() == 2) {
            headerLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        updateBasketTotals();
        new CartManager(this, getLayoutInflater());
        showTutorialIfNeeded();
        Log.e(tag, "Tab selected is " + tabLayout.getSelectedTabPosition());
    }

    /**
     * With a selected item the dialog's quantity goes through addToCart. Without one, a
     * free-amount line is saved with a random UUID id, the customer as name, ptype 1 and the paid
     * amount as total, and the direct-input display is reset to "0.00".
     */
    @Override
    public void onCartUpdated() {
        if (selectedItem != null) {
            addToCart(viewModel.getQuantity(), amount, 0);
        } else {
            currentSale = new CartItem(this);
            currentSale.isProduct = 0;
            currentSale.id = UUID.randomUUID().toString();
            currentSale.name = viewModel.getCustomer();
            currentSale.qty = viewModel.getQuantity();
            currentSale.price = amount;
            currentSale.discount = 0;
            currentSale.pid = 0;
            currentSale.ptype = 1;
            currentSale.total = viewModel.getAmountPaid();
            currentSale.save();
            updateBasketTotals();
            DirectInputFragment.display.setText("0.00");
        }
    }

    protected void updateBasketTotals() {
        int saleMode = viewModel.getMode();
        Product.countByStore(this, saleMode);
        // data[0] holds the cart total and data[2] the line count.
        String[] data = cartManager.loadTotals(this);
        viewModel.setTotal(Double.parseDouble(data[0]));
        String amount;
        try {
            // Two decimals, e.g. 450.0 shows as "450.00" after the currency prefix.
            amount = String.format("%.2f", viewModel.getTotal());
        } catch (Exception ex) {
            ex.printStackTrace();
            amount = "0.0000";
        }
        basketCount = Integer.parseInt(data[2]);
        // The badge view exists only after the menu is prepared, so before that only basketCount
        // is updated.
        if (basketCountView != null) {
            basketCountView.setText(String.valueOf(basketCount));
        }
        totalTextView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(this), amount));
    }

    protected void showTutorialIfNeeded() {
        // Starts a sync only when ReceiptUtils reports unsynced data.
        if (ReceiptUtils.hasUnsyncedData(this, coordinatorLayout)) {
            ReceiptUtils.startSync(this);
        }
    }


}
