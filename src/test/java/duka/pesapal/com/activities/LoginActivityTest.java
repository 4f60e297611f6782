package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.model.Cashier;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MerchantApiServer api;

    @Before
    public void startApi() throws Exception {
        api = Accounts.startApi();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** A merchant logs in with phone and password and reaches the dashboard. */
    @Test
    public void merchantLogsIn() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        assertEquals(DashBoardHost.class, dashboard.getClass());
    }

    /** Registration's login → setup as merchant in Tanzania → phone and password → the account's data → dashboard. */
    @Test
    public void merchantSetsUpAndLogsIn() throws Exception {
        Accounts.registerMerchant();
        Activity login = setUp(true, "tz");
        Accounts.typeLogin(login, Accounts.PHONE, Accounts.PASSWORD);
        Activity dashboard = Screens.open(Screens.nextStarted());
        assertEquals(DashBoardHost.class, dashboard.getClass());
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        assertEquals("TZ", prefs.getString("pco", ""));
        assertEquals("Mama Duka", prefs.getString("bn", ""));
        assertTrue(Screens.texts(dashboard).contains("MAMA DUKA"));
        assertTrue(Cashier.getOnlineIdByPhone(dashboard, Accounts.PHONE) > 0);
    }

    /** Setup as cashier → phone and PIN → the merchant's data → the cashier's dashboard. */
    @Test
    public void cashierSetsUpAndLogsIn() throws Exception {
        Accounts.registerMerchant();
        Accounts.addCashier();
        Activity login = setUp(false, "ke");
        Accounts.typeLogin(login, Accounts.CASHIER_PHONE, Accounts.PIN);
        Activity dashboard = Screens.open(Screens.nextStarted());
        assertEquals(DashBoardHost.class, dashboard.getClass());
        assertEquals("c", dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getString("pust", ""));
        assertTrue(Screens.texts(dashboard).contains("MAMA DUKA"));
    }

    /** A wrong password or PIN shows the server's answer and stays on the login screen. */
    @Test
    public void wrongPasswordOrPinStays() throws Exception {
        Accounts.registerMerchant();
        Accounts.addCashier();
        for (String type : new String[]{"m", "c"}) {
            Activity login = Accounts.openLogin(type);
            Accounts.typeLogin(login, type.equals("m") ? Accounts.PHONE : Accounts.CASHIER_PHONE, "9999");
            TextView error = login.findViewById(R.id.error);
            Screens.waitFor(() -> error.getText().length() > 0);
            assertEquals(login.getString(R.string.login_invalid), error.getText().toString());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        Activity login = Accounts.openLogin("m");
        Accounts.typeLogin(login, Accounts.PHONE, "");
        assertEquals(login.getString(R.string.validation_required), ((EditText) login.findViewById(R.id.password)).getError().toString());
    }

    /** From the registration screen's login button to the setup screen, choosing the user type and country. */
    private static Activity setUp(boolean merchant, String country) {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Screens.idle(1);
        registration.findViewById(R.id.login).performClick();
        Activity settings = Screens.open(Screens.nextStarted());
        RadioGroup user = settings.findViewById(R.id.user);
        ((RadioButton) user.getChildAt(merchant ? 0 : 1)).performClick();
        Spinner countries = settings.findViewById(R.id.country);
        countries.setSelection(java.util.Arrays.asList(settings.getResources().getStringArray(R.array.country_code)).indexOf(country));
        Screens.idle(1);
        settings.findViewById(R.id.next).performClick();
        return Screens.open(Screens.nextStarted());
    }
}
