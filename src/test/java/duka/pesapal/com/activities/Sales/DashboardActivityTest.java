/*
 * Robolectric tests of the sales screen, reached from the home tab's "make a sale" card after
 * Selling.loginWithGoods. The Selling helpers tap a view by its text, return the latest dialog,
 * and run SQL on the cart table, so the tests check both what the screen shows and what the cart
 * stored. The first test covers search, the services tab and the "add new" rows. The second fills
 * the cart from two product taps and a typed amount.
 */
package duka.pesapal.com.activities.Sales;

import static duka.pesapal.com.Selling.dialog;
import static duka.pesapal.com.Selling.number;
import static duka.pesapal.com.Selling.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;
import duka.pesapal.com.activities.AddServiceActivity;
import duka.pesapal.com.activities.CartActivity;
import duka.pesapal.com.activities.ProductActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /**
     * With all synced, opening the sales screen starts no sync; search narrows the list; the
     * services tab lists services; the "add new" rows open the product and service forms.
     */
    @Test
    public void searchTabsAndAddNewRows() throws Exception {
        Activity home = Selling.loginWithGoods();
        home.findViewById(R.id.make_a_sale).performClick();
        Activity sales = Screens.open(Screens.nextStarted());
        // With everything already synced, opening the sales screen must not start any service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        View screen = sales.getWindow().getDecorView();
        sales.findViewById(R.id.search_icon).performClick();
        ((TextView) sales.findViewById(R.id.search)).setText("soa");
        Screens.idle(1);
        assertTrue(Screens.texts(sales).contains("Soap"));
        assertTrue(!Screens.texts(sales).contains("Sugar"));
        sales.findViewById(R.id.cancel_search).performClick();

        tap(screen, sales.getString(R.string.add_new_product));
        // The "add new product" row must start the product form.
        assertEquals(ProductActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        ((TabLayout) sales.findViewById(R.id.tabs)).getTabAt(1).select();
        Screens.idle(1);
        assertTrue(Screens.texts(sales).contains("Delivery"));
        // Delivery's row has an empty stock field, since a service has no stock count.
        assertEquals("", ((TextView) ((View) Selling.find(screen, "Delivery").getParent()).findViewById(R.id.stock)).getText().toString());
        tap(screen, sales.getString(R.string.add_new_service));
        assertEquals(AddServiceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** From the home tab's sales card: two products tapped into the cart, a typed amount from the keypad, then the cart. */
    @Test
    public void itemsAndTypedAmountGoIntoTheCart() throws Exception {
        Activity home = Selling.loginWithGoods();
        home.findViewById(R.id.make_a_sale).performClick();
        Activity sales = Screens.open(Screens.nextStarted());
        View screen = sales.getWindow().getDecorView();

        tap(screen, "Sugar");
        View quantity = dialog();
        assertEquals("Sugar", ((TextView) quantity.findViewById(R.id.product_name)).getText().toString());
        // The remove button is hidden on this first pick of Sugar.
        assertEquals(View.GONE, quantity.findViewById(R.id.remove_item).getVisibility());
        // Two adds give Sugar a quantity of 2 in the cart, and one add gives Soap 1, so the dialog
        // starts from zero.
        quantity.findViewById(R.id.add).performClick();
        quantity.findViewById(R.id.add).performClick();
        quantity.findViewById(R.id.save).performClick();
        tap(screen, "Soap");
        dialog().findViewById(R.id.add).performClick();
        dialog().findViewById(R.id.save).performClick();
        Screens.idle(1);
        // Two Sugars plus one Soap come to 290.
        assertEquals("KES 290.00", ((TextView) sales.findViewById(R.id.total)).getText().toString());

        TabLayout tabs = sales.findViewById(R.id.tabs);
        // Tab 2 is the keypad. The later totals imply that the digits 1 5 0 0 0 give 150.00, with
        // the last two digits as cents: 440 − 290 = 150.
        tabs.getTabAt(2).select();
        for (String key : new String[]{"1", "5", "0", "0", "0", "+"}) tap(screen, key);
        dialog().findViewById(R.id.save).performClick();
        Screens.idle(1);

        // Three cart rows: Sugar, Soap and the typed amount.
        assertEquals(3, number("SELECT COUNT(*) FROM cart"), 0);
        // The item count is 4: Sugar's 2, Soap's 1 and 1 for the typed amount.
        assertEquals("4", ((TextView) sales.findViewById(R.id.total_items_tv)).getText().toString());
        // The stored line totals must add up to the 440 shown on screen, within a small tolerance
        // for floating point.
        assertEquals(440, number("SELECT SUM(total) FROM cart"), 0.001);
        assertEquals(2, number("SELECT qty FROM cart WHERE name = ?", "Sugar"), 0);
        assertEquals("KES 440.00", ((TextView) sales.findViewById(R.id.total)).getText().toString());
        // Calls the menu handler directly with a fake menu item instead of clicking the toolbar,
        // then expects the cart screen.
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.go_to_cart));
        assertEquals(CartActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
