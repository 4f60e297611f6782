/*
 * One Robolectric test of logging out from the dashboard's account tab. While a locally saved
 * store is unsynced, the logout is refused: the app shows a message, starts the sync service and
 * leaves a stored preference value unchanged. Once that row is gone, the logout restarts the
 * dashboard, which then hands off to the splash screen.
 */
package duka.pesapal.com.activities.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.SplashActivity;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.sync.SynchronizeIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** Logging out from the account tab is refused (and a sync started) while a row is unsynced; then it ends at the splash. */
    @Test
    public void logoutWaitsForUnsyncedRows() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        // A store saved only locally is not on the API yet, which makes exactly one unsynced row.
        Store branch = new Store(dashboard);
        branch.setName("Branch");
        branch.save();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.account);
        Screens.idle(1);
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        String lastCheck = prefs.getString("lk", "");

        dashboard.findViewById(R.id.log_out).performClick();
        Screens.idle(1);
        // The message is the connect_to_push_logout string with the unsynced count "1" filled in.
        assertTrue(Screens.texts(dashboard).contains(dashboard.getString(R.string.connect_to_push_logout, "1")));
        // No screen starts, the sync service does, and the value read before the tap stays the
        // same.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(SynchronizeIntentService.class.getName(), shadowOf(dashboard.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(lastCheck, prefs.getString("lk", ""));

        // Deleting the store leaves nothing unsynced, so the next tap goes through.
        Store.deleteStore(dashboard, branch.id);
        dashboard.findViewById(R.id.log_out).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashBoardHost.class.getName(), next.getComponent().getClassName());
        // The restarted dashboard launches the splash itself, and the preference checked last is
        // cleared to empty.
        Activity restarted = Screens.open(next);
        assertEquals(SplashActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("pust", ""));
    }
}
