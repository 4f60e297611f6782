package duka.pesapal.com.activities.PayActivityHost;

import static duka.pesapal.com.Selling.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private MerchantApiServer api;

    @Before
    public void startApi() throws Exception {
        api = Accounts.startApi();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** A sale of two products paid in cash: two order lines, lower stock, the cart emptied and the change shown. */
    @Test
    public void cashSaleIsRecorded() throws Exception {
        Activity pay = Selling.checkout();
        pay.findViewById(R.id.cash).performClick();
        Screens.idle(1);
        ((EditText) pay.findViewById(R.id.received)).setText("500");
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);

        assertEquals(1, number("SELECT COUNT(*) FROM order_in"), 0);
        assertEquals(290, number("SELECT amount FROM order_in"), 0.001);
        assertEquals(2, number("SELECT COUNT(*) FROM order_items"), 0);
        assertEquals(8, number("SELECT s.stock FROM product_stock s JOIN product p ON p.id = s.product_id WHERE p.name = ?", "Sugar"), 0);
        assertEquals(4, number("SELECT s.stock FROM product_stock s JOIN product p ON p.id = s.product_id WHERE p.name = ?", "Soap"), 0);
        assertEquals(0, number("SELECT COUNT(*) FROM cart"), 0);
        assertEquals("KES 210.00 Change", ((TextView) pay.findViewById(R.id.cash_change)).getText().toString());
    }

    /** Cash short of the total is refused: nothing is recorded and the cart stays. */
    @Test
    public void shortCashIsRefused() throws Exception {
        Activity pay = Selling.checkout();
        pay.findViewById(R.id.cash).performClick();
        Screens.idle(1);
        ((EditText) pay.findViewById(R.id.received)).setText("200");
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        assertEquals(0, number("SELECT COUNT(*) FROM order_in"), 0);
        assertEquals(2, number("SELECT COUNT(*) FROM cart"), 0);
        assertTrue(pay.findViewById(R.id.received).isShown());
    }
}
