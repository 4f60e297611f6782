/*
 * Stand-alone host for the stock transfer form. It adds the form once into its content frame. When
 * the form calls onTransfer, it writes the same pair of outgoing and incoming StockEntry records
 * as StockActivity.onTransfer, starts a sync and swaps in the done screen. The cashier on each
 * entry comes from key "ln" of the "dpcpkP" preferences file. Neither screen is put on a back
 * stack, so back or up from either one leaves the activity.
 */
package duka.pesapal.com.activities.Stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;

public class StockTransferActivity extends AppCompatActivity implements StockTransferFragment.OnTransferListener {

    StockTransferFragment transferForm;
    StockTransferCompleteFragment transferCompleteFragment;
    FragmentManager fragmentManager;
    SharedPreferences prefs;
    private ActionBar actionBar;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer);
        initViews();
    }

    protected void initViews() {
        // onTransfer reads the "ln" value from this file for both entries.
        prefs = getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.transfer_stock));

        fragmentManager = getSupportFragmentManager(); //get an instance of the fragment manager
        transferForm = new StockTransferFragment();
        transferCompleteFragment = new StockTransferCompleteFragment();

        // The form is added only when the container does not already hold a fragment.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, transferForm);
            transaction.commit();
        }

    }

    @Override
    public void onTransfer(Store from, Store to, Product item, int quantity, double price) {
        // Matches the product by serial in the destination store; a result of 0 copies it there
        // and looks it up again with the last flag false.
        int targetId = Product.updateOrFindBySerial(this, item.getSerial(), item.getId(), to.id, true);
        if (targetId == 0)
        {
            Product.duplicateToStore(this, item.id, to.id);
            targetId = Product.updateOrFindBySerial(this, item.getSerial(), item.getId(), to.id, false);
        }
        // A lookup that still gives 0 or less writes nothing and leaves the form shown.
        if (targetId > 0) {
            StockEntry stockOut = new StockEntry(this);
            // The outgoing entry holds the negated quantity on the source product and the incoming
            // entry the positive quantity on the found product; both carry quantity times price,
            // so 4 units at 25.0 give 100.0.
            stockOut.quantity = (quantity * -1);
            stockOut.syncing = true;
            stockOut.amount = quantity * price;
            stockOut.price = price;
            stockOut.productId = item.id;
            stockOut.cashier = prefs.getString("ln", "");
            stockOut.supplier = null;
            stockOut.toStore = to.onlineId;
            stockOut.recordPurchase(0,0,"");

            StockEntry stockIn = new StockEntry(this);
            stockIn.quantity = quantity;
            stockIn.syncing = true;
            stockIn.amount = stockOut.amount;
            stockIn.price = price;
            stockIn.productId = targetId;
            stockIn.cashier = prefs.getString("ln", "");
            stockIn.supplier = null;
            stockIn.fromStore = from.onlineId;
            stockIn.recordPurchase(0, 0, "");
            ReceiptUtils.startSync(this);
            // The done screen replaces the form without a back stack entry, so back from it
            // finishes the activity.
            if (!transferCompleteFragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, transferCompleteFragment);
                transaction.commit();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.menu_stock, m);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With no back stack in this activity, the up arrow finishes it just as back does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
