/*
 * Robolectric tests of store management. A merchant logs in, reaches ManageActivity from the
 * account tab, adds a store through the form and then edits or deletes it through the row menu.
 * addStore is shared by both tests. It checks that the new store is listed on the form's screen
 * and again after the manage screen resumes. The edit test also runs the sync service once and
 * checks the store popup on a new dashboard.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.MenuItem;
import android.widget.ListView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Taps;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.sync.SynchronizeIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /**
     * Whether any text on the screen equals the name exactly.
     */
    private static boolean listed(Activity manage, String name) {
        return Screens.texts(manage).contains(name);
    }

    /** Adds a store through the stores tab's add button and the store form; back on the manage screen, it is listed. */
    private static Activity addStore(String name) throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        Taps.tab(dashboard, R.id.account);
        dashboard.findViewById(R.id.manage_business).performClick();
        // The manage screen is built with a controller so the test can pause and resume it later.
        ActivityController<ManageActivity> manage = Robolectric.buildActivity(ManageActivity.class, Screens.nextStarted()).setup();
        manage.get().findViewById(R.id.add).performClick();
        Activity form = Screens.open(Screens.nextStarted());
        ((EditText) form.findViewById(R.id.add_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_location)).setText("Town");
        form.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertTrue(listed(form, name));
        // Pausing and resuming makes the manage screen show the store added on the form, which the
        // next check depends on.
        manage.pause().resume();
        Screens.idle(1);
        assertTrue(listed(manage.get(), name));
        return manage.get();
    }

    /** Job 5: a store added through the form is listed, edited through its row menu, and shown in the store popup. */
    @Test
    public void addAndEditStore() throws Exception {
        // A new ManageActivity is opened, so its list is built with the store already saved.
        Activity manage = Screens.open(new Intent(addStore("Kiosk"), ManageActivity.class));
        ((ListView) manage.findViewById(R.id.stores_list)).getChildAt(0).findViewById(R.id.arrow).performClick();
        // Picks Edit from the row's popup menu by its title.
        Taps.pick(manage.getString(R.string.edit));
        Activity form = Screens.open(Screens.nextStarted());
        assertEquals("Kiosk", ((EditText) form.findViewById(R.id.add_name)).getText().toString());
        ((EditText) form.findViewById(R.id.add_name)).setText("Kiosk Two");
        form.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertTrue(listed(form, "Kiosk Two"));
        // Still one store under listStores(false) after the edit, so saving the form changed the
        // row rather than adding one.
        assertEquals(1, Store.listStores(manage, false).size());
        // Runs the sync service's handler once, in line, before the dashboard opens.
        Robolectric.buildIntentService(SynchronizeIntentService.class, new Intent(manage, SynchronizeIntentService.class)).create().handleIntent();
        Activity dashboard = Screens.open(new Intent(manage, DashBoardHost.class));
        dashboard.findViewById(R.id.stores).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 1 of the stores popup is expected to be the edited store.
        assertEquals("Kiosk Two", ((MenuItem) popup.getAdapter().getItem(1)).getTitle().toString());
    }

    /** Deleting a store from its row menu, once confirmed, removes it from the list and the database. */
    @Test
    public void deleteStore() throws Exception {
        Activity manage = addStore("Kiosk");
        Activity list = Screens.open(new Intent(manage, ManageActivity.class));
        ((ListView) list.findViewById(R.id.stores_list)).getChildAt(0).findViewById(R.id.arrow).performClick();
        Taps.pick(list.getString(R.string.delete));
        // Nothing is removed until the confirmation is accepted.
        Taps.confirm();
        assertFalse(listed(list, "Kiosk"));
        assertEquals(0, Store.listStores(list, false).size());
    }
}
