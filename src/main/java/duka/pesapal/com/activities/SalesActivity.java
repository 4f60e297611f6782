/*
 * Shows the activity list of sales, payments, customers and stock, and opens a detail fragment for
 * an entry picked from it, all inside one content frame. setupViews builds the four fragments once
 * and places the list. select, called back by the list, fills the matching detail fragment with
 * the entry and swaps it in on the back stack. navigateBack is reached from the back key, the home
 * item and the three refund callbacks; it swaps the list back or finishes. Extra large screens
 * also toggle the side panel through hideDetailPane, while smaller screens are locked to portrait
 * and replace the detail with the list, and a sync receiver is registered only between onResume
 * and onPause.
 */
package duka.pesapal.com.activities;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.fragments.OrderFragment;
import duka.pesapal.com.fragments.OrdersFragment;
import duka.pesapal.com.fragments.PaymentItemFragment;
import duka.pesapal.com.fragments.StockItemFragment;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.util.sync.SyncProcessReceiver;

import java.util.Calendar;
import java.util.Date;

/**
 * The detail fragments share one content frame with the list; on extra large screens a side panel
 * is shown around them and the list is restored after them, while smaller screens are locked to portrait.
 */
public class SalesActivity extends AppCompatActivity implements View.OnClickListener, OrdersFragment.OrderSelectListener,
        OrderFragment.OrderActionListener, PaymentItemFragment.RefundListener,
        StockItemFragment.OnStockItemListener {
    /**
     * Static, so the date range is shared with any code that reads it while this activity lives;
     * navigateBack sets both to null when the activity finishes.
     */
    public static Date startDate;
    public static Date endDate;
    /**
     * Static flag: set true by setupViews and when the activity finishes, and set false after
     * navigating from a detail fragment back to the list.
     */
    public static boolean listVisible;
    /**
     * The variables hold fragments that are part of the Activity's lifecycle.
     * They are created only once when the Activity is created, and the detail fragments are
     * shown in response to what the user has selected in the list
     */
    FrameLayout sidePanel;
    /**
     * Both this and sidePanel are looked up from contentFrameId, so they refer to the same frame;
     * rootView anchors the refund snackbars.
     */
    FrameLayout rootView;
    int contentFrameId;
    // A reference to Fragment Manager will help with hiding and showing each fragment
    FragmentManager fragmentManager;
    // OrdersFragment lists all activity entries, the other fragments show a single order, payment or stock entry
    private OrdersFragment salesFragment;
    private OrderFragment orderFragment;
    private PaymentItemFragment paymentFragment;
    private StockItemFragment stockFragment;
    /**
     * Created in setupViews, registered in onResume and unregistered in onPause.
     */
    private SyncProcessReceiver syncReceiver;
    // Screen size class of the device
    int screenLayoutSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation for this activity; navigateBack uses the dash back animations when it
        // finishes.
        overridePendingTransition(R.anim.dash_go_in, R.anim.dash_go_out);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    // Action when an options menu item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get id associated with menu items
        int id = item.getItemId();
        CharSequence title = "";
        // Runs before the switch for every item, including home and export, so each filter item
        // leaves at most one option in the list and All leaves none.
        salesFragment.filterOptions.clear();
        switch (id){
            case R.id.all:
                title = getString(R.string.activity_sales);
                // Every filter case passes the same empty string to applyFilter; only the contents
                // of filterOptions differ between them.
                salesFragment.applyFilter("");
                return true;
            case R.id.sales:
                title = getString(R.string.activity_sales);
                salesFragment.filterOptions.add("sales");
                salesFragment.applyFilter("");
                return true;
            case R.id.payments:
                title = getString(R.string.activity_payments);
                salesFragment.filterOptions.add("pay");
                salesFragment.applyFilter("");
                return true;
            case R.id.customers:
                title = getString(R.string.activity_customers);
                salesFragment.filterOptions.add("customer");
                salesFragment.applyFilter("");
                return true;
            case R.id.stock:
                title =  getString(R.string.activity_stock);
                salesFragment.filterOptions.add("stock");
                salesFragment.applyFilter("");
                return true;
            // The toolbar home arrow behaves like the back key and goes through navigateBack.
            case android.R.id.home:
                this.onBackPressed();
                return  true;
            case R.id.action_export_pdf:
                // The PDF item returns false without acting and without reaching the default
                // handling.
                return false;
            case R.id.action_export_excel:
                salesFragment.exportReport();
                return true;
            default:
                break;
        }

        // Ids not listed above fall through to the default menu handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
    // Setup the views shared across the fragments and show the list fragment
    protected void setupViews(){
        syncReceiver = new SyncProcessReceiver();
        setContentView(R.layout.activity_sales);
        String title = getString(R.string.activity_type_all_transactions);
        Calendar today = Calendar.getInstance();
        listVisible = true;

        contentFrameId = R.id.content_frame;
        // Masking keeps only the size bits of screenLayout: SMALL 1, NORMAL 2, LARGE 3, XLARGE 4.
        // A LARGE tablet gives 3, which is below 4, so it is locked to portrait and takes the
        // single-frame path in every later size check.
        screenLayoutSize = (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);
        if(screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
            contentFrameId = R.id.content_frame;
        }else {
            // Lock to portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run after setContentView, otherwise these lookups find no view.
        sidePanel = (FrameLayout) this.findViewById(contentFrameId);
        rootView = (FrameLayout) this.findViewById(contentFrameId);

        // Initialisation of the Activity's fragments in Activity lifecycle
        salesFragment = new OrdersFragment();
        // Each detail fragment is created once and reused; select only changes its data field
        // before showing it.
        orderFragment = new OrderFragment();
        stockFragment = new StockItemFragment();
        paymentFragment = new PaymentItemFragment();

        // Get the fragment manager and a transaction
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        // The list goes in without a back stack entry, so it is the base that the detail entries
        // sit on.
        fragmentTransaction.replace(R.id.content_frame, salesFragment);
        fragmentTransaction.commit();
    }
    // Remove the detail fragments and restore the list in the shared frame on extra large screens
    protected void hideDetailPane(){
        // Only extra large screens change anything here; on smaller screens navigateBack swaps the
        // list in itself.
        if(screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE){

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // All three detail fragments are removed, whichever one is showing, and the list is
            // added back to the frame in the same transaction.
            fragmentTransaction.remove(orderFragment);
            fragmentTransaction.remove(stockFragment);
            fragmentTransaction.remove(paymentFragment);
            fragmentTransaction.add(contentFrameId, salesFragment);

            // Commit the transaction
            fragmentTransaction.commit();
            sidePanel.setVisibility(View.VISIBLE);
        }
    }
    // Show the side panel on extra large screens
    protected void showDetailPane(){
        // Smaller screens have no separate panel to reveal, so nothing happens there.
        if(screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE){
            sidePanel.setVisibility(View.VISIBLE);
        }
    }

    // Show the detail fragment for the selected entry
    @Override
    public void select(String type, ActivityEntry entry) {
        // Each case writes the entry into the detail fragment's field before any transaction, so
        // the fragment reads the new data when its view is built.
        showDetailPane();
        FragmentTransaction transaction;
        switch(type){
            case "order":
                orderFragment.order = entry.sale;
                // The order's dateCreated is overwritten with the list entry's created value.
                orderFragment.order.dateCreated = entry.created;
                // Already showing: detaching and reattaching in one transaction rebuilds its view
                // with the new order, with no animation and no new back stack entry.
                if (orderFragment.isVisible()) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.detach(orderFragment);
                    transaction.attach(orderFragment);
                    transaction.commit();

                    return;
                }
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(contentFrameId, orderFragment);
                // Recorded under the name list, so popping this entry reverses the replace and
                // restores the list.
                transaction.addToBackStack("list");
                transaction.commit();
                return;
            case "payment":
                paymentFragment.item = entry.payment;
                if (paymentFragment.isVisible()) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.detach(paymentFragment);
                    transaction.attach(paymentFragment);
                    transaction.commit();

                    return;
                }
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(contentFrameId, paymentFragment);
                transaction.addToBackStack("list");
                transaction.commit();
                return;
            case "stock":
                stockFragment.stockItem = entry.stock;
                // The stock entry's desc field receives the list entry's created value.
                stockFragment.stockItem.desc = entry.created;
                if (stockFragment.isVisible()) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.detach(stockFragment);
                    transaction.attach(stockFragment);
                    transaction.commit();

                    return;
                }
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(contentFrameId, stockFragment);
                transaction.addToBackStack("list");
                transaction.commit();
                return;
            default:
                // Any other type string does nothing further.
                return;
        }

    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default back stack handling; navigateBack chooses between
        // returning to the list and finishing.
        navigateBack();
    }

    // When payment details are destroyed, we move back to the parent list fragment
    @Override
    public void onRefund(Payment item) {
        // The payment is synced first, then the message shows on rootView, then the detail closes.
        item.sync(this);
        Snackbar.make(rootView, R.string.payment_cancelled, Snackbar.LENGTH_SHORT).show();
        navigateBack();
    }
    /**
     * Navigate from a visible detail fragment back to the list fragment; in portrait the list
     * fragment replaces the detail fragment. With no detail fragment visible the activity finishes.
     */
    protected void navigateBack(){
        // Checked in order: order, payment, stock. The first visible one wins, and since select
        // replaces the frame's content only one is shown at a time.
        if(orderFragment != null && orderFragment.isVisible()){
            hideDetailPane();
            listVisible = false;
            // Below extra large the list takes the frame back, using slide animations that mirror
            // the ones select used.
            if(screenLayoutSize  < Configuration.SCREENLAYOUT_SIZE_XLARGE){
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.content_frame, salesFragment);

                // Commit the transaction
                fragmentTransaction.commit();

            }
            return;
        }else if(paymentFragment != null && paymentFragment.isVisible()) {
            hideDetailPane();
            listVisible = false;
            if(screenLayoutSize  < Configuration.SCREENLAYOUT_SIZE_XLARGE){
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.content_frame, salesFragment);

                // Commit the transaction
                fragmentTransaction.commit();

            }
            return;
        } else if(stockFragment != null && stockFragment.isVisible()) {
            hideDetailPane();
            listVisible = false;
            if(screenLayoutSize  < Configuration.SCREENLAYOUT_SIZE_XLARGE){
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.replace(R.id.content_frame, salesFragment);

                // Commit the transaction
                fragmentTransaction.commit();

            }
            return;
        } else {
            // With no detail visible, the shared date range and list flag are reset before
            // finishing, so the next launch starts with no date range.
            startDate = null;
            endDate = null;
            listVisible = true;
            finish();
            // Called after finish so the exit uses the dash back animations.
            overridePendingTransition(R.anim.dash_back_in, R.anim.dash_back_out);
        }
    }

    // Attach the action key press
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onBackPressed, so navigateBack runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void refund(Order item) {
        // Order refunds call markSynced, then show the same message and take the same way back as
        // onRefund.
        item.markSynced(this);
        Snackbar.make(rootView, R.string.payment_cancelled, Snackbar.LENGTH_SHORT).show();
        navigateBack();
    }

    @Override
    public void onStockRefund(StockEntry item) {
        // Stock refunds delete the stock entry; the message shown is the same payment_cancelled
        // string as for payments.
        item.deleteStock(this);
        Snackbar.make(rootView, R.string.payment_cancelled, Snackbar.LENGTH_SHORT).show();
        navigateBack();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so each registration is matched by exactly one
        // unregistration and sync broadcasts reach the receiver only while the activity is in the
        // foreground.
        registerReceiver(  syncReceiver,  new IntentFilter("duka.pesapal.com.sync.action"));
    }
    @Override
    public void onPause (){
        super.onPause();
        unregisterReceiver(syncReceiver);
    }
}
