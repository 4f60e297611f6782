/*
 * Robolectric tests of the dashboard host: its bottom navigation, home shortcuts, store popup,
 * account tab and the sales balance on the home tab. Data meant to come from the server is seeded
 * by synced, which registers the merchant as a different install and posts rows to the sync
 * endpoint. The local login then pulls those rows down. The merchant's balance is expected to come
 * from the API's total, and the cashier's from summing local sales, including one that was never
 * synced.
 */
package duka.pesapal.com.activities.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Taps;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.AddServiceActivity;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.activities.LoginActivity;
import duka.pesapal.com.activities.ManageActivity;
import duka.pesapal.com.activities.PaymentActivity;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.activities.SalesActivity;
import duka.pesapal.com.activities.SettingsActivity;
import duka.pesapal.com.activities.Sales.DashboardActivity;
import duka.pesapal.com.activities.Stock.StockActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.model.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashBoardHostTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /**
     * Uses the same timestamp layout as the created fields the rows carry. Locale.ENGLISH keeps
     * the digits ASCII whatever the default locale is.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Another install of the merchant's app has synced these rows to the API (merchant 1, main store 2). */
    private static void synced(String rows) throws Exception {
        // Registration comes first so that the posted rows belong to the merchant. The JSON is
        // built by concatenation, so the phone and password must contain no quotes.
        Accounts.post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\"" + Accounts.PHONE
                + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + Accounts.PASSWORD + "\",\"device\":\"other\"}");
        Accounts.post("Syncronize", rows);
    }

    private static String balance(Activity dashboard) {
        return ((TextView) dashboard.findViewById(R.id.sales_default)).getText().toString();
    }

    /** Job 1: the bottom nav swaps the home and account tabs and opens the activity log; the toolbar names the business. */
    @Test
    public void bottomNavigation() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // With a single store the toolbar shows the business name in capitals and the store
        // switcher is hidden.
        assertEquals("MAMA DUKA", ((TextView) dashboard.findViewById(R.id.store_title)).getText().toString());
        assertFalse(dashboard.findViewById(R.id.stores).isShown());
        // Each tap must show that tab's own view; the activity tab starts SalesActivity instead of
        // swapping content.
        Taps.tab(dashboard, R.id.account);
        assertTrue(dashboard.findViewById(R.id.version).isShown());
        Taps.tab(dashboard, R.id.activity);
        assertEquals(SalesActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Taps.tab(dashboard, R.id.store);
        assertTrue(dashboard.findViewById(R.id.sales_default).isShown());
    }

    /** Job 2: the shortcuts open their screens; with a second store the popup switches the current store. */
    @Test
    public void homeShortcutsAndStorePopup() throws Exception {
        // One extra store is on the API before login, so the merchant has two stores, which is
        // what makes the switcher show.
        synced("{\"stores\":[{\"ID\":0,\"Id\":5,\"name\":\"Branch\",\"merchant\":1,\"created\":\"" + now() + "\"}]}");
        Activity dashboard = Accounts.loginMerchant();
        // The two arrays pair by index: each shortcut must start the screen class at the same
        // position.
        int[] views = {R.id.make_a_sale, R.id.make_payment, R.id.update_stock, R.id.manage_customers, R.id.add_new_product, R.id.add_new_service};
        Class<?>[] screens = {DashboardActivity.class, PaymentActivity.class, StockActivity.class, CustomerActivity.class, ProductActivity.class, AddServiceActivity.class};
        for (int i = 0; i < views.length; i++) {
            dashboard.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), Screens.nextStarted().getComponent().getClassName());
        }
        assertTrue(dashboard.findViewById(R.id.stores).isShown());
        // After login the title shows the synced branch, not the main store.
        assertEquals("Branch", ((TextView) dashboard.findViewById(R.id.store_title)).getText().toString());
        dashboard.findViewById(R.id.stores).performClick();
        // Picking the main store in the popup restarts the host, whose title then shows that
        // store.
        Taps.pick("Mama Duka");
        Intent restart = Screens.nextStarted();
        assertEquals(DashBoardHost.class.getName(), restart.getComponent().getClassName());
        Activity again = Screens.open(restart);
        assertEquals("Mama Duka", ((TextView) again.findViewById(R.id.store_title)).getText().toString());
    }

    /** Job 3: the account tab shows the user and the manager items, and opens manage and settings. */
    @Test
    public void accountTab() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        Taps.tab(dashboard, R.id.account);
        // The tab shows the initials, the name, the phone and the version label.
        assertTrue(Screens.texts(dashboard).containsAll(java.util.Arrays.asList("MD", "Mama Duka", Accounts.PHONE, "V35.4")));
        dashboard.findViewById(R.id.manage_business).performClick();
        assertEquals(ManageActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        dashboard.findViewById(R.id.settings).performClick();
        Intent settings = Screens.nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is started with the action "as", and the dashboard finishes itself as it opens.
        assertEquals("as", settings.getAction());
        assertTrue(dashboard.isFinishing());
    }

    /** The merchant's balance is the API's total of today's synced sales for the store. */
    @Test
    public void merchantBalanceFromApi() throws Exception {
        // A purchase of 250 dated now sits on the API for store 2. The balance arrives
        // asynchronously, so the test polls for it.
        synced("{\"purchases\":[{\"ID\":0,\"Id\":7,\"store\":2,\"amount\":250,\"created\":\"" + now() + "\"}]}");
        Activity dashboard = Accounts.loginMerchant();
        Screens.waitFor(() -> balance(dashboard).contains("250"));
    }

    /**
     * A cashier gets the cashier menu and no manager items; the balance is the local total of today's
     * sales (an imported one, made in the first minutes of an hour, and a sale not yet synced), not
     * the API's total.
     */
    @Test
    public void cashierBalanceFromLocalSales() throws Exception {
        // A cashier on store 2, plus a purchase stamped 00:05:00 on today's date, so the local
        // total must count a sale from early in the day.
        synced("{\"cashiers\":[{\"ID\":0,\"Id\":3,\"name\":\"Kim\",\"number\":\"0722000111\",\"pin\":\"4321\",\"store\":2}],"
                + "\"purchases\":[{\"ID\":0,\"Id\":7,\"store\":2,\"amount\":250,\"created\":\"" + now().substring(0, 10) + " 00:05:00\"}]}");
        Context context = ApplicationProvider.getApplicationContext();
        // Three preference values are written before LoginActivity is built; commit writes them
        // synchronously, so they are in place when it is created.
        context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).edit()
                .putString("pust", "c").putString("pco", "KE").putString("pc", "KES").commit();
        // Built with a MAIN action intent, and setup() runs it through create, start and resume.
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent("MAIN")).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("0722000111");
        ((EditText) login.findViewById(R.id.password)).setText("4321");
        login.findViewById(R.id.next).performClick();
        Activity dashboard = Screens.open(Screens.nextStarted());
        // For a cashier the first tab is titled bar_sell.
        assertEquals(context.getString(R.string.bar_sell), ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).getMenu().findItem(R.id.store).getTitle().toString());
        // 250 is the imported purchase only.
        assertEquals("KES 250", balance(dashboard));
        // A 75 sale inserted directly into order_in bypasses sync, so only a local total can
        // include it.
        ContentValues sale = new ContentValues();
        sale.put("amount", 75.0);
        sale.put("store", Store.findMainStore(context).id);
        sale.put("created", now());
        PosDatabase.getDatabase(context).insert("order_in", null, sale);
        // For a cashier the manager item must be hidden; the round trip through the tabs also
        // recomputes the balance as 250 + 75 = 325.
        Taps.tab(dashboard, R.id.account);
        assertFalse(dashboard.findViewById(R.id.manage_business).isShown());
        Taps.tab(dashboard, R.id.store);
        assertEquals("KES 325", balance(dashboard));
    }
}
