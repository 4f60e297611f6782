/*
 * Hosts the stock screens in one content frame and switches between them by the numbered codes of
 * showFragment: 3 is the product list, 6 the transfer picker, 5 the entry form, 4 the transfer
 * form, and 1 and 2 the done screens. Fragments report back through the listener interfaces this
 * activity implements. A product tap stores its id in the static selectedId, which the forms read.
 * The view model's loading flag, set by the tabs, decides whether that tap opens the entry form or
 * the transfer form. Saving an entry or a transfer writes StockEntry records, starts a sync and
 * replaces the form with a done screen.
 */
package duka.pesapal.com.activities.Stock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.binding.ActivityStockBinding;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.fragments.CompleteStockFragment;
import duka.pesapal.com.fragments.SupplierListFragment;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.ReceiptUtils;

public class StockActivity extends AppCompatActivity implements StockEntryFragment.StockEntryListener, ItemUpdateListener, ProductsFragment.OnProductSelectedListener, StockTransferFragment.OnTransferListener {
    private FragmentManager fragmentManager;
    /**
     * Last saved entry, set in saveEntry; being static, it is shared by every instance of this
     * activity and readable from any class.
     */
    public static StockEntry selectedItem;
    /**
     * Product chosen in the list, or the "ID" extra when the views are built;
     * StockTransferFragment.bindProduct reads it to load the product it moves.
     */
    public static int selectedId;
    public static int selectedStoreId;
    int storeId;
    StockViewModel viewModel;
    private CompleteStockFragment completeFragment;
    private ActionBar actionBar;

    ActivityStockBinding binding;


    private ProductsFragment listFragment;
    private SelectStockFragment pickerFragment;
    private StockEntryFragment summaryFragment;
    private StockTransferFragment transferFragment;
    StockTransferCompleteFragment transferCompleteFragment;
    SupplierListFragment supplierListFragment;
    TabLayout tabLayout;
    Menu menu;
    Store store;
    private Toolbar toolbar;
    /**
     * Set to R.id.content_frame in initViews; screens 3, 6 and 2 use the resource id directly, so
     * every screen shares one container.
     */
    int contentFrameId;
    /**
     * True only when the IS_CASHIER extra is true; the tabs are then hidden and onBackPressed
     * never shows them again.
     */
    boolean isCashier;

    @Override
    public void onProductSelected(int productId) {
        selectedId = productId;
        // While the transfer tab is selected the loading flag is true, so a tap opens the transfer
        // form (4); otherwise it opens the entry form (5).
        int screen = viewModel.getLoading() ? 4 : 5;
        if (viewModel.getLoading()) actionBar.setTitle(getString(R.string.transfer_stock));
        else actionBar.setTitle(getString(R.string.stock));
        showFragment(screen);
        // The tabs stay hidden while a form is shown; onBackPressed shows them again once the list
        // or the picker is back.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemUpdated(int productId, String tag) {
        // Passes on the "store" extra this activity was started with, or 0 when it is missing.
        startActivity(new Intent(this, ProductActivity.class).putExtra("ID", productId)
                .putExtra("store", getIntent().getIntExtra("store", 0)));
    }

    @Override
    public void openCamera() {
        // Shows the supplier list in place of the current screen and keeps it on the back stack,
        // so a pop such as the one in onProductChanged returns to the screen it covered.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);// animate fragment
        transaction.replace(contentFrameId, supplierListFragment);
        transaction.addToBackStack("");
        transaction.commit();
    }

    @Override
    public void
    saveEntry(StockEntry entry, double delivery, double price, String supplierCode) {
        // The entry records the purchase before the sync starts and before the done screen
        // replaces the form.
        entry.recordPurchase(delivery, price, supplierCode);
        selectedItem = entry;
        // selectedStoreId takes the entry's supplier id, not a store id.
        selectedStoreId = entry.supplierId;
        ReceiptUtils.startSync(this);
        viewModel.setAmount(delivery);
        tabLayout.setVisibility(View.GONE);
        showFragment(1);
        // The title is the currency prefix followed by the delivery as a double, so a delivery of
        // 12 is shown as the prefix then "12.0".
        toolbar.setTitle(ReceiptUtils.getCurrencyPrefix(this) + String.valueOf(delivery));
        toolbar.setNavigationIcon(R.drawable.ic_clear_white);
    }

    @Override
    public void onTransfer(Store from, Store to, Product item, int quantity, double transferPrice) {
        // Looks for the product with the same serial in the destination store. A result of 0 means
        // it was not found, so the product is copied to that store and looked up again with the
        // last flag false.
        int targetId = Product.updateOrFindBySerial(this, item.getSerial(), item.getId(), to.id, true);
        if (targetId == 0) {
            Product.duplicateToStore(this, item.id, to.id);
            targetId = Product.updateOrFindBySerial(this, item.getSerial(), item.getId(), to.id, false);
        }
        // If the lookup still gives 0 or less, nothing is recorded and the form stays open.
        if (targetId > 0) {
            StockEntry stockOut = new StockEntry(this);
            // Two entries make the move: a negative quantity on the source product pointing at the
            // destination, and a positive one on the target product pointing at the source. For
            // example, 3 units at 50.0 give -3 and +3, each with an amount of 150.0.
            stockOut.quantity = (quantity * -1);
            stockOut.syncing = true;
            stockOut.amount = quantity * transferPrice;
            stockOut.price = transferPrice;
            stockOut.productId = item.id;
            stockOut.cashier = PreferenceHelper.getPreferences(this).getString("ln", "");
            stockOut.supplier = null;
            stockOut.toStore = to.onlineId;
            stockOut.recordPurchase(0, 0, "");

            StockEntry stockIn = new StockEntry(this);
            stockIn.quantity = quantity;
            stockIn.syncing = true;
            stockIn.amount = stockOut.amount;
            stockIn.price = transferPrice;
            stockIn.productId = targetId;
            stockIn.cashier = PreferenceHelper.getPreferences(this).getString("ln", "");
            stockIn.supplier = null;
            stockIn.fromStore = from.onlineId;
            stockIn.recordPurchase(0, 0, "");
            ReceiptUtils.startSync(this);
            // The destination name goes into reference and the source name into query, on the view
            // model, which outlives fragment swaps.
            viewModel.setReference(to.getName());
            viewModel.setQuery(from.getName());
            // The isAdded guard keeps a repeated transfer call from adding the done screen a
            // second time.
            if (!transferCompleteFragment.isAdded()) showFragment(2);
        }

    }

    protected void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.stock_list);
        tabLayout = binding.tabLayout;
        // The two tabs are built only when the IS_CASHIER extra is absent. When the extra is
        // present no tabs are added, and a true value also hides the bar.
        if (getIntent() != null && getIntent().hasExtra("IS_CASHIER")) {
            isCashier = getIntent().getBooleanExtra("IS_CASHIER", false);
            if (isCashier) tabLayout.setVisibility(View.GONE);
        } else {
            TabLayout.Tab firstTab = tabLayout.newTab();
            firstTab.setText(getString(R.string.update_stock).toUpperCase());
            tabLayout.addTab(firstTab);
            TabLayout.Tab secondTab = tabLayout.newTab();
            secondTab.setText(getString(R.string.transfer_stock).toUpperCase());
            tabLayout.addTab(secondTab);
            // The transfer tab makes the next product tap open the transfer form (4), as in SelectStockFragment.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                // Position 0 clears the loading flag and shows the list (3); position 1 sets it
                // and shows the picker (6). viewModel is created in observeViewModel after
                // initViews, so it exists before any tap.
                @Override public void onTabSelected(TabLayout.Tab tab) { viewModel.setLoading(tab.getPosition() != 0); showFragment(tab.getPosition() == 0 ? 3 : 6); }
                @Override public void onTabUnselected(TabLayout.Tab tab) {}
                @Override public void onTabReselected(TabLayout.Tab tab) {}
            });
        }
        // A missing or zero "store" extra falls back to the main store and takes its id.
        storeId = getIntent().getIntExtra("store", 0);
        if (storeId > 0) {
            store = new Store(this);
            store.load(storeId);
        } else {
            store = Store.findMainStore(this);
            storeId = store.id;
        }
        contentFrameId = R.id.content_frame;
        int smallestWidth =
                getResources().getConfiguration().screenLayout;
        FrameLayout contentFrame = binding.frameLayout;
        CoordinatorLayout coordinatorLayout = binding.coordinatorLayout;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.stock));

        // Each fragment is created once and reused by showFragment, so the isAdded and isVisible
        // checks elsewhere test these same instances.
        fragmentManager = getSupportFragmentManager(); //get an instance of the fragment manager
        listFragment = new ProductsFragment(); //initialize the fragment
        transferFragment = new StockTransferFragment();
        summaryFragment = new StockEntryFragment();
        completeFragment = new CompleteStockFragment();
        pickerFragment = new SelectStockFragment();
        supplierListFragment = new SupplierListFragment();
        transferCompleteFragment = new StockTransferCompleteFragment();
        selectedId = getIntent().getIntExtra("ID", 0);
        toolbar.setTitle(getString(R.string.stock));
        // The product list is the first screen.
        showFragment(3);
    }

    @Override
    public void onBackPressed() {
        // When listFragment.isVisible() holds, the activity finishes instead of running the default back
        // handling. After default handling, the title and tabs are restored only if listFragment or
        // pickerFragment is visible by then.
        if (listFragment.isVisible()) {
            Log.e("Stock", "Back count is " + fragmentManager.getBackStackEntryCount());
            finish();
        } else {
            super.onBackPressed();
            if (listFragment.isVisible() || pickerFragment.isVisible()) {
                toolbar.setTitle(getString(R.string.stock));
                if (!isCashier) tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dash_go_in, R.anim.dash_go_out);

        initViews();
        observeViewModel();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        menu = m;
        getMenuInflater().inflate(R.menu.menu_stock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow runs the same path as the back button, including finishing when the
            // list is visible.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unknown codes return without starting a transaction. Screens 1 and 2 first queue a pop of
     * the current form, so the done screen takes the form's place.
     */
    public void showFragment(int screen) {
        FragmentTransaction transaction;
        switch (screen) {
            case 5:
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.addToBackStack("");
                transaction.replace(contentFrameId, summaryFragment);
                transaction.addToBackStack("");
                break;
            case 4:
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.addToBackStack("");
                transaction.replace(contentFrameId, transferFragment);
                transaction.addToBackStack("");
                break;
            case 3:
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, listFragment);
                transaction.addToBackStack("");
                break;
            case 2:
                // The done screens take the form's place on the back stack, so back and "add more"
                // return to the list the form was opened from.
                fragmentManager.popBackStack();
                transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content_frame, transferCompleteFragment);
                transaction.addToBackStack("");
                break;
            case 6:
                // The transfer tab's product picker; a tap there opens the transfer form (4).
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, pickerFragment);
                transaction.addToBackStack("");
                break;
            case 1:
                fragmentManager.popBackStack();
                transaction = fragmentManager.beginTransaction();
                // Unlike screen 2, the done screen here replaces the content rather than being
                // added on top of it.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, completeFragment);
                transaction.addToBackStack("");
                break;
            default:
                return;
        }
        transaction.commit();
    }


    void observeViewModel() {
        // The provider is scoped to this activity, so any fragment asking with this activity gets
        // the same instance and its state.
        viewModel = new ViewModelProvider(this).get(StockViewModel.class);
        viewModel.getProducts().observe(this, supplier -> {
            onProductChanged(supplier);
        });

    }

    private void onProductChanged(Supplier supplier) {
        // The Supplier value is ignored. Every value set on the view model, including null, returns
        // to the entry form the supplier list was opened from.
        fragmentManager.popBackStack();
    }

}
