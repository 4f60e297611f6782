package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** Account tab → AccountActivity → UpdateUser with the unchanged phone as an empty newphone; the new name shows on the account tab and the server keeps it. */
    @Test
    public void merchantRenamesAccount() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        Activity account = openAccount(dashboard);
        assertEquals("Mama Duka", ((EditText) account.findViewById(R.id.name)).getText().toString());
        assertEquals(Accounts.PHONE, ((EditText) account.findViewById(R.id.phone)).getText().toString());
        assertEquals(account.getString(R.string.account_update_success), save(account, "Mama Duka Ltd", Accounts.PHONE));
        // The phone typed equals the logged-in one, so the request carries newphone as an empty
        // string rather than the same number.
        assertEquals("", api.server.sent("UpdateUser").get("newphone").getAsString());
        account.onBackPressed();
        // Selecting the store tab and then the account tab again makes the account tab show afresh
        // before its texts are read.
        tab(dashboard, R.id.store);
        tab(dashboard, R.id.account);
        assertTrue(Screens.texts(dashboard).contains("Mama Duka Ltd"));
        // A direct LoginMerchant call proves the server stored the new name, not just the screen.
        assertTrue(Accounts.post("LoginMerchant", "{\"phone\":\"" + Accounts.PHONE + "\",\"password\":\""
                + Accounts.PASSWORD + "\"}").contains("\"name\":\"Mama Duka Ltd\""));
    }

    /** An empty name is refused on the form; a phone another account holds is sent as newphone and refused by the server.
     *  The form then saves a new PIN, and saves once more. */
    @Test
    public void updateRefusals() throws Exception {
        // A second merchant is registered first so that 0798765432 already belongs to another
        // account when the form tries to take it.
        Accounts.post("RegisterMerchant", "{\"name\":\"Other\",\"phone\":\"0798765432\",\"email\":\"\",\"country\":\"KE\","
                + "\"pass\":\"other1\",\"device\":\"x\"}");
        Activity account = openAccount(Accounts.loginMerchant());
        ((EditText) account.findViewById(R.id.name)).setText("");
        // No save() here: an empty name is caught on the form, so the check is the error on the
        // name field's layout rather than a message from the server.
        account.findViewById(R.id.next).performClick();
        assertNotNull(((TextInputLayout) account.findViewById(R.id.name_layout)).getError());
        assertEquals(account.getString(R.string.account_update_phone), save(account, "Mama Duka", "0798765432"));
        // The refused number was still sent, as newphone, since it differs from the login phone.
        assertEquals("0798765432", api.server.sent("UpdateUser").get("newphone").getAsString());
        ((EditText) account.findViewById(R.id.pin)).setText("12345");
        // With a new PIN typed, the same name and phone save; the next line saves the unchanged
        // form once more and expects success again.
        assertEquals(account.getString(R.string.account_update_success), save(account, "Mama Duka", Accounts.PHONE));
        assertEquals(account.getString(R.string.account_update_success), save(account, "Mama Duka", Accounts.PHONE));
    }

    private static Activity openAccount(Activity dashboard) {
        tab(dashboard, R.id.account);
        dashboard.findViewById(R.id.edit_profile).performClick();
        Activity account = Screens.open(Screens.nextStarted());
        // Guards that edit_profile started AccountActivity, so the ids looked up later belong to
        // that form.
        assertEquals(AccountActivity.class, account.getClass());
        return account;
    }

    private static void tab(Activity dashboard, int item) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        Screens.idle(1);
    }

    /** Types the name and phone, presses next and returns the message the screen shows. */
    private static String save(Activity account, String name, String phone) {
        ((EditText) account.findViewById(R.id.name)).setText(name);
        ((EditText) account.findViewById(R.id.phone)).setText(phone);
        // The error view is cleared before pressing next so the wait below ends only on a fresh
        // message; otherwise a message left by an earlier save would end it at once.
        TextView error = account.findViewById(R.id.error);
        error.setText("");
        account.findViewById(R.id.next).performClick();
        Screens.waitFor(() -> error.getText().length() > 0);
        return error.getText().toString();
    }
}
