/*
 * Checks a customer's balance as credit sales, payments and refunds change it. Each test starts
 * from empty tables. Sales come from the customer screen test's credit-sale helper, given the
 * total and the amount paid. The balance is negative while the customer owes. Small helpers reload
 * a customer by id, save a cash payment from a customer and read an order's status.
 */
package duka.pesapal.com.model;

import static duka.pesapal.com.activities.CustomerActivityTest.creditSale;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.ReceiptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a customer owes: credit sales add to it, payments received take from it, refunds undo a sale. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBalanceTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The app keeps one database open for the whole run, so each test starts and leaves it empty. */
    @Before
    @After
    public void clear() {
        ReceiptUtils.clearAllTables(context);
    }

    private Customer load(int id) {
        Customer customer = new Customer(context);
        customer.id = id;
        // Only the id is set before load, so every other field comes from storage.
        customer.load();
        return customer;
    }

    private Payment pay(Customer customer, double amount) {
        Payment payment = new Payment(context);
        payment.amount = amount;
        payment.user = customer.name;
        payment.userId = customer.id;
        // Saved as a customer payment so it counts against the customer's balance.
        payment.userType = "customer";
        payment.paymentMethod = "cash";
        payment.save("customer");
        return payment;
    }

    private int status(int orderId) {
        // Status 1 is a standing sale and -1 a refunded one in the checks below.
        Cursor c = PosDatabase.getDatabase(context).rawQuery("SELECT status FROM order_in WHERE id = ?", new String[]{String.valueOf(orderId)});
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void creditSalesAndPaymentsMakeTheBalance() {
        // A sale of 500 with 200 paid leaves 300 owing, a balance of -300.
        Order sale = creditSale(context, "Amina Ali", "0722000001", 500, 200);
        Customer amina = load(sale.customer.id);
        assertEquals(-300, amina.balance, 0.001);
        assertEquals("2027-01-5", amina.dueDate);

        pay(amina, 120);
        // -300 plus the 120 paid gives -180.
        assertEquals(-180, load(amina.id).balance, 0.001);

        creditSale(context, "Amina Ali", "0722000001", 100, 0);
        // A further 100 on credit with nothing paid gives -180 - 100 = -280.
        assertEquals(-280, load(amina.id).balance, 0.001);

        Payment second = pay(amina, 300);
        // Paying 300 against -280 leaves the customer 20 in credit.
        assertEquals(20, load(amina.id).balance, 0.001);
        Cursor last = PosDatabase.getDatabase(context).rawQuery("SELECT MAX(id) FROM payment", null);
        last.moveToFirst();
        // The payment is given the newest payment row's id before it is synced.
        second.id = last.getInt(0);
        second.sync(context);
        // After sync the balance reads -280 again, the same as before the 300 payment.
        assertEquals(-280, load(amina.id).balance, 0.001);
    }

    @Test
    public void refundReversesOnlyTheChosenSale() {
        Order first = creditSale(context, "Baraka Otieno", "0722000002", 500, 200);
        // The second sale owes 100 (400 - 300), so the two sales together owe 400.
        Order second = creditSale(context, "Baraka Otieno", "0722000002", 400, 300);
        assertEquals(-400, load(first.customer.id).balance, 0.001);

        second.markSynced(context);
        assertEquals(1, status(first.orderId));
        assertEquals(-1, status(second.orderId));
        // Only the second sale is refunded, so 100 comes off the debt: -400 + 100 = -300.
        assertEquals(-300, load(first.customer.id).balance, 0.001);

        // A sale known only to the server is marked refunded locally, for the next sync to send.
        Order remote = new Order(context);
        remote.onlineId = 77;
        remote.markSynced(context);
        // The customer's balance is unchanged, because this order has no customer.
        assertEquals(-1, status(remote.orderId));
        assertEquals(-300, load(first.customer.id).balance, 0.001);
    }

    /** A refunded credit sale keeps its own credit: only the customer's is given back. */
    @Test
    public void refundKeepsTheSaleOwnCredit() {
        Order sale = creditSale(context, "Chausiku Njeri", "0722000003", 500, 200);
        sale.markSynced(context);
        // Refunding the sale gives back its 300: -300 + 300 = 0.
        assertEquals(0, load(sale.customer.id).balance, 0.001);
        // The order row keeps its own credit of 300 after the refund.
        assertEquals(300, DatabaseUtils.longForQuery(PosDatabase.getDatabase(context),
                "SELECT credit FROM order_in WHERE id = ?", new String[]{String.valueOf(sale.orderId)}));
    }
}
