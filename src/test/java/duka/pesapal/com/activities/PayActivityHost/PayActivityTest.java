/*
 * Robolectric tests of checkout in PayActivity. The Selling helpers log in with stock, fill a cart
 * and open the pay screen. Each test then pays by cash, credit, mobile money or card and checks
 * the local database through number(). The assertions cover order rows, remaining stock, the cart
 * and customer balances. Refused or unfinished payments must record nothing. The checkout cart's
 * total is 290 in these tests.
 */
package duka.pesapal.com.activities.PayActivityHost;

import static duka.pesapal.com.Selling.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;
import duka.pesapal.com.model.Contact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** A sale of two products paid in cash: two order lines, lower stock, the cart emptied and the change shown. */
    @Test
    public void cashSaleIsRecorded() throws Exception {
        Activity pay = Selling.checkout();
        // Pays 500 cash against the 290 total.
        Selling.payCash(pay, "500");

        // number returns a double, hence the delta on every comparison.
        assertEquals(1, number("SELECT COUNT(*) FROM order_in"), 0);
        assertEquals(290, number("SELECT amount FROM order_in"), 0.001);
        assertEquals(2, number("SELECT COUNT(*) FROM order_items"), 0);
        // Each product's stock after the sale is looked up by name; the two cart lines became two
        // order items.
        assertEquals(8, number("SELECT s.stock FROM product_stock s JOIN product p ON p.id = s.product_id WHERE p.name = ?", "Sugar"), 0);
        assertEquals(4, number("SELECT s.stock FROM product_stock s JOIN product p ON p.id = s.product_id WHERE p.name = ?", "Soap"), 0);
        assertEquals(0, number("SELECT COUNT(*) FROM cart"), 0);
        // The change is 500 received minus 290 due, giving 210, shown with the currency and two
        // decimals.
        assertEquals("KES 210.00 Change", ((TextView) pay.findViewById(R.id.cash_change)).getText().toString());
    }

    /** Sugar and Delivery share local id 1: selling both lowers only Sugar's stock, and counts one product and one service. */
    @Test
    public void serviceSoldLeavesProductStock() throws Exception {
        Selling.loginWithGoods().findViewById(R.id.make_a_sale).performClick();
        Activity sales = Screens.open(Screens.nextStarted());
        // Sugar's product id must equal Delivery's service id for this check to mean anything,
        // since a mix-up between the two tables would then show.
        assertEquals(number("SELECT id FROM product WHERE name = ?", "Sugar"), number("SELECT id FROM services WHERE name = ?", "Delivery"), 0);
        for (String item : new String[]{"Delivery", "Sugar"}) {
            ((TabLayout) sales.findViewById(R.id.tabs)).getTabAt(item.equals("Delivery") ? 1 : 0).select();
            Screens.idle(1);
            Selling.tap(sales.getWindow().getDecorView(), item);
            Selling.dialog().findViewById(R.id.add).performClick();
            Selling.dialog().findViewById(R.id.save).performClick();
            Screens.idle(1);
        }
        Selling.cart(sales).findViewById(R.id.charge).performClick();
        Selling.payCash(Screens.open(Screens.nextStarted()), "150");
        // One Sugar was sold, so its stock is expected at 9, and the Delivery line leaves product
        // stock alone.
        assertEquals(9, number("SELECT s.stock FROM product_stock s JOIN product p ON p.id = s.product_id WHERE p.name = ?", "Sugar"), 0);
        // pqty and cqty count the product and the service lines separately, one each.
        assertEquals(1, number("SELECT pqty FROM order_in"), 0);
        assertEquals(1, number("SELECT cqty FROM order_in"), 0);
    }

    /** A credit sale to a customer picked by autocomplete raises that customer's balance. */
    @Test
    public void creditSaleRaisesTheCustomersBalance() throws Exception {
        Activity sales = Selling.salesWithCart();
        Selling.cart(sales).findViewById(R.id.charge).performClick();
        Activity pay = Screens.open(Screens.nextStarted());
        // Choosing credit shows the customer fields; idling lets that finish before typing.
        pay.findViewById(R.id.credit).performClick();
        Screens.idle(1);
        ((EditText) pay.findViewById(R.id.customer_name)).setText("Wanjiku");
        ((EditText) pay.findViewById(R.id.customer_number)).setText("0722000111");
        ((EditText) pay.findViewById(R.id.received)).setText("90");
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        assertEquals(200, number("SELECT c.credit FROM customer_credit c JOIN customer u ON u.id = c.customer_id WHERE u.name = ?", "Wanjiku"), 0.001);
        // Starts a new sale from the same sales screen.
        pay.findViewById(R.id.newsale).performClick();

        Selling.tap(sales.getWindow().getDecorView(), "Soap");
        Selling.dialog().findViewById(R.id.save).performClick();
        pay = Screens.open(new Intent(sales, PayActivity.class));
        pay.findViewById(R.id.credit).performClick();
        Screens.idle(1);
        AutoCompleteTextView name = pay.findViewById(R.id.customer_name);
        // The autocomplete gets its adapter later, so the test waits for it before typing.
        Screens.waitFor(() -> name.getAdapter() != null);
        // The prefix "Wan" should bring up Wanjiku, saved by the first sale, as the first
        // suggestion.
        name.setText("Wan");
        Screens.idle(1);
        assertEquals("Wanjiku", ((Contact) name.getAdapter().getItem(0)).getName());
        // Calling the item listener directly stands in for a tap on the first suggestion, which
        // fills in her number.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("0722000111", ((EditText) pay.findViewById(R.id.customer_number)).getText().toString());
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        // The Soap sale raises her credit from 200 to 250, and the count below shows no second
        // customer was made.
        assertEquals(250, number("SELECT c.credit FROM customer_credit c JOIN customer u ON u.id = c.customer_id WHERE u.name = ?", "Wanjiku"), 0.001);
        assertEquals(1, number("SELECT COUNT(*) FROM customer"), 0);
    }

    /** Mobile money offers its own payment types only, and records the whole total with the picked one. */
    @Test
    public void mobilePaymentRecordsTheType() throws Exception {
        Activity pay = Selling.checkout();
        pay.findViewById(R.id.mobile).performClick();
        Screens.idle(1);
        // The other-payment radio group is hidden once mobile is chosen.
        assertTrue(!pay.findViewById(R.id.radio_group_other).isShown());
        ((RadioButton) pay.findViewById(R.id.pay_bill)).setChecked(true);
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        // Index 1 of mob_pay_type is the payment type expected for the pay_bill button, recorded
        // with the whole 290.
        assertEquals(290, number("SELECT amount FROM order_in WHERE payment_method = 'mobile' AND payment_type = ?",
                pay.getResources().getStringArray(R.array.mob_pay_type)[1]), 0.001);
        assertEquals(0, number("SELECT COUNT(*) FROM cart"), 0);
    }

    /** Card: with no payment app installed the sheet says so and offers the store page, and nothing is recorded. */
    @Test
    public void cardWithoutPaymentAppOffersTheStorePage() throws Exception {
        Activity pay = Selling.checkout();
        pay.findViewById(R.id.card).performClick();
        Screens.idle(1);
        ((EditText) pay.findViewById(R.id.amount)).setText("290");
        pay.findViewById(R.id.next).performClick();
        // With no payment app the sheet shows download_payment_app, and its yes button starts a
        // view intent for the com.android.vending package.
        assertTrue(Selling.find(Selling.dialog(), pay.getString(R.string.download_payment_app)) != null);
        Selling.dialog().findViewById(R.id.toast_yes).performClick();
        Intent store = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // No order is written on the card path.
        assertEquals(0, number("SELECT COUNT(*) FROM order_in"), 0);
    }

    /** Cash short of the total, or none, is refused: nothing is recorded and the cart stays. */
    @Test
    public void shortCashIsRefused() throws Exception {
        Activity pay = Selling.checkout();
        // A cash payment of 0 is tried first, then 200, which is still below 290.
        Selling.payCash(pay, "0");
        ((EditText) pay.findViewById(R.id.received)).setText("200");
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        assertEquals(0, number("SELECT COUNT(*) FROM order_in"), 0);
        // Both cart lines remain, and the received field stays visible for another try.
        assertEquals(2, number("SELECT COUNT(*) FROM cart"), 0);
        assertTrue(pay.findViewById(R.id.received).isShown());
    }
}
