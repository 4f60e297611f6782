/*
 * Robolectric tests of password reset from the login screen's problem link. The phone typed at
 * login is carried to PasswordActivity, where a reset code and a new password are entered. A
 * merchant is registered before each test, and the valid code comes from the test server through
 * api.server.resetCode. A successful reset makes the new password work, while refusals leave the
 * old one working.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /**
     * Every test needs a registered merchant whose phone the reset is asked for.
     */
    @Before
    public void setUp() throws Exception {
        Accounts.registerMerchant();
    }

    /** Login's problem link → ResetPassword → code and new password → ChangePassword; the new password logs in. */
    @Test
    public void merchantResetsPasswordAndLogsInWithTheNewOne() {
        Activity password = requestReset(Accounts.PHONE);
        // The phone typed on the login screen arrives filled in on the reset screen.
        assertEquals(Accounts.PHONE, ((EditText) password.findViewById(R.id.phone)).getText().toString());
        // The code the server issued for this phone makes the change succeed.
        TextView message = change(password, api.server.resetCode(Accounts.PHONE), "newpass1");
        assertEquals(password.getString(R.string.changing_password_success), message.getText().toString());
        // After a success the next button reads close, and pressing it finishes the screen.
        Button close = password.findViewById(R.id.next);
        assertEquals(password.getString(R.string.close), close.getText().toString());
        close.performClick();
        assertTrue(password.isFinishing());

        Activity login = Accounts.openLogin("m");
        Accounts.typeLogin(login, Accounts.PHONE, "newpass1");
        assertEquals(DashBoardHost.class, Screens.open(Screens.nextStarted()).getClass());
    }

    /** An unknown phone, an empty code and a wrong code are refused, each with its message; the old password stays. */
    @Test
    public void resetRefusals() {
        Activity login = Accounts.openLogin("m");
        ((EditText) login.findViewById(R.id.name)).setText("0799999999");
        login.findViewById(R.id.problem).performClick();
        TextView error = login.findViewById(R.id.error);
        Screens.waitFor(() -> error.getText().toString().equals(login.getString(R.string.reset_no_user)));
        assertNull(shadowOf(login).getNextStartedActivity());

        Activity password = requestReset(Accounts.PHONE);
        // An empty code is stopped on the form, with an error on the code field and no message
        // written.
        TextView message = change(password, "", "newpass1");
        assertNotNull(((TextInputLayout) password.findViewById(R.id.security_layout)).getError());
        assertEquals("", message.getText().toString());
        // A code the server did not issue is refused with changing_invalid_token.
        change(password, "0000", "newpass1");
        Screens.waitFor(() -> message.getText().toString().equals(password.getString(R.string.changing_invalid_token)));

        // Neither refusal changed the password, so the original still logs in.
        Activity again = Accounts.openLogin("m");
        Accounts.typeLogin(again, Accounts.PHONE, Accounts.PASSWORD);
        assertEquals(DashBoardHost.class, Screens.open(Screens.nextStarted()).getClass());
    }

    /**
     * Types the phone on the merchant login and presses the problem link; the screen that opens
     * must be PasswordActivity.
     */
    private static Activity requestReset(String phone) {
        Activity login = Accounts.openLogin("m");
        ((EditText) login.findViewById(R.id.name)).setText(phone);
        login.findViewById(R.id.problem).performClick();
        Activity password = Screens.open(Screens.nextStarted());
        assertEquals(PasswordActivity.class, password.getClass());
        return password;
    }

    /** Types the code and the new password and presses next; returns the message view once it speaks. */
    private static TextView change(Activity password, String code, String newPassword) {
        ((EditText) password.findViewById(R.id.security)).setText(code);
        ((EditText) password.findViewById(R.id.password)).setText(newPassword);
        password.findViewById(R.id.next).performClick();
        TextView message = password.findViewById(R.id.error);
        // The test waits for an answer only when the code is non-empty; with an empty code the
        // message stays blank.
        if (!code.isEmpty()) Screens.waitFor(() -> message.getText().length() > 0);
        return message;
    }
}
