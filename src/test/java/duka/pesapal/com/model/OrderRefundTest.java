package duka.pesapal.com.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.SyncedShop;
import duka.pesapal.com.database.PosDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The refund path: Order.markSynced on a sale of the activity log. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefundTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    @After
    public void reset() throws Exception {
        SyncedShop.reset();
    }

    /**
     * A local credit sale is marked refunded (status -1, to be synced), leaves the day's total,
     * gives the customer's credit back and starts a sync; a synced sale refunded from the server's
     * list gives back the credit of its local row; a sale known only by its server id gets a
     * refunded placeholder row for the next sync.
     */
    @Test
    public void refundMarksTheSaleAndGivesTheCreditBack() {
        new Order(app);
        SQLiteDatabase db = PosDatabase.getDatabase(app);
        db.execSQL("INSERT INTO customer (name, phone, email, storeid) VALUES ('Jane', '0722000111', '', 1)");
        db.execSQL("INSERT INTO customer_credit (customer_id, payment, credit) VALUES (1, 0, 500)");
        String today = SyncedShop.day(0);
        db.execSQL("INSERT INTO order_in (created, amount, cash, credit, payment_method, currency, pqty, cqty, store, customer_id, sync)"
                + " VALUES (?, 120, 0, 120, 'Credit', 'KES', 1, 0, 1, 1, 1)", new Object[]{today + " 10:00:00"});
        db.execSQL("INSERT INTO order_items (order_id, name, pid, qty, price, discount, paid) VALUES (1, 'Soda', 1, 1, 120, 0, 0)");
        assertEquals(120, Order.sumAmount(app, today, today, 0, 1), 0.001);

        ArrayList<ActivityEntry> log = ActivityEntry.queryActivities(app, today, today, 1);
        log.get(1).sale.markSynced(app);
        assertEquals("-1 0", DatabaseUtils.stringForQuery(db, "SELECT status || ' ' || sync FROM order_in WHERE id = 1", null));
        assertEquals(380, DatabaseUtils.longForQuery(db, "SELECT credit FROM customer_credit WHERE customer_id = 1", null));
        assertEquals(0, Order.sumAmount(app, today, today, 0, 1), 0.001);
        assertNotNull(shadowOf(app).getNextStartedService());

        db.execSQL("INSERT INTO order_in (created, amount, cash, credit, payment_method, currency, pqty, cqty, store, customer_id, sync, online_id)"
                + " VALUES (?, 80, 0, 80, 'Credit', 'KES', 1, 0, 1, 1, 1, 76)", new Object[]{today + " 11:00:00"});
        Order listed = new Order();
        listed.onlineId = 76;
        listed.customer = new Customer();
        listed.markSynced(app);
        assertEquals(300, DatabaseUtils.longForQuery(db, "SELECT credit FROM customer_credit WHERE customer_id = 1", null));
        assertNotNull(shadowOf(app).getNextStartedService());

        Order remote = new Order();
        remote.onlineId = 77;
        remote.markSynced(app);
        assertEquals("-1 0", DatabaseUtils.stringForQuery(db, "SELECT status || ' ' || sync FROM order_in WHERE online_id = 77", null));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
