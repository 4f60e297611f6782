/*
 * Robolectric tests of the cart screen, opened from the sales screen with 2 Sugar at 120 and 1
 * Soap at 50 in the cart. They check the lines and totals the screen draws against the rows of the
 * cart table. A line's quantity is changed through its dialog, and a line is removed by driving
 * the list's swipe callback directly. Checkout hands the total and item count to the payment
 * screen; clearing the cart empties it only after confirmation.
 */
package duka.pesapal.com.activities;

import static duka.pesapal.com.Selling.dialog;
import static duka.pesapal.com.Selling.number;
import static duka.pesapal.com.Selling.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** The cart draws its title, the total once collapsed, and settles; each line shows; a line's quantity is edited; checkout opens payment with the total and count. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linesAreEditedAndCheckedOut() throws Exception {
        // Lines show quantity and line total: 2 × 120 = 240 for Sugar and 1 × 50 = 50 for Soap.
        Activity cart = Selling.cart(Selling.salesWithCart());
        View screen = cart.getWindow().getDecorView();
        assertTrue(Screens.texts(cart).containsAll(java.util.List.of("Cart", "Sugar x 2", "KES 240", "Soap x 1", "KES 50")));
        assertTrue(Selling.find(screen, "Cart").getWidth() > 0);
        ((AppBarLayout) cart.findViewById(R.id.appbar)).setExpanded(false, false);
        Screens.idle(1);
        assertEquals("KES 290.0", ((Toolbar) cart.findViewById(R.id.toolbar)).getTitle());
        // Checks that no text on the screen starts with "-", so no amount is drawn as negative.
        assertTrue(Screens.texts(cart).stream().noneMatch(text -> text.startsWith("-")));

        // Tapping the line opens its quantity dialog; one add raises Sugar to 3, so 3 × 120 = 360.
        tap(screen, "Sugar x 2");
        dialog().findViewById(R.id.add).performClick();
        dialog().findViewById(R.id.save).performClick();
        Screens.idle(1);
        assertTrue(Screens.texts(cart).containsAll(java.util.List.of("Sugar x 3", "KES 360")));
        // The cart table holds the new line total as well, not only the screen.
        assertEquals(360, number("SELECT total FROM cart WHERE qty = 3"), 0.001);

        cart.findViewById(R.id.charge).performClick();
        Activity pay = Screens.open(Screens.nextStarted());
        assertEquals(PayActivity.class, pay.getClass());
        // The payment screen gets 360 + 50 = 410 and a count of 4, the units 3 + 1 rather than the
        // 2 lines.
        assertEquals(410, PayActivity.totalAmount, 0.001);
        assertEquals(4, PayActivity.count);
    }

    /** A swiped line is deleted; clearing asks first, and only the confirmation empties the cart. */
    @Test
    public void swipeDeletesAndClearAsksFirst() throws Exception {
        Activity cart = Selling.cart(Selling.salesWithCart());
        RecyclerView list = cart.findViewById(R.id.list_cart);
        ItemTouchHelper helper = null;
        // The list's ItemTouchHelper is found among its item decorations; its callback is then
        // read by reflection from the private field mCallback so a swipe can be sent without a
        // touch gesture.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        Screens.idle(1);
        assertEquals(1, number("SELECT COUNT(*) FROM cart"), 0);
        assertTrue(Screens.texts(cart).contains("KES 240.0"));

        cart.onOptionsItemSelected(new RoboMenuItem(R.id.clear_items));
        // Clearing first shows a dialog; cancelling it must leave the remaining row in place.
        dialog().findViewById(R.id.cancel_btn).performClick();
        Screens.idle(1);
        assertEquals(1, number("SELECT COUNT(*) FROM cart"), 0);
        cart.onOptionsItemSelected(new RoboMenuItem(R.id.clear_items));
        // Only the clear button of the dialog empties the cart table, and the screen then
        // finishes.
        dialog().findViewById(R.id.clear_btn).performClick();
        assertEquals(0, number("SELECT COUNT(*) FROM cart"), 0);
        assertTrue(cart.isFinishing());
    }
}
