/*
 * Runs every customer screen in one content frame: the customer list, one customer's form, their
 * history, receipt and payment details, credit screens, a payment-method chooser and the cash,
 * mobile and other payment screens. initViews creates each fragment once, and later code only
 * swaps these instances with replace or detach/attach transactions. The swaps are driven by
 * fragment callbacks: onCustomerPicked, the one-letter onAction codes, onPaymentMethodSelected and
 * onEntrySelected. handleBack chooses where back leads from whichever fragment is visible.
 * onEntrySelected stores selectedId, and the refund callbacks use it to drop that history row
 * before going back to the list. On xlarge screens the content frame is hidden on return to the
 * list and shown again when a customer is picked.
 */
package duka.pesapal.com.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.fragments.CashFragment;
import duka.pesapal.com.fragments.CreditLevelCompleteFragment;
import duka.pesapal.com.fragments.CreditLevelFragment;
import duka.pesapal.com.fragments.CustomerFragment;
import duka.pesapal.com.fragments.CustomerFragment2;
import duka.pesapal.com.fragments.CustomersFragment;
import duka.pesapal.com.fragments.MobilePaymentFragment;
import duka.pesapal.com.fragments.OrderFragment;
import duka.pesapal.com.fragments.OtherPaymentFragment;
import duka.pesapal.com.fragments.PayMethodFragment;
import duka.pesapal.com.fragments.PaymentItemFragment;
import duka.pesapal.com.fragments.StockItemFragment;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.model.StockEntry;

public class CustomerActivity extends AppCompatActivity implements CustomerFragment.CustomerListener, CustomersFragment.CustomerSelectListener, CreditLevelFragment.CreditLevelListener, CreditLevelCompleteFragment.CreditLevelCompleteListener, CustomerFragment2.CustomerCallbacks, OrderFragment.OrderActionListener, PayMethodFragment.PaymentMethodListener, CashFragment.CashListener, MobilePaymentFragment.CustomerListener, OtherPaymentFragment.OnOtherPaymentListener, PaymentItemFragment.RefundListener, StockItemFragment.OnStockItemListener {

    /**
     * Replaced by a new Customer on each onCustomerPicked call. Data is loaded only when the id is
     * above 0, so id 0 gives an unloaded instance.
     */
    public static Customer currentCustomer;
    private CreditLevelFragment customerDebtFragment;
    private CreditLevelCompleteFragment customerCreditFragment;
    private CustomerFragment2 customerOrdersFragment;
    private StockItemFragment customerStockFragment;
    private PaymentItemFragment customerPaymentFragment;
    private OtherPaymentFragment otherPaymentFragment;
    private CashFragment cashPaymentFragment;
    private MobilePaymentFragment mobilePaymentFragment;
    private PayMethodFragment creditUpdateFragment;
    private OrderFragment customerReceiptFragment;
    private CustomerFragment customerFormFragment;
    private CustomersFragment customerListFragment;
    private FragmentManager fragmentManager;
    /**
     * Read from the "ID" intent extra, which defaults to 0. Above 0, the activity opens straight
     * on that customer and handleBack skips or finishes instead of returning to the list.
     */
    private int initialCustomerId;
    private androidx.appcompat.app.ActionBar actionBar;
    CoordinatorLayout rootLayout;
    FrameLayout contentFrame;
    private Toolbar toolbar;
    /**
     * The size class from the configuration's screenLayout, compared against
     * SCREENLAYOUT_SIZE_XLARGE to decide whether the frame is hidden or shown.
     */
    int screenSize;
    /**
     * Set to R.id.content_frame, the same id some transactions here use directly.
     */
    int contentFrameId;
    /**
     * Position of the last tapped entry in customerOrdersFragment.purchases; the refund callbacks
     * remove the row at this position.
     */
    int selectedId;

    /**
     * Marks the order synced, drops the tapped row, shows a short snackbar and then returns to the
     * list through onAction("l"). This depends on onEntrySelected having run first for the same
     * entry.
     */
    @Override
    public void refund(Order order) {
        order.markSynced(this);
        customerOrdersFragment.purchases.remove(selectedId);
        Snackbar.make(rootLayout,
                R.string.order_refunded,
                Snackbar.LENGTH_SHORT).show();

        onAction("l");

    }

    /**
     * Same sequence as refund, except the stock entry is deleted instead of marked synced.
     */
    @Override
    public void onStockRefund(StockEntry stockEntry) {

        stockEntry.deleteStock(this);
        customerOrdersFragment.purchases.remove(selectedId);
        Snackbar.make(rootLayout,
                R.string.stock_cancelled,
                Snackbar.LENGTH_SHORT).show();

        onAction("l");
    }

    @Override
    public void onPaymentMethodSelected(String str) {
        FragmentTransaction transaction;
        switch (str) {
            case "mobile":
                getSupportActionBar().setTitle(R.string.payment_mobile);
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, mobilePaymentFragment);
                transaction.commit();
                break;
            case "other":
                getSupportActionBar().setTitle(R.string.payment_other);
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, otherPaymentFragment);
                transaction.commit();
                break;
            case "cash":
                getSupportActionBar().setTitle(R.string.payment_cash);
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, cashPaymentFragment);
                transaction.commit();
                break;
        }

    }

    @Override
    public void onAction(String type) {

        FragmentTransaction transaction;

        switch (type) {
            case "u":
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, creditUpdateFragment);
                transaction.commit();
                toolbar.setTitle(getString(R.string.customer_update_credit));


                break;

            case "c":
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, customerCreditFragment);
                transaction.commit();
                break;

            case "l":
                actionBar.setTitle(R.string.title_activity_customer);
                // If the check passes, the same fragment gets detach then attach in one transaction with no
                // animation. Otherwise it replaces content_frame, sliding back. In both cases the
                // content frame is then hidden on xlarge screens.
                if (customerListFragment.isVisible()) {
                    // Detaching and reattaching destroys and rebuilds the list's view, so it
                    // redraws from current data without leaving the screen.
                    transaction = fragmentManager.beginTransaction();
                    transaction.detach(customerListFragment);
                    transaction.attach(customerListFragment);
                } else {

                    transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.replace(R.id.content_frame, customerListFragment);
                }
                transaction.commit();
                // Runs after either branch. The commit itself is carried out later, while the
                // frame is hidden at once.
                hideContentFrame();

                break;

            case "a":
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(contentFrameId, customerOrdersFragment);
                transaction.commit();

                break;


        }

    }

    @Override
    public void onCustomerPicked(int i) {
        FragmentTransaction transaction;

        showContentFrame();

        currentCustomer = new Customer(this);
        currentCustomer.id = i;
        if (i > 0)
            currentCustomer.load();

        // Same two-way pattern as case "l": detach then attach if the check passes, otherwise a forward
        // replace that also sets the update title.
        if (customerFormFragment.isVisible()) {
            transaction = fragmentManager.beginTransaction();
            transaction.detach(customerFormFragment);
            transaction.attach(customerFormFragment);
        } else {
            actionBar.setTitle(R.string.customer_update);

            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(contentFrameId, customerFormFragment);
        }


        transaction.commit();

    }

    @Override
    public void onEntrySelected(ActivityEntry entry) {
        // The tapped entry's place in the history, so a refund drops that row.
        selectedId = customerOrdersFragment.purchases.indexOf(entry);
        Fragment detail;
        // A sale is checked before a payment, and an entry with neither returns without a
        // transaction, although selectedId has already been updated. The detail fragment gets its
        // data through a public field before it is shown.
        if (entry.sale != null) {
            customerReceiptFragment.order = entry.sale;
            detail = customerReceiptFragment;
        } else if (entry.payment != null) {
            customerPaymentFragment.item = entry.payment;
            detail = customerPaymentFragment;
        } else {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(contentFrameId, detail);
        transaction.commit();
    }

    protected void handleBack() {

        // The first matching branch wins, so the order of these checks decides where back leads.
        // initialCustomerId above 0 means the activity was opened for one customer. In that case
        // back from the credit screen skips the list, and back from customerFormFragment finishes.
        if (customerCreditFragment != null && customerCreditFragment.isVisible() && this.initialCustomerId <= 0) {
            onAction("l");
        } else if ((customerDebtFragment != null && customerDebtFragment.isVisible()) || (customerOrdersFragment != null && customerOrdersFragment.isVisible())) {
            actionBar.setTitle(R.string.customer_update);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(contentFrameId, customerFormFragment);
            transaction.commit();
        } else if ((customerOrdersFragment != null && customerOrdersFragment.isVisible()) || (customerReceiptFragment != null && customerReceiptFragment.isVisible()) || (customerPaymentFragment != null && customerPaymentFragment.isVisible()) || (customerStockFragment != null && customerStockFragment.isVisible())) {
            actionBar.setTitle(R.string.title_activity_customer);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(contentFrameId, customerOrdersFragment);
            transaction.commit();
            toolbar.setTitle(getString(R.string.customer_activity));
        } else if (customerFormFragment != null && customerFormFragment.isVisible() && CustomerFragment.isEditing) {
            customerFormFragment.hideEditForm();
            showUpdateTitle();
        } else if (customerFormFragment != null && customerFormFragment.isVisible() && this.initialCustomerId > 0) {
            finish();
        } else if (customerFormFragment != null && customerFormFragment.isVisible()) {
            // The form is removed before onAction("l"), which then puts the list back in the
            // frame.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(customerFormFragment);
            transaction.commit();
            onAction("l");
        } else if ((creditUpdateFragment != null && creditUpdateFragment.isVisible()) || (cashPaymentFragment != null && cashPaymentFragment.isVisible()) || (mobilePaymentFragment != null && mobilePaymentFragment.isVisible()) || (otherPaymentFragment != null && otherPaymentFragment.isVisible())) {

            actionBar.setTitle(R.string.customer_update);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(contentFrameId, customerFormFragment);
            transaction.commit();
            showUpdateTitle();

        } else {
            finish();
        }
        // Runs after every branch, including the two that finish the activity.
        overridePendingTransition(R.anim.dash_back_in, R.anim.dash_back_out);
    }

    /**
     * Must follow setContentView. It puts the list in the frame and then, for an "ID" extra above
     * 0, calls onCustomerPicked, whose later transaction replaces the list with that customer's
     * form.
     */
    protected void initViews() {
        contentFrameId = R.id.content_frame;

        // Masking keeps only the size bits. SCREENLAYOUT_SIZE_XLARGE is the largest class the
        // platform defines, so the >= checks match xlarge screens.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        this.initialCustomerId = getIntent().getIntExtra("ID", 0);

        fragmentManager = getSupportFragmentManager();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.box);
        contentFrame = findViewById(R.id.content_frame);


        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        actionBar.setTitle(R.string.title_activity_customer);

        customerListFragment = new CustomersFragment();
        customerFormFragment = new CustomerFragment();
        customerDebtFragment = new CreditLevelFragment();
        customerCreditFragment = new CreditLevelCompleteFragment();
        cashPaymentFragment = new CashFragment();
        creditUpdateFragment = new PayMethodFragment();
        mobilePaymentFragment = new MobilePaymentFragment();
        otherPaymentFragment = new OtherPaymentFragment();
        // Set right after construction, before this fragment is ever shown.
        creditUpdateFragment.creditEnabled = false;
        customerReceiptFragment = new OrderFragment();
        customerStockFragment = new StockItemFragment();
        customerPaymentFragment = new PaymentItemFragment();
        customerOrdersFragment = new CustomerFragment2();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, customerListFragment);
        transaction.commit();

        if (initialCustomerId > 0)
            onCustomerPicked(initialCustomerId);
    }

    /**
     * Only on xlarge screens: the form's menu items are hidden along with the frame, so its
     * options do not stay in the toolbar.
     */
    protected void hideContentFrame() {

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            customerFormFragment.setMenuVisibility(false);
            contentFrame.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super runs first so fragments can get their results, then a RESULT_OK reply to request
        // 3210 goes to CustomerFragment's static image handler.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 3210) {
            CustomerFragment.handleImageResult(intent);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.dash_go_in, R.anim.dash_go_out);
        setContentView(R.layout.customer_list);
        initViews();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Sends the back key to handleBack and consumes it.
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        handleBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up goes through onBackPressed and so follows the same handleBack rules.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

    }

    /**
     * Sets the title and navigation icon on the toolbar directly rather than through actionBar.
     */
    void showUpdateTitle() {

        toolbar.setTitle(getString(R.string.customer_update));
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back_inverted);
    }

    /**
     * Does nothing below xlarge, since hideContentFrame never hides the frame on smaller screens.
     */
    protected void showContentFrame() {

        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            contentFrame.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onRefund(Payment payment) {
        payment.sync(this);
        customerOrdersFragment.purchases.remove(selectedId);
        Snackbar.make(rootLayout,
                R.string.payment_cancelled,
                Snackbar.LENGTH_SHORT).show();

        onAction("l");
    }

}
