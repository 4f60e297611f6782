/*
 * Robolectric tests of first-run merchant registration. openForm() walks the splash, language
 * choice and introduction to the registration form, and fill() types the four fields. The first
 * test submits a valid form, then checks the opened dashboard, the account stored on the device,
 * the country sent to the fake server, and a later login with the same password. The second test
 * checks the form's field errors, then a phone already registered on the server.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.model.UserAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    /**
     * The rule's server records requests, and the first test reads the sent RegisterMerchant body
     * from it.
     */
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** First run → language → introduction → form; a valid password shows no error; the filled form registers, with the picked country, and opens the dashboard; the password then logs in. */
    @Test
    public void merchantRegistersFromFirstRun() {
        Activity form = openForm();
        // The five-character password "abcde" is expected to pass, as the null error on the next
        // line shows.
        fill(form, "Mama Duka", Accounts.PHONE, "mama@duka.test", "abcde");
        assertNull(((EditText) form.findViewById(R.id.password)).getError());
        form.findViewById(R.id.next).performClick();
        Activity dashboard = Screens.open(Screens.nextStarted());
        assertEquals(DashBoardHost.class, dashboard.getClass());
        // A fresh UserAccount loaded from the application context reads back what registration
        // stored, not the form's fields.
        UserAccount user = new UserAccount(ApplicationProvider.getApplicationContext());
        user.loadUser();
        assertEquals("Mama Duka", user.getName());
        assertEquals(Accounts.PHONE, user.getPhone());
        // The country the form sent must equal the stored country once it is uppercased, so the
        // two may differ only in case.
        assertEquals(api.server.sent("RegisterMerchant").get("country").getAsString(), user.getCountry().toUpperCase());
        // The dashboard is expected to show the merchant's name in uppercase.
        assertTrue(Screens.texts(dashboard).contains("MAMA DUKA"));
        // Logging in afresh with the stored phone and "abcde" must reach the dashboard, which
        // shows that the password was kept.
        Activity login = Accounts.openLogin("m");
        Accounts.typeLogin(login, Accounts.PHONE, "abcde");
        assertEquals(DashBoardHost.class, Screens.open(Screens.nextStarted()).getClass());
    }

    /** An empty name or a bad phone is refused on the form; a taken phone shows the server's message. */
    @Test
    public void formRefusesEmptyFieldsAndServerRefusesTakenPhone() throws Exception {
        Activity form = openForm();
        // Only the name is empty here; the email is empty in all three cases, so an empty email
        // alone is not asserted as an error.
        fill(form, "", Accounts.PHONE, "", "abcde");
        form.findViewById(R.id.next).performClick();
        assertNotNull(((TextInputLayout) form.findViewById(R.id.name_layout)).getError());
        // The two-digit phone "12" must be refused on the form.
        fill(form, "Mama Duka", "12", "", "abcde");
        form.findViewById(R.id.next).performClick();
        assertNotNull(((TextInputLayout) form.findViewById(R.id.phone_layout)).getError());
        fill(form, "Mama Duka", Accounts.PHONE, "", "");
        form.findViewById(R.id.next).performClick();
        assertNotNull(((TextInputLayout) form.findViewById(R.id.password_layout)).getError());
        Screens.idle(1);
        // After the three refusals, no screen may have started.
        assertNull(shadowOf(form).getNextStartedActivity());

        // The phone is registered first under another name, straight through the API, so the
        // form's request finds it taken.
        Accounts.post("RegisterMerchant", "{\"name\":\"Other\",\"phone\":\"" + Accounts.PHONE
                + "\",\"email\":\"\",\"country\":\"KE\",\"pass\":\"other1\",\"device\":\"x\"}");
        fill(form, "Mama Duka", Accounts.PHONE, "", "abcde");
        form.findViewById(R.id.next).performClick();
        // Waits until the latest dialog is no longer the progress dialog; the cast to AlertDialog
        // on the next line relies on this.
        Screens.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The message shown is the app's own taken-phone string, not raw server text.
        assertEquals(form.getString(R.string.register_error_phone), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Splash → language → introduction, with no NEXT in the toolbar → the form, with one. */
    private static Activity openForm() {
        // setup() takes the splash through create, start and resume before the language views are
        // clicked.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(3);
        splash.findViewById(R.id.en).performClick();
        splash.findViewById(R.id.next).performClick();
        Activity registration = Screens.open(Screens.nextStarted());
        Screens.idle(1);
        // The same Menu object is read twice, so the second size check sees items added after
        // moving to the form.
        Menu toolbar = ((Toolbar) registration.findViewById(R.id.toolbar)).getMenu();
        assertEquals(0, toolbar.size());
        registration.findViewById(R.id.next).performClick();
        Screens.idle(1);
        assertNotNull(registration.findViewById(R.id.register_scroll));
        assertEquals(1, toolbar.size());
        return registration;
    }

    /**
     * Every call sets all four fields, so an empty string clears what an earlier call typed.
     */
    private static void fill(Activity form, String name, String phone, String email, String password) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
    }
}
