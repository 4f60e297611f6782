/*
 * Robolectric tests of the dashboard's home tab: login expiry, announcement paging, and falling
 * back when the chosen store is gone. Each test registers the merchant, then logs in through
 * loginAgo. loginAgo winds back LoginActivity's own calendar, so the recorded check lies in the
 * past without touching the system clock. The checks run when the home tab comes back after a
 * switch to Account.
 */
package duka.pesapal.com.activities.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Taps;
import duka.pesapal.com.activities.LoginActivity;
import duka.pesapal.com.activities.SplashActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.model.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Milliseconds, so DAY is 86,400,000. Both are long, so 30 * DAY (2,592,000,000) stays long
     * and does not overflow int.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    @Before
    public void setUp() throws Exception {
        // Registration comes before each test so that loginAgo can sign in.
        Accounts.registerMerchant();
    }

    /** Short of 30 days since the last check the home tab keeps the login and renews it; at 30 days it logs out to the splash. */
    @Test
    public void loginExpiresThirtyDaysAfterTheLastCheck() throws Exception {
        // One hour short of 30 days, so the login must be kept.
        Activity dashboard = loginAgo(30 * DAY - HOUR);
        assertEquals(DashBoardHost.class, dashboard.getClass());
        Screens.idle(1);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        // The date part of the stored value is now today, which shows the check was renewed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), prefs.getString("lk", "").split(" ")[0]);

        // At exactly 30 days the home tab logs out and finishes.
        dashboard = loginAgo(30 * DAY);
        assertEquals(SplashActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("", prefs.getString("lk", ""));
        assertEquals("", prefs.getString("pust", ""));
    }

    /** Two active announcements page on the home tab each time it comes back from Account; the arrow turns the page and wraps. */
    @Test
    public void announcementsPageAfterReturningToHome() throws Exception {
        Activity dashboard = loginAgo(0);
        // Both notifications expire a day after SQLite's current date, so both count as active.
        for (int i = 1; i <= 2; i++) {
            PosDatabase.getDatabase(dashboard).execSQL(
                    "INSERT INTO notification (title, message, expiry) VALUES (?, 'Open all week', date('now', '+1 day'))", new Object[]{"Offer " + i});
        }
        // Two round trips from Account back to the home tab.
        for (int i = 0; i < 2; i++) {
            Taps.tab(dashboard, R.id.account);
            Taps.tab(dashboard, R.id.store);
        }
        TextView balance = dashboard.findViewById(R.id.sales_default);
        // Waits for the balance to read KES 0 as the sign that the home tab has finished loading.
        Screens.waitFor(() -> balance.getText().toString().equals("KES 0"));
        ViewPager pager = dashboard.findViewById(R.id.pager);
        assertTrue(Screens.texts(dashboard).toString(), Screens.texts(dashboard).contains("Offer 1"));
        // With two pages, the arrow moves from page 0 to 1 and then wraps back to 0.
        dashboard.findViewById(R.id.navigator).performClick();
        assertEquals(1, pager.getCurrentItem());
        dashboard.findViewById(R.id.navigator).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** A chosen store that is no longer listed gives way to the first store when the home tab comes back. */
    @Test
    public void removedStoreGivesWayToTheFirst() throws Exception {
        Activity dashboard = loginAgo(0);
        Store branch = new Store(dashboard);
        branch.setName("Branch");
        branch.save();
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        int first = prefs.getInt("iahdi", 0);
        // Points the chosen store at an id one past the new branch's.
        prefs.edit().putInt("iahdi", branch.id + 1).commit();
        Taps.tab(dashboard, R.id.account);
        Taps.tab(dashboard, R.id.store);
        // Coming back to the home tab resets the choice to the first store's id read earlier.
        assertEquals(first, prefs.getInt("iahdi", 0));
        TextView balance = dashboard.findViewById(R.id.sales_default);
        Screens.waitFor(() -> balance.getText().toString().equals("KES 0"));
    }

    /** The merchant logs in on LoginActivity while its clock (the code's own Calendar) stands the given time back. */
    private static Activity loginAgo(long millis) throws Exception {
        Activity login = Accounts.openLogin("m");
        // The calendar is a private field read by reflection. The instance is changed in place, so
        // LoginActivity records the earlier time.
        Field clock = LoginActivity.class.getDeclaredField("calendar");
        clock.setAccessible(true);
        Calendar calendar = (Calendar) clock.get(login);
        // Takes millis off the calendar's time; passing 0 leaves it at the present.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - millis);
        Accounts.typeLogin(login, Accounts.PHONE, Accounts.PASSWORD);
        return Screens.open(Screens.nextStarted());
    }
}
