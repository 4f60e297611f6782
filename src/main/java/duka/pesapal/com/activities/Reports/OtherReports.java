/*
 * Builds one report screen from the intent action. "customer" and "supplier" each show a single
 * list with the tab strip hidden. Any other action, including none, shows the stock report with a
 * products tab and a stock-balance tab. ReportActivity.onCreate calls this initViews in place of
 * its own, so the report-menu layout and its buttons are never set up here. Both stock fragments
 * are created once and reused as the tabs change, and each change replaces the fragment in
 * content_frame.
 */
package duka.pesapal.com.activities.Reports;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.Stock.ProductsFragment;
import duka.pesapal.com.binding.ActivityStockBinding;
import duka.pesapal.com.fragments.CustomersFragment;
import duka.pesapal.com.fragments.StockBalanceFragment;
import duka.pesapal.com.fragments.SupplierListFragment;

/**
 * Stock, customer and supplier reports, picked by the intent action ("stock", "customer",
 * "supplier"). Being a ReportActivity, it gets the report mode of the product, customer and
 * supplier lists. The stock report has two tabs: the products with their stock, and the stock
 * balance.
 */
public class OtherReports extends ReportActivity {

    ActivityStockBinding stockBinding;
    private ProductsFragment productsFragment;
    private StockBalanceFragment balanceFragment;

    @Override
    protected void initViews() {
        stockBinding = DataBindingUtil.setContentView(this, R.layout.stock_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        TabLayout tabLayout = stockBinding.tabLayout;
        // A null action fails both equals checks, because the literal is the receiver, so it lands
        // in the stock branch.
        String report = getIntent().getAction();
        Fragment first;
        if ("customer".equals(report)) {
            setTitle(R.string.title_activity_customer);
            // Hidden because these reports have a single list and no tabs.
            tabLayout.setVisibility(View.GONE);
            first = new CustomersFragment();
        } else if ("supplier".equals(report)) {
            setTitle(R.string.title_activity_supplier);
            tabLayout.setVisibility(View.GONE);
            first = new SupplierListFragment();
        } else {
            setTitle(R.string.stock);
            productsFragment = new ProductsFragment();
            balanceFragment = new StockBalanceFragment();
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.products_title).toUpperCase()));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.stock).toUpperCase()));
            // The listener is added only after both tabs exist, so selecting the first tab while
            // adding it does not reach it. The first fragment is shown by the explicit showReport
            // call below instead.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is the products tab and any other position is the balance tab.
                    // The same two instances are swapped back and forth.
                    showReport(tab.getPosition() == 0 ? productsFragment : balanceFragment);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            first = productsFragment;
        }
        // This runs on every onCreate, including a recreated one, so a freshly built fragment
        // replaces whatever the fragment manager restored.
        showReport(first);
    }

    /**
     * Uses replace, not add, so only one report sits in content_frame. No back-stack entry is
     * made, so back leaves the activity instead of returning to the previous tab.
     */
    protected void showReport(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }
}
