/*
 * Checks that the settings screen starts on its default choices, saves new ones and shows them
 * again. The test opens settings from a logged-in merchant's account, clicks the Swahili, grid,
 * yes and disable radio buttons, and saves. It then checks that the next started intent goes to
 * DashBoardHost with action "MAIN" and reads the stored values back from the preferences. Finally
 * it reopens settings from that dashboard and checks the locale and radio states. The tearDown
 * step undoes the locale change the test causes.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Taps;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.util.PreferenceHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /**
     * Picking Swahili changes the JVM-wide default locale, so it is set back to English; otherwise
     * later tests would run in Swahili.
     */
    @After
    public void tearDown() {
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Throws ClassCastException if the id is not a RadioButton, and NullPointerException if it is
     * not in the layout.
     */
    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /** Job 4: Swahili, grid, USD and no payment integration are saved, and the screen shows them again on return. */
    @Test
    public void appSettingsSavedAndApplied() throws Exception {
        Activity settings = Taps.fromAccount(Accounts.loginMerchant(), R.id.settings);
        // These are the expected defaults for a fresh merchant: English, list, no and enabled.
        assertTrue(checked(settings, R.id.en) && checked(settings, R.id.list) && checked(settings, R.id.no) && checked(settings, R.id.enable));
        for (int id : new int[]{R.id.sw, R.id.grid, R.id.yes, R.id.disable}) settings.findViewById(id).performClick();
        settings.findViewById(R.id.save).performClick();
        // Saving starts the dashboard rather than only finishing, so the next started intent is
        // checked.
        Intent back = Screens.nextStarted();
        assertEquals(DashBoardHost.class.getName(), back.getComponent().getClassName());
        assertEquals("MAIN", back.getAction());
        SharedPreferences prefs = PreferenceHelper.getPreferences(settings);
        // The preference keys are used exactly as the app stores them; the key "en" holds the
        // chosen language.
        assertEquals("sw", prefs.getString("en", ""));
        assertEquals("grid", prefs.getString("orientation", ""));
        assertEquals("yes", prefs.getString("no", ""));
        // The key is the text of the payment_integration string resource, and the default is true,
        // so false proves a stored value.
        assertFalse(prefs.getBoolean(settings.getString(R.string.payment_integration), true));
        // The saved intent is opened to get a fresh dashboard, from which settings is reached
        // again.
        Activity again = Taps.fromAccount(Screens.open(back), R.id.settings);
        assertEquals("sw", again.getResources().getConfiguration().locale.getLanguage());
        assertTrue(checked(again, R.id.sw) && checked(again, R.id.grid) && checked(again, R.id.yes) && checked(again, R.id.disable));
    }
}
