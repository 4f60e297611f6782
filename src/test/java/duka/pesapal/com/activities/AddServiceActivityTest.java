/*
 * Robolectric tests of service records, from the add form through the manage screen's services
 * list. A service is typed into the form, saved, and read back from the database through
 * Service.listByStore for the main store. It is then reopened for editing from the row's popup
 * menu, or deleted there after a confirmation.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Taps;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Selling;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.model.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddServiceActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Reads the main store's services from the app's database, so the checks see saved rows, not
     * what the screen shows.
     */
    private static ArrayList<Service> saved(Activity a) {
        return Service.listByStore(a, Store.findMainStore(a).id);
    }

    /** Job 7: a service added from the home tab is saved with its category, and edited from the manage screen's services tab. */
    @Test
    public void addAndEditService() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        dashboard.findViewById(R.id.add_new_service).performClick();
        Activity form = Screens.open(Screens.nextStarted());
        Screens.idle(1);
        fill(form, R.id.add_name, "Haircut");
        fill(form, R.id.add_amount, "200");
        fill(form, R.id.add_desc, "Short");
        fill(form, R.id.category, "Salon");
        form.findViewById(R.id.add_btn).performClick();
        // The form finishes once it has saved, so waiting for that ensures the row exists before
        // it is read.
        Screens.waitFor(form::isFinishing);
        Service haircut = saved(form).get(0);
        assertEquals("Haircut", haircut.getName());
        assertEquals(200.0, haircut.getAmount(), 0);
        // The category was typed as a name; the saved id must match the id stored for "Salon", and
        // the next check that it is positive shows a category row was made.
        assertEquals(Category.getIdByName(form, "Salon"), haircut.getCatId());
        assertTrue(haircut.getCatId() > 0);

        Activity manage = Screens.open(new Intent(dashboard, ManageActivity.class));
        RecyclerView list = manage.findViewById(R.id.services_recycler_view);
        // The row's arrow opens a popup menu; Taps.pick then chooses its Edit item, which starts
        // the edit form.
        list.getChildAt(0).findViewById(R.id.arrow).performClick();
        Taps.pick(manage.getString(R.string.edit));
        Activity edit = Screens.open(Screens.nextStarted());
        assertEquals("Haircut", ((EditText) edit.findViewById(R.id.add_name)).getText().toString());
        assertEquals("Salon", ((EditText) edit.findViewById(R.id.category)).getText().toString());
        assertEquals("Short", ((EditText) edit.findViewById(R.id.add_desc)).getText().toString());
        fill(edit, R.id.add_amount, "250");
        edit.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        // Still one service after saving the edit, with the new amount 250, so editing updates the
        // row instead of adding one.
        assertEquals(1, saved(edit).size());
        assertEquals(250.0, saved(edit).get(0).getAmount(), 0);
    }

    /** Deleting the service Delivery from the manage screen leaves the products' stock alone. */
    @Test
    public void deletingServiceKeepsStock() throws Exception {
        // loginWithGoods syncs Sugar with 10 in stock, Soap with 5 and the one service, Delivery,
        // so the first services row is Delivery.
        Activity manage = Screens.open(new Intent(Selling.loginWithGoods(), ManageActivity.class));
        ((RecyclerView) manage.findViewById(R.id.services_recycler_view)).getChildAt(0).findViewById(R.id.arrow).performClick();
        Taps.pick(manage.getString(R.string.delete));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        Screens.idle(1);
        assertTrue(saved(manage).isEmpty());
        // 10 + 5 = 15: the products' stock is unchanged by the delete.
        assertEquals(15, Selling.number("SELECT SUM(stock) FROM product_stock"), 0);
    }
}
