/*
 * Robolectric tests of pay-outs in PaymentActivity, opened from the dashboard's payments card
 * after a merchant login. Payments go to suppliers, cashiers or a typed payee, and payments()
 * counts the rows in the payment table by user_type. supplierOwed writes a supplier's 1000 balance
 * straight into the database. A pay-out to that supplier is then checked against the balance
 * getSuppliersByStore reports. The history and search checks read records saved through
 * Payment.save("pay_out").
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.model.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();
    /**
     * The application context, set before each test and used for model objects and database
     * counts.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
    }

    /** The dashboard's payments card: the expenses screen of PaymentActivity. */
    private PaymentActivity openPayments() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // Lets the dashboard settle before its payments card is tapped.
        Screens.idle(1);
        dashboard.findViewById(R.id.make_payment).performClick();
        PaymentActivity payments = (PaymentActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return payments;
    }

    /**
     * A supplier of the current store, saved as the supplier form saves one, who owes nothing yet and
     * is owed 1000 for stock taken on credit: written to the balance row the save made.
     */
    static Supplier supplierOwed(Context context, String name, String phone) {
        Supplier supplier = new Supplier(context);
        supplier.name = name;
        supplier.phone = phone;
        // Saving creates the supplier's supplier_balance row, which the update below changes.
        supplier.save();
        ContentValues owed = new ContentValues();
        owed.put("credit", 1000);
        // The update must touch exactly one row, which shows the save made a balance row for this
        // supplier id.
        assertEquals(1, PosDatabase.getDatabase(context).update("supplier_balance", owed, "supplier_id = ?",
                new String[]{String.valueOf(supplier.id)}));
        return supplier;
    }

    private static void pick(ListView list, int position) {
        // The row view is built from the adapter so the click carries a real row view; idling lets
        // the listener's work finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(1);
    }

    private long payments(String userType) {
        // Counts payment rows of one user_type: "supplier", "cashier" or "other" in these tests.
        return android.database.DatabaseUtils.queryNumEntries(PosDatabase.getDatabase(context), "payment",
                "user_type = ?", new String[]{userType});
    }

    /**
     * The three options show with no "No items" under them. Pays a supplier (an empty amount is refused), then, through "more", a cashier and a typed payee; "close"
     * returns to the dashboard. The supplier's balance falls by what was paid.
     */
    @Test
    public void paysOutToSupplierAndOtherPayee() throws Exception {
        PaymentActivity payments = openPayments();
        // The absence of the "No items" text means the options are shown.
        assertTrue(!Screens.texts(payments).contains(payments.getString(R.string.no_items)));
        Supplier supplier = supplierOwed(context, "Maziwa Ltd", "0722000111");

        payments.findViewById(R.id.pay_supplier).performClick();
        Screens.idle(1);
        // Picking the first supplier fills the payee name on the form.
        pick(payments.findViewById(android.R.id.list), 0);
        assertEquals("Maziwa Ltd", ((android.widget.TextView) payments.findViewById(R.id.add_name)).getText().toString());

        // Pressing add with no amount records nothing and puts an error on the amount field.
        payments.findViewById(R.id.add_btn).performClick();
        assertEquals(0, payments("supplier"));
        assertNotNull(((EditText) payments.findViewById(R.id.add_amount)).getError());

        ((EditText) payments.findViewById(R.id.add_amount)).setText("300");
        payments.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertEquals(1, payments("supplier"));
        // The store id is read from "iahdi" in the "dpcpkP" preferences, with 0 when the key is
        // absent.
        List<Supplier> listed = Supplier.getSuppliersByStore(context, context.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0));
        assertEquals(supplier.id, listed.get(0).id);
        // The balance is the 300 paid minus the 1000 owed, giving -700.
        assertEquals(-700.0, listed.get(0).balance, 0.001);

        // A cashier saved directly, so the staff list has one entry to pick.
        Cashier cashier = new Cashier(context);
        cashier.name = "Juma";
        cashier.phone = "0744000333";
        cashier.save();
        // Staff and typed payees are reached through "more".
        payments.findViewById(R.id.more).performClick();
        Screens.idle(1);
        payments.findViewById(R.id.make_payment_staff).performClick();
        Screens.idle(1);
        // The staff list is found by R.id.list, unlike the supplier list, which uses
        // android.R.id.list.
        pick(payments.findViewById(R.id.list), 0);
        assertEquals("Juma", ((android.widget.TextView) payments.findViewById(R.id.add_name)).getText().toString());
        ((EditText) payments.findViewById(R.id.add_amount)).setText("200");
        payments.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertEquals(1, payments("cashier"));

        payments.findViewById(R.id.more).performClick();
        Screens.idle(1);
        // A typed payee whose name, description and amount are entered by hand is recorded as
        // "other".
        payments.findViewById(R.id.pay_other).performClick();
        Screens.idle(1);
        ((EditText) payments.findViewById(R.id.add_name)).setText("Water bill");
        ((EditText) payments.findViewById(R.id.add_desc)).setText("December");
        ((EditText) payments.findViewById(R.id.add_amount)).setText("150");
        payments.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertEquals(1, payments("other"));

        payments.findViewById(R.id.close).performClick();
        // Close starts the dashboard and finishes this screen.
        assertEquals(DashBoardHost.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(payments.isFinishing());
    }

    /** A supplier added from the supplier form gets its balance row, so a pay-out to it is kept. */
    @Test
    public void keepsPayOutToSupplierAddedFromTheForm() throws Exception {
        // The supplier is added through the supplier screen's menu, reached through
        // SupplierActivityTest.openManage, rather than through supplierOwed.
        shadowOf(SupplierActivityTest.openManage(context)).clickMenuItem(R.id.action_add_supplier);
        Activity form = Screens.open(Screens.nextStarted());
        ((EditText) form.findViewById(R.id.add_name)).setText("Unga Millers");
        ((EditText) form.findViewById(R.id.add_phone)).setText("0733000222");
        form.findViewById(R.id.add_btn).performClick();
        Payment payment = new Payment(context);
        payment.userType = "supplier";
        // The first supplier of the current store is the one just added.
        payment.userId = Supplier.getSuppliersByStore(context, context.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0)).get(0).id;
        payment.amount = 300;
        // A pay-out saved straight through the model; a single supplier payment row shows it was
        // kept.
        payment.save("pay_out");
        assertEquals(1, payments("supplier"));
    }

    /** The history menu shows the pay-outs under their month, with dates; search narrows them. */
    @Test
    public void showsPaymentHistoryAndSearchesIt() throws Exception {
        PaymentActivity payments = openPayments();
        // Two pay-outs to typed payees, both with the note December and saved at test time.
        for (String[] row : new String[][]{{"Water bill", "150"}, {"Rent", "5000"}}) {
            Payment payment = new Payment(context);
            payment.userType = "other";
            payment.user = row[0];
            payment.note = "December";
            payment.amount = Double.parseDouble(row[1]);
            payment.save("pay_out");
        }

        shadowOf(payments).clickMenuItem(R.id.action_history);
        Screens.idle(2);
        List<String> texts = Screens.texts(payments);
        // The heading expected is the current month in the "MMMM yyyy" pattern with English names.
        String month = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());
        assertTrue(texts.toString(), texts.contains(month));
        assertTrue(texts.toString(), texts.contains("Water bill"));
        assertTrue(texts.toString(), texts.contains("Rent"));
        // The expected 3 covers the month heading and the two pay-outs.
        assertEquals(3, ((ListView) payments.findViewById(R.id.payments)).getAdapter().getCount());

        shadowOf(payments).clickMenuItem(R.id.action_search);
        ((EditText) payments.findViewById(R.id.search)).setText("rent");
        payments.findViewById(R.id.search_btn).performClick();
        Screens.idle(2);
        texts = Screens.texts(payments);
        assertTrue(texts.toString(), texts.contains("Rent"));
        assertTrue(texts.toString(), !texts.contains("Water bill"));

        // New payment returns to the options view, where the pay-supplier button is back and the
        // history list is gone.
        payments.findViewById(R.id.new_payment).performClick();
        Screens.idle(1);
        assertNotNull(payments.findViewById(R.id.pay_supplier));
        assertNull(payments.findViewById(R.id.payments));
    }
}
