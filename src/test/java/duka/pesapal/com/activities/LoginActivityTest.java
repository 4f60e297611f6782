/*
 * Robolectric tests that drive the login flows end to end. A merchant or cashier registered
 * through Accounts goes from registration to the setup screen, picks a user type and country,
 * types credentials and lands on DashBoardHost. Store data is pushed beforehand by posting to
 * "Syncronize". After login, row() reads the local database to check that the data arrived with
 * the right links and totals. Logins need registerMerchant to run first, and addCashier as well
 * for cashier logins.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.model.Cashier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit applies Accounts.Api around each test, so the registration, sync and login steps below
     * run while it is in place.
     */
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** A merchant logs in with phone and password and reaches the dashboard. */
    @Test
    public void merchantLogsIn() throws Exception {
        // loginMerchant returns the activity opened after login, so its class shows whether the
        // login went through.
        Activity dashboard = Accounts.loginMerchant();
        assertEquals(DashBoardHost.class, dashboard.getClass());
    }

    /** Registration's login → setup as merchant in Tanzania → phone and password → the account's data → dashboard. */
    @Test
    public void merchantSetsUpAndLogsIn() throws Exception {
        Accounts.registerMerchant();
        // Merchant setup with the "tz" country code; the login screen it returns takes the typed
        // phone and password.
        Activity login = setUp(true, "tz");
        Accounts.typeLogin(login, Accounts.PHONE, Accounts.PASSWORD);
        // Screens.nextStarted gives the intent the login screen started after a successful answer,
        // and Screens.open builds that activity.
        Activity dashboard = Screens.open(Screens.nextStarted());
        assertEquals(DashBoardHost.class, dashboard.getClass());
        // The country typed as "tz" is expected back upper-cased as "TZ" under "pco" in the
        // "dpcpkP" preferences, and the business name under "bn".
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        assertEquals("TZ", prefs.getString("pco", ""));
        assertEquals("Mama Duka", prefs.getString("bn", ""));
        // The dashboard is expected to show the business name in capitals, while the stored name
        // keeps its case.
        assertTrue(Screens.texts(dashboard).contains("MAMA DUKA"));
        // A positive id shows the cashier row for the merchant's phone was saved with an online
        // id.
        assertTrue(Cashier.getOnlineIdByPhone(dashboard, Accounts.PHONE) > 0);
    }

    /** Setup as cashier → phone and PIN → the merchant's data → the cashier's dashboard. */
    @Test
    public void cashierSetsUpAndLogsIn() throws Exception {
        Accounts.registerMerchant();
        Accounts.addCashier();
        // A cashier setup with the "ke" country code.
        Activity login = setUp(false, "ke");
        Accounts.typeLogin(login, Accounts.CASHIER_PHONE, Accounts.PIN);
        Activity dashboard = Screens.open(Screens.nextStarted());
        assertEquals(DashBoardHost.class, dashboard.getClass());
        // After a cashier login the same preferences hold "c" under "pust".
        assertEquals("c", dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getString("pust", ""));
        assertTrue(Screens.texts(dashboard).contains("MAMA DUKA"));
    }

    /** What another install synced (a customer, supplier, product, sale, stock entry, repayment) comes in with the login. */
    @Test
    public void loginImportsTheAccountsData() throws Exception {
        JsonObject account = Accounts.registerMerchant();
        // The store and cashier ids from the registration answer are spliced into every synced
        // record so the server ties them to this account.
        String store = account.getAsJsonObject("store").get("id").toString();
        String cashier = account.getAsJsonObject("cashier").get("id").toString();
        // Times are built on yesterday's date, since 86400000 ms is one day; the pattern ends in a
        // space so a time such as "08:00:00" can be appended.
        String day = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L));
        // The first sync sends the records that depend on no others; each sends "ID":0, and the
        // answer carries back the "ID" the server assigned.
        JsonObject ids = sync("{\"customers\":[{\"Id\":1,\"ID\":0,\"name\":\"Wanjiku\",\"number\":\"0733000111\",\"email\":\"\","
                + "\"store\":" + store + ",\"created\":\"" + day + "08:00:00\",\"active\":1}],"
                + "\"suppliers\":[{\"Id\":1,\"ID\":0,\"name\":\"Bidco\",\"number\":\"0733000222\",\"store\":" + store
                + ",\"created\":\"" + day + "08:00:00\",\"active\":1}],"
                + "\"products\":[{\"Id\":1,\"ID\":0,\"name\":\"Sugar\",\"category_id\":0,\"serial\":\"\",\"store\":" + store
                + ",\"min\":1,\"reorder\":2,\"max\":50,\"price\":120.0,\"created\":\"" + day + "08:00:00\",\"desc\":\"\",\"active\":1}]}");
        // The server ids of the customer, supplier and product, needed as links by the stock, sale
        // and payment records of the second sync.
        String customer = id(ids, "customers"), supplier = id(ids, "suppliers"), product = id(ids, "products");
        // Second sync: 10 Sugar from Bidco for 1000 on credit, a sale of 2 Sugar at 120 to Wanjiku
        // paid 140 cash and 100 credit, and a 50 repayment from her.
        sync("{\"stock\":[{\"Id\":1,\"ID\":0,\"active\":1,\"qty\":10,\"cashier\":" + cashier + ",\"store\":" + store
                + ",\"fs\":0,\"ts\":0,\"amount\":1000.0,\"credit\":1,\"product\":" + product + ",\"supplier\":" + supplier
                + ",\"created\":\"" + day + "09:00:00\"}],"
                + "\"purchases\":[{\"Id\":1,\"ID\":0,\"active\":1,\"cashier\":" + cashier + ",\"store\":" + store
                + ",\"usd\":0,\"amount\":240.0,\"cash\":140.0,\"credit\":100.0,\"cqty\":0,\"pqty\":2,\"customer\":" + customer
                + ",\"created\":\"" + day + "10:00:00\",\"pay_method\":\"cash\",\"customer_data\":\"Wanjiku/0733000111\","
                + "\"pay_method_type\":\"\",\"due_date\":\"" + day + "18:00:00\","
                + "\"items\":[{\"name\":\"Sugar\",\"pid\":" + product + ",\"amount\":120.0,\"qty\":2,\"discount\":0,\"paid\":240.0}]}],"
                + "\"payments\":[{\"Id\":1,\"ID\":0,\"active\":1,\"amount\":50.0,\"pay_method\":\"cash\",\"pay_method_type\":\"\","
                + "\"cashier\":" + cashier + ",\"user\":\"Wanjiku\",\"note\":\"\",\"user_id\":" + customer
                + ",\"item_id\":0,\"user_type\":\"customer\",\"created\":\"" + day + "11:00:00\"}]}");

        // Logging in on this install pulls everything synced above into the local database.
        Activity dashboard = Accounts.loginMerchant();
        SQLiteDatabase db = PosDatabase.getDatabase(dashboard);
        assertEquals("1 1 Mama Duka", row(db, "SELECT COUNT(*), main, name FROM store"));
        assertEquals("1 " + Accounts.PHONE, row(db, "SELECT COUNT(*), phone FROM cashier"));
        // Stock is the 10 received minus the 2 sold, giving 8.
        assertEquals("Sugar 8", row(db, "SELECT name, stock FROM product JOIN product_stock ON product.id = product_id"));
        // The customer's 100 of sale credit and her 50 repayment are kept side by side, not
        // netted.
        assertEquals("Wanjiku 100 50", row(db, "SELECT name, credit, payment FROM customer JOIN customer_credit ON customer.id = customer_id"));
        assertEquals("Bidco 1000", row(db, "SELECT name, credit FROM supplier JOIN supplier_balance ON supplier.id = supplier_id"));
        // The order total of 240 is 2 × 120; the cashier column holds the cashier's phone, not the
        // numeric id sent in the sync.
        assertEquals("240 " + Accounts.PHONE + " Sugar 2", row(db, "SELECT amount, cashier, name, qty FROM order_in JOIN order_items ON order_in.id = order_id"));
        assertEquals("10 " + Accounts.PHONE, row(db, "SELECT quantity, cashier FROM stock"));
        assertEquals("50 customer", row(db, "SELECT amount, user_type FROM payment"));
    }

    /**
     * Posts the JSON to "Syncronize" and parses the answer as an object keyed by record kind.
     */
    private static JsonObject sync(String data) throws Exception {
        return JsonParser.parseString(Accounts.post("Syncronize", data)).getAsJsonObject();
    }

    /**
     * The "ID" of the first record of that kind in a sync answer, as JSON text ready to splice
     * into the next request.
     */
    private static String id(JsonObject answer, String kind) {
        return answer.getAsJsonArray(kind).get(0).getAsJsonObject().get("ID").toString();
    }

    /** The first row of the query, its columns joined by spaces. */
    private static String row(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // An empty result fails with the query itself as the message.
            assertTrue(sql, c.moveToFirst());
            StringBuilder r = new StringBuilder();
            // Each column is read as a string and joined with single spaces; for example, "Sugar"
            // and 8 give "Sugar 8".
            for (int i = 0; i < c.getColumnCount(); i++) r.append(i > 0 ? " " : "").append(c.getString(i));
            return r.toString();
        }
    }

    /** A wrong password or PIN shows the server's answer and stays on the login screen. */
    @Test
    public void wrongPasswordOrPinStays() throws Exception {
        Accounts.registerMerchant();
        Accounts.addCashier();
        // "m" opens the merchant login and "c" the cashier one; "9999" is used as the wrong
        // password for one and the wrong PIN for the other.
        for (String type : new String[]{"m", "c"}) {
            Activity login = Accounts.openLogin(type);
            Accounts.typeLogin(login, type.equals("m") ? Accounts.PHONE : Accounts.CASHIER_PHONE, "9999");
            TextView error = login.findViewById(R.id.error);
            // The answer arrives asynchronously, so the test waits for the error text before
            // comparing it.
            Screens.waitFor(() -> error.getText().length() > 0);
            assertEquals(login.getString(R.string.login_invalid), error.getText().toString());
            // No activity was started, so the user stays on the login screen.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        Activity login = Accounts.openLogin("m");
        // An empty password is caught on the form, which puts the required error on the password
        // field.
        Accounts.typeLogin(login, Accounts.PHONE, "");
        assertEquals(login.getString(R.string.validation_required), ((EditText) login.findViewById(R.id.password)).getError().toString());
    }

    /** From the registration screen's login button to the setup screen, choosing the user type and country. */
    private static Activity setUp(boolean merchant, String country) {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Screens.idle(1);
        registration.findViewById(R.id.login).performClick();
        Activity settings = Screens.open(Screens.nextStarted());
        // Child 0 of the user group is the merchant button and child 1 the cashier one.
        RadioGroup user = settings.findViewById(R.id.user);
        ((RadioButton) user.getChildAt(merchant ? 0 : 1)).performClick();
        Spinner countries = settings.findViewById(R.id.country);
        // The spinner position is the code's index in the country_code array, so the given code
        // must appear there exactly.
        countries.setSelection(java.util.Arrays.asList(settings.getResources().getStringArray(R.array.country_code)).indexOf(country));
        Screens.idle(1);
        settings.findViewById(R.id.next).performClick();
        // Pressing next opens the login screen, which the caller types into.
        return Screens.open(Screens.nextStarted());
    }
}
