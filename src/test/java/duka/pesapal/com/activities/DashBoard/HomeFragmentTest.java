package duka.pesapal.com.activities.DashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.LoginActivity;
import duka.pesapal.com.activities.SplashActivity;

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
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    @Before
    public void setUp() throws Exception {
        Accounts.registerMerchant();
    }

    /** Short of 30 days since the last check the home tab keeps the login and renews it; at 30 days it logs out to the splash. */
    @Test
    public void loginExpiresThirtyDaysAfterTheLastCheck() throws Exception {
        Activity dashboard = loginAgo(30 * DAY - HOUR);
        assertEquals(DashBoardHost.class, dashboard.getClass());
        Screens.idle(1);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), prefs.getString("lk", "").split(" ")[0]);

        dashboard = loginAgo(30 * DAY);
        assertEquals(SplashActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("", prefs.getString("lk", ""));
        assertEquals("", prefs.getString("pust", ""));
    }

    /** The merchant logs in on LoginActivity while its clock (the code's own Calendar) stands the given time back. */
    private static Activity loginAgo(long millis) throws Exception {
        Activity login = Accounts.openLogin("m");
        Field clock = LoginActivity.class.getDeclaredField("calendar");
        clock.setAccessible(true);
        Calendar calendar = (Calendar) clock.get(login);
        calendar.setTimeInMillis(calendar.getTimeInMillis() - millis);
        Accounts.typeLogin(login, Accounts.PHONE, Accounts.PASSWORD);
        return Screens.open(Screens.nextStarted());
    }
}
