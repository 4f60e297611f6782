/*
 * Runs the payment flow inside one content frame by swapping between an expenses screen, a history
 * list, supplier and cashier pickers, a payment form and a completion screen.
 * onTransactionTypeSelected routes by a type string, first to a picker and then to the form. The
 * chosen supplier or cashier is passed through static fields, and its id is copied into the form's
 * paymentId. The form reports back through onPayOut, which starts a sync and shows the completion
 * screen with the amount as its title. goBack undoes one step based on which fragment is currently
 * added, and finishes only from the expenses screen.
 */
package duka.pesapal.com.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import duka.pesapal.com.R;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.callbacks.QuantityListener;
import duka.pesapal.com.callbacks.TextListener;
import duka.pesapal.com.fragments.CashiersFragment;
import duka.pesapal.com.fragments.PaymentCompleteFragment;
import duka.pesapal.com.fragments.PaymentFormFragment;
import duka.pesapal.com.fragments.PaymentFragment;
import duka.pesapal.com.fragments.PaymentListFragment;
import duka.pesapal.com.fragments.SupplierListFragment;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.ReceiptUtils;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, QuantityListener, TextListener, ItemUpdateListener, PaymentFormFragment.PayOutListener, PaymentCompleteFragment.OnCompleteMakePaymentListener {


    /**
     * Static, so it is shared by every instance of this activity; initViews reassigns it on each
     * creation.
     */
    private static FragmentManager fragmentManager;
    public static Toolbar toolbar;
    /**
     * Static, so a selection made here outlives this activity instance. onTransactionTypeSelected clears the
     * other selection whenever one path is taken.
     */
    public static Cashier cashierSelection;
    private ActionBar actionBar;
    /**
     * True only while the form was opened with the exact type "supplier"; goBack then returns to
     * the supplier list instead of the expenses screen.
     */
    boolean selectingSupplier = false;
    private SharedPreferences preferences;
    /**
     * Not assigned here except to null; onTransactionTypeSelected reads its id on the "supplier"
     * path and clears it on the "cashier" path.
     */
    public static Supplier supplierSelection;


    PaymentListFragment selectionFragment;
    PaymentFormFragment payFragment;
    PaymentFragment expensesFragment;
    SupplierListFragment supplierFragment;
    CashiersFragment cashierFragment;

    PaymentCompleteFragment completeFragment;


    @Override
    public void add(int index) {
        onMoreRequested();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.dash_go_in, R.anim.dash_go_out);
        setContentView(R.layout.payment);
        initViews();
    }

    protected void initViews() {

        preferences = getSharedPreferences("dpcpkP", MODE_PRIVATE);
        String accountType = preferences.getString("pust", "");


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(R.string.expenses);
        fragmentManager = getSupportFragmentManager();
        selectionFragment = new PaymentListFragment();
        payFragment = new PaymentFormFragment();
        expensesFragment = new PaymentFragment();
        supplierFragment = new SupplierListFragment();
        cashierFragment = new CashiersFragment();

        completeFragment = new PaymentCompleteFragment();


        // The "CUSTOMER" and "SUPPLIER" extras feed the history list's typeFilter and
        // statusFilter; a missing extra becomes 0.
        selectionFragment.typeFilter = getIntent().getIntExtra("CUSTOMER",0);
        selectionFragment.statusFilter = getIntent().getIntExtra("SUPPLIER", 0);


        // Any positive typeFilter labels the list "customer": CUSTOMER=2 gives "customer", while 0
        // or a negative value gives "supplier".
        selectionFragment.customerName = selectionFragment.typeFilter>0 ? "customer":"supplier";

        // The expenses screen is added only when the frame is empty; after recreation the restored
        // fragment stays, so adding here would stack a second one on top.
        if (fragmentManager.findFragmentById(R.id.content_frame) == null){
            FragmentTransaction action = fragmentManager.beginTransaction();
            action.add(R.id.content_frame, expensesFragment);
            action.commit();
        }


    }



    @Override
    public void setEnabledState(boolean enabled) {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        // The form is asked to submit only while it is attached; this branch does not return, so
        // the item falls through to the later checks and super.
        if (id == R.id.action_forward){
            if (payFragment != null && payFragment.isAdded()){
                payFragment.submitPayOut();
            }

        }
        // History shows the selection fragment, and the search action below requires that fragment
        // to be added before it opens its search bar.
        if (id == R.id.action_history){
            actionBar.setTitle(R.string.payment_history);
            fragmentManager.beginTransaction().replace(R.id.content_frame, selectionFragment).commit();
            return true;
        }
        if (id == R.id.action_search && selectionFragment.isAdded()){
            selectionFragment.toggleSearchBar(true);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the back press both go through goBack, so fragment steps are undone
        // before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    protected void goBack(){
        // This case must be checked first, because the payment form also satisfies the general
        // condition below.
        boolean moveToSuppliers = (payFragment != null && payFragment.isAdded() && selectingSupplier);
        if (moveToSuppliers){
            actionBar.setTitle(R.string.make_payment_select_supplier);
            FragmentTransaction action = fragmentManager.beginTransaction();
            action.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            action.replace(R.id.content_frame, supplierFragment);
            action.commit();
        }
        else if (supplierFragment != null && supplierFragment.isAdded() || payFragment != null && payFragment.isAdded() || cashierFragment != null && cashierFragment.isAdded() || selectionFragment.isAdded()){
            actionBar.setTitle(R.string.expenses);
            FragmentTransaction action = fragmentManager.beginTransaction();
            action.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            action.replace(R.id.content_frame, expensesFragment);
            action.commit();
        }else {
            finish();
            overridePendingTransition(R.anim.dash_back_in, R.anim.dash_back_out);
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onTransactionTypeSelected(String value) {
        payFragment.transactionType = value;
        // Only the exact "supplier" sets this; "supplier.pay" and every other value clear it.
        selectingSupplier = TextUtils.equals(value, "supplier");
        boolean supplier = TextUtils.equals(value, "supplier.pay");
        if (supplier){
            actionBar.setTitle(R.string.make_payment_select_supplier);
            FragmentTransaction action = fragmentManager.beginTransaction();
            action.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            action.replace(R.id.content_frame, supplierFragment);
            action.commit();
        }else {
            if (TextUtils.equals(value, "cashier.pay")){
                actionBar.setTitle(R.string.select_cashier);
                FragmentTransaction action = fragmentManager.beginTransaction();
                action.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                action.replace(R.id.content_frame, cashierFragment);
                action.commit();
            }else {
                if (TextUtils.equals(value, "supplier")){
                    // Clearing the other selection leaves only one payee set when the form opens.
                    PaymentActivity.cashierSelection = null;
                    actionBar.setTitle(R.string.make_payment_pay_supplier);
                    // supplierSelection must be set before "supplier" is selected, since its id is
                    // read directly.
                    payFragment.paymentId = PaymentActivity.supplierSelection.id;
                }
                else if (TextUtils.equals(value, "cashier")){
                    PaymentActivity.supplierSelection = null;
                    actionBar.setTitle(R.string.make_payment_pay_cashier);
                    payFragment.paymentId = PaymentActivity.cashierSelection.id;
                }else {
                    actionBar.setTitle(R.string.make_payment_pay_other);
                    payFragment.paymentId = 0;
                }
                FragmentTransaction action = fragmentManager.beginTransaction();
                action.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                action.replace(R.id.content_frame, payFragment);
                action.commit();
            }

        }
    }

    @Override
    public void onItemUpdated(int id, String name) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only an OK result with request code 12345 is handled; it returns to the supplier list so
        // a choice can be made again.
        if (requestCode == 12345 && resultCode==RESULT_OK){
            int storeId = result.getIntExtra("store", 0);
            actionBar.setTitle(R.string.make_payment_select_supplier);
            FragmentTransaction action = fragmentManager.beginTransaction();
            action.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            action.replace(R.id.content_frame, supplierFragment);
            action.commit();
        }
    }

    @Override
    public void onMoreRequested() {
        actionBar.setTitle(R.string.expenses);
        // Restores the back arrow that onPayOut swaps for a clear icon.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back_inverted);
        FragmentTransaction action = fragmentManager.beginTransaction();
        action.replace(R.id.content_frame, expensesFragment);
        action.commit();
    }

    @Override
    public void onPayOut(double amount) {


        ReceiptUtils.startSync(this);
        // The expenses title is replaced three lines below; the final title joins the currency
        // prefix and the amount, so prefix P and 250.0 give "P250.0", since the double prints with
        // its decimal.
        actionBar.setTitle(R.string.expenses);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white);
        String locale = ReceiptUtils.getCurrencyPrefix(this);
        actionBar.setTitle(locale + amount);
        FragmentTransaction action = fragmentManager.beginTransaction();
        action.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        action.replace(R.id.content_frame, completeFragment);
        action.commit();

    }
}
