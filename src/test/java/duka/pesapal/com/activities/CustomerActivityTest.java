/*
 * Robolectric tests for the customers screen. Each test logs a merchant in through the shared
 * Accounts helpers and seeds credit sales straight into the local database. It then opens the
 * screen from the dashboard shortcut, drives its views, and checks both the visible text and the
 * stored rows. The static helpers are shared: they build a sale, run one sync pass, find a list
 * row and read a stored customer back. Tests that read a customer's history first call sync, so
 * the API behind the rule already holds the sales when the history view loads them.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.fragments.CustomerFragment2;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.util.sync.SynchronizeIntentService;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The application context, used for the database and preferences, which are not tied to
        // any one activity.
        context = ApplicationProvider.getApplicationContext();
    }

    /** A sale to the customer, part paid in cash and the rest on credit, as the checkout records it. */
    public static Order creditSale(Context context, String name, String phone, double amount, double paid) {
        Order order = new Order(context);
        order.customer = new Customer();
        order.customer.name = name;
        order.customer.phone = phone;
        order.customer.email = "";
        // The cashier is the phone the merchant logs in with, so the sale belongs to the logged-in
        // account.
        order.cashier = Accounts.PHONE;
        order.amount = amount;
        order.cash = paid;
        // The credit is the unpaid rest: an amount of 500 with 200 paid gives 300, which the later
        // tests see as a customer balance of -300.
        order.credit = amount - paid;
        order.payCredit = true;
        order.paymentMethod = "credit";
        order.dueDate = "2027-01-5";
        // The order must be saved before the customer screen opens, because the list is read from
        // the database when it is shown.
        order.save();
        return order;
    }

    /** Runs one pass of the app's background sync, as its alarm would. */
    static void sync(Context context) throws Exception {
        // Created through Robolectric so the service's own create step has run before its handler
        // is called.
        SynchronizeIntentService service = Robolectric.buildService(SynchronizeIntentService.class).create().get();
        // onHandleIntent is protected, so reflection with setAccessible calls it directly and
        // synchronously instead of queuing an intent.
        Method handle = SynchronizeIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // A failure inside the handler arrives wrapped in InvocationTargetException, which the
        // throws clause passes up to fail the test.
        handle.invoke(service, new Intent(context, SynchronizeIntentService.class));
    }

    /**
     * Searches only the children the RecyclerView has currently laid out and matches the name
     * label exactly. A row that is off screen is therefore not found, and the failure message
     * lists the screen's texts.
     */
    static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.customers);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            if (label.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + Screens.texts(activity));
    }

    /** Job 1: the store's customers are listed; the search narrows them; a tap opens that customer. */
    @Test
    public void listSearchAndOpenCustomer() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // Two customers are made through their sales; the second pays in full, so only the first
        // owes money.
        creditSale(context, "Amina Ali", "0722000001", 500, 200);
        creditSale(context, "Baraka Otieno", "0722000002", 300, 300);
        CustomerActivity activity = openCustomers(dashboard);
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("Amina Ali") && texts.contains("Baraka Otieno"));

        ((MaterialSearchView) activity.findViewById(R.id.m_search_view)).setQuery("bar", false);
        Screens.idle(1);
        texts = Screens.texts(activity);
        assertFalse(texts.toString(), texts.contains("Amina Ali"));

        row(activity, "Baraka Otieno").performClick();
        Screens.idle(1);
        texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("0722000002"));
        // An opened customer is shown read-only: Save and Delete only appear after the edit button
        // is tapped.
        assertFalse(texts.toString(), texts.contains("Save") || texts.contains("Delete"));
        // The static currentCustomer field must hold the tapped customer, not just show its text.
        assertEquals("Baraka Otieno", CustomerActivity.currentCustomer.name);
    }

    /** Taps the home tab's customers shortcut on the dashboard: the customers screen. */
    static CustomerActivity openCustomers(Activity dashboard) {
        // Lets the dashboard finish its pending work first. The click records a started intent,
        // and Screens.open turns that intent into a live activity.
        Screens.idle(2);
        dashboard.findViewById(R.id.manage_customers).performClick();
        CustomerActivity activity = (CustomerActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return activity;
    }

    static Customer stored(Context context, String phone) {
        // Lists the customers of the store whose id the app keeps under that preference key, with
        // 0 when the key is unset, and matches on the exact phone. It returns null when nothing
        // matches, so a caller that reads .name fails at once.
        for (Customer c : Customer.getByStore(context, context.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0))) {
            if (phone.equals(c.phone)) return c;
        }
        return null;
    }

    /**
     * The view must be an EditText, or the cast throws; setting the text does not submit the form.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Job 2: a customer is edited; an empty name or phone is refused; the list shows the change. */
    @Test
    public void editCustomer() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        creditSale(context, "Amina Ali", "0722000001", 500, 200);
        CustomerActivity activity = openCustomers(dashboard);
        row(activity, "Amina Ali").performClick();
        Screens.idle(1);
        activity.findViewById(R.id.edit_cus).performClick();
        assertTrue(Screens.texts(activity).contains("Save"));
        // The first submit has a blank name; the second has a new name but only a five-digit
        // phone. Both are expected to be refused.
        type(activity, R.id.add_name, "");
        activity.findViewById(R.id.add_btn).performClick();
        type(activity, R.id.add_name, "Amina Hassan");
        type(activity, R.id.add_phone, "07220");
        activity.findViewById(R.id.add_btn).performClick();
        // The stored row still has the original name, which shows that neither refused attempt was
        // written.
        assertEquals("Amina Ali", stored(context, "0722000001").name);

        // The phone changes here, so the lookup below must use the new number.
        type(activity, R.id.add_phone, "0722000009");
        type(activity, R.id.add_email, "amina@duka.test");
        activity.findViewById(R.id.add_btn).performClick();
        Customer saved = stored(context, "0722000009");
        assertEquals("Amina Hassan", saved.name);
        assertEquals("amina@duka.test", saved.email);
        // The balance is still -300 (500 less the 200 paid), so editing the details leaves the
        // debt untouched.
        assertEquals(-300, saved.balance, 0.001);

        // Going back to the list must show the new name, which shows the list is refreshed after
        // an edit.
        activity.onBackPressed();
        Screens.idle(1);
        List<String> texts = Screens.texts(activity);
        assertTrue(texts.toString(), texts.contains("Amina Hassan"));
    }

    /** Job 3: the detail shows the balance and due date, sends the reminder, and lists the history from the API. */
    @Test
    public void customerDetailHistoryAndReminder() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        creditSale(context, "Amina Ali", "0722000001", 500, 200);
        // The sale is pushed to the API before the screen opens, because the history below is
        // loaded from there.
        sync(context);
        CustomerActivity activity = openCustomers(dashboard);
        row(activity, "Amina Ali").performClick();
        Screens.idle(1);
        List<String> texts = Screens.texts(activity);
        // 300 is the unpaid part of the 500 sale with 200 paid.
        assertTrue(texts.toString(), texts.contains("KES 300"));

        activity.findViewById(R.id.reminder).performClick();
        // The reminder starts a wrapping intent whose EXTRA_INTENT holds the SMS intent. Its body
        // must carry the owed amount and the due date in its display format.
        Intent sms = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("300") && body.contains("05 Jan 2027"));

        activity.findViewById(R.id.activity).performClick();
        Screens.idle(1);
        // The history loads asynchronously, so the test polls until the sale's full amount of 500
        // appears.
        Screens.waitFor(() -> Screens.texts(activity).contains("KES 500"));
        // Back closes only the history, leaving the customer detail and its reminder button in
        // view.
        activity.onBackPressed();
        Screens.idle(1);
        assertTrue(activity.findViewById(R.id.reminder).isShown());
    }

    /** Job 4: a payment received in cash, by mobile money (with its type) or otherwise lowers what the customer owes. */
    @Test
    public void paymentReceived() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // Nothing is paid, so the customer starts out owing 900.
        creditSale(context, "Amina Ali", "0722000001", 900, 0);
        CustomerActivity activity = openCustomers(dashboard);
        // Each pair is the payment-kind view to tap and the amount field of that kind's form. Cash
        // has its own field, while mobile and other share one.
        int[][] forms = {{R.id.cash, R.id.received}, {R.id.mobile, R.id.amount_received}, {R.id.other, R.id.amount_received}};
        double owed = 900;
        for (int[] form : forms) {
            row(activity, "Amina Ali").performClick();
            Screens.idle(1);
            activity.findViewById(R.id.update).performClick();
            Screens.idle(1);
            activity.findViewById(form[0]).performClick();
            Screens.idle(1);
            type(activity, form[1], "100");
            // Mobile money also needs a type. pay_bill is checked here, and the final query
            // expects the second entry of mob_pay_type to be stored.
            if (form[0] == R.id.mobile) ((RadioButton) activity.findViewById(R.id.pay_bill)).setChecked(true);
            activity.findViewById(R.id.complete).performClick();
            Screens.idle(1);
            // After each 100 payment the debt goes 900, 800, 700, 600, and the stored balance is
            // its negative.
            owed -= 100;
            List<String> texts = Screens.texts(activity);
            assertTrue(texts.toString(), texts.contains("100") && texts.contains("Amina Ali updated"));
            assertEquals(-owed, stored(context, "0722000001").balance, 0.001);
            // Tapped so that the next pass can open the customer row again.
            activity.findViewById(R.id.more).performClick();
            Screens.idle(1);
        }
        // stringForQuery returns the first column of the first row; only one mobile payment is
        // made, so one row matches.
        assertEquals(activity.getResources().getStringArray(R.array.mob_pay_type)[1], DatabaseUtils.stringForQuery(
                PosDatabase.getDatabase(context), "SELECT payment_type FROM payment WHERE payment_method = 'mobile'", null));
    }

    /** Job 5: refunding a purchase picked from the history reverses that purchase only. */
    @Test
    public void refundChosenPurchase() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // The two sales leave 300 and 100 owed, so the customer owes 400 in total before the
        // refund.
        Order first = creditSale(context, "Amina Ali", "0722000001", 500, 200);
        Order second = creditSale(context, "Amina Ali", "0722000001", 400, 300);
        sync(context);
        CustomerActivity activity = openCustomers(dashboard);
        row(activity, "Amina Ali").performClick();
        Screens.idle(1);
        activity.findViewById(R.id.activity).performClick();
        Screens.waitFor(() -> Screens.texts(activity).contains("Sale"));
        // Starts from the decor view, so the first RecyclerView found depth-first is taken.
        RecyclerView history = list(activity.getWindow().getDecorView());
        for (int i = 0; i < history.getChildCount(); i++) {
            View child = history.getChildAt(i);
            // Clicks only the row reading KES 400, which is the second sale.
            if (((TextView) child.findViewById(R.id.amount)).getText().toString().equals("KES 400")) child.performClick();
        }
        Screens.idle(1);
        activity.findViewById(R.id.refund).performClick();
        // Confirms the refund through the positive button of the dialog that was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1);

        // The fragment field is private, so reflection reads the purchases it shows.
        java.lang.reflect.Field field = CustomerActivity.class.getDeclaredField("customerOrdersFragment");
        field.setAccessible(true);
        List<ActivityEntry> shown = ((CustomerFragment2) field.get(activity)).purchases;
        // Both purchases are still listed, and index 1 is still the untouched 500 sale.
        assertEquals(2, shown.size());
        assertEquals(500, shown.get(1).amount, 0.001);
        // Status 1 is kept by the first order and -1 is set on the refunded one. The balance moves
        // from -400 to -300 because only the second sale's 100 of credit is taken off.
        assertEquals(1, status(first.orderId));
        assertEquals(-1, status(second.orderId));
        assertEquals(-300, stored(context, "0722000001").balance, 0.001);
    }

    /** The history's list (the customer screen it slides over also has a view of that id). */
    static RecyclerView list(View view) {
        // Walks the tree depth-first and returns the first RecyclerView it meets. A leaf that is
        // not a ViewGroup, or a subtree without one, yields null.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The row must exist, since the status is read straight after moveToFirst.
     */
    int status(int orderId) {
        Cursor c = PosDatabase.getDatabase(context).rawQuery("SELECT status FROM order_in WHERE id = ?", new String[]{String.valueOf(orderId)});
        c.moveToFirst();
        return c.getInt(0);
    }
}
