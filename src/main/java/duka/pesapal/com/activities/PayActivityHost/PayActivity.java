package duka.pesapal.com.activities.PayActivityHost;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.fragments.CashFragment;
import duka.pesapal.com.fragments.CompletePaymentFragment;
import duka.pesapal.com.fragments.CreditPaymentFragment;
import duka.pesapal.com.fragments.MobilePaymentFragment;
import duka.pesapal.com.fragments.OtherPaymentFragment;
import duka.pesapal.com.fragments.PayMethodFragment;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

/**
 * Checkout for the stored cart. It shows the payment methods, then the form of the picked method
 * in content_frame. Every form hands back an Order, which is saved with the cart rows, and the cart
 * is emptied before the completion screen shows.
 */
public class PayActivity extends AppCompatActivity implements PayMethodFragment.PaymentMethodListener,
        CashFragment.PaymentListener, CreditPaymentFragment.PaymentListener,
        MobilePaymentFragment.MobilePaymentListener, OtherPaymentFragment.OtherPaymentListener {

    /**
     * Static so the payment fragments read the cart total and quantity without arguments. They are
     * set in onCreate from the stored cart.
     */
    public static double totalAmount;
    public static int count;
    /**
     * The last saved order and its method, read by CompletePaymentFragment.
     */
    public static Order payment;
    public static String paymentMethod;

    private FragmentManager fragmentManager;
    private PayHostViewModel viewModel;
    private CompletePaymentFragment completeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.activity_payment_title);
        }

        // {total, discount, qty} summed over the cart table.
        String[] totals = new CartItem().loadTotals(this);
        totalAmount = Double.parseDouble(totals[0]);
        count = Integer.parseInt(totals[2]);

        viewModel = new ViewModelProvider(this).get(PayHostViewModel.class);
        viewModel.setTotal(ReceiptUtils.getCurrencyPrefix(this) + InputValidator.formatAmount(totalAmount));

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, new PayMethodFragment());
            transaction.commit();
        }
    }

    @Override
    public void onPaymentMethodSelected(String method) {
        Fragment form;
        switch (method) {
            case "cash":
                form = new CashFragment();
                break;
            case "credit":
                form = new CreditPaymentFragment();
                break;
            case "mobile":
                form = new MobilePaymentFragment();
                break;
            case "card":
                viewModel.setSabiOption(getString(R.string.card));
                form = new CardPaymentFragment();
                break;
            case "sabi":
                viewModel.setSabiOption(method);
                form = new CardPaymentFragment();
                break;
            case "other":
                form = new OtherPaymentFragment();
                break;
            default:
                return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.content_frame, form);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPaymentSubmitted(Order order) {
        // The order copies the cart rows into order_items, so the cart is emptied only after it.
        // A save that was rolled back keeps the cart and the form.
        if (!order.save()) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        // Reloads the saved row and lines (date, currency, items), which the receipts read.
        order.refresh();
        payment = order;
        paymentMethod = order.paymentMethod;
        CartItem.clearCart(this);
        ReceiptUtils.startSync(this);

        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        completeFragment = new CompletePaymentFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.content_frame, completeFragment);
        transaction.commit();
    }

    @Override
    public void onOtherPayment(Order order) {
        onPaymentSubmitted(order);
    }

    @Override
    public void onCancelRequested() {
        fragmentManager.popBackStack();
    }

    /**
     * The completion screen asks for storage through this activity (codes 103 and 104), so the
     * result is handed back to it to send the receipt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (completeFragment != null && completeFragment.isAdded()) {
            completeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The sale is already saved once the completion screen shows, so back leaves checkout.
        if (completeFragment != null && completeFragment.isVisible()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
