package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.sync.SynchronizeIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashierActivityTest {
    @Rule
    public final Accounts.Api api = new Accounts.Api();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() throws Exception {
        SupplierActivityTest.forgetFileRoots();
    }

    /** Manage business's "Cashiers": CashierActivity with the cashier list. */
    private Activity openCashiers() throws Exception {
        Activity manage = SupplierActivityTest.openManage(context);
        shadowOf(manage).clickMenuItem(R.id.action_cashiers);
        Intent list = Screens.nextStarted();
        assertEquals("LIST", list.getAction());
        return Screens.open(list);
    }

    /** The list's add button, then the form filled in and saved; back on the list. */
    private static void addCashier(Activity cashiers, String name, String phone) {
        cashiers.findViewById(R.id.add).performClick();
        Screens.idle(1);
        ((EditText) cashiers.findViewById(R.id.add_name)).setText(name);
        ((EditText) cashiers.findViewById(R.id.add_phone)).setText(phone);
        cashiers.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
    }

    /** Taps the arrow of the row showing the name and picks the popup's item. */
    private static void rowAction(Activity activity, String name, int action) {
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.findViewById(R.id.arrow).performClick();
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        Screens.idle(1);
    }

    /** The cashiers added besides the account's own (main) one, one "name|phone|pin|online_id" line a row. */
    private List<String> cashierRows() {
        List<String> rows = new java.util.ArrayList<>();
        try (Cursor c = PosDatabase.getDatabase(context).rawQuery("SELECT name, phone, pin, online_id FROM cashier WHERE main = 0 ORDER BY id", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        }
        return rows;
    }

    /** Runs the sync service the way the app starts it, until the cashiers have their online ids. */
    private void sync() {
        Robolectric.buildIntentService(SynchronizeIntentService.class, new Intent()).create().handleIntent();
        Screens.waitFor(() -> cashierRows().stream().allMatch(row -> !row.endsWith("|0")));
    }

    /**
     * A cashier is added with a photo and a PIN, edited, pushed by the sync service, and then logs
     * in with that phone and PIN on the login screen.
     */
    @Test
    public void addsEditsAndSyncsACashierWhoThenLogsIn() throws Exception {
        Activity cashiers = openCashiers();
        SupplierActivityTest.installCamera(context);
        cashiers.findViewById(R.id.add).performClick();
        Screens.idle(1);
        ((EditText) cashiers.findViewById(R.id.add_name)).setText("Juma");
        ((EditText) cashiers.findViewById(R.id.add_phone)).setText("0744000333");
        SupplierActivityTest.takePhoto(cashiers);
        cashiers.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        List<String> texts = Screens.texts(cashiers);
        assertTrue(texts.toString(), texts.contains("Juma"));
        assertTrue(texts.toString(), texts.contains("Mama Duka"));

        rowAction(cashiers, "Juma", R.id.action_edit);
        assertEquals("0744000333", ((EditText) cashiers.findViewById(R.id.add_phone)).getText().toString());
        ((EditText) cashiers.findViewById(R.id.add_name)).setText("Juma Ali");
        cashiers.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertTrue(Screens.texts(cashiers).contains("Juma Ali"));
        assertEquals(1, cashierRows().size());
        String[] row = cashierRows().get(0).split("\\|");
        assertTrue(row[2], row[2].matches("[12]\\d{3}"));

        sync();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the photo chooser and screens started before: not this login's
        }
        context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).edit().putString("pust", "c").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent("MAIN")).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("0744000333");
        ((EditText) login.findViewById(R.id.password)).setText(row[2]);
        login.findViewById(R.id.next).performClick();
        assertEquals(DashBoardHost.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /**
     * Reset PIN asks the API: a synced cashier's old PIN no longer logs in; a cashier the API does
     * not know gets the API's message.
     */
    @Test
    public void resetsACashiersPinThroughTheApi() throws Exception {
        Activity cashiers = openCashiers();
        addCashier(cashiers, "Juma", "0744000333");
        sync();
        String pin = cashierRows().get(0).split("\\|")[2];
        String login = "{\"phone\":\"0744000333\",\"pin\":\"" + pin + "\",\"country\":\"KE\",\"store\":0,\"device\":\"\"}";
        assertTrue(Accounts.post("LoginCashier", login).contains("\"error\":0"));
        addCashier(cashiers, "Wanjiru", "0755000444");

        rowAction(cashiers, "Juma", R.id.action_reset_pin);
        Screens.waitFor(() -> Screens.texts(cashiers).contains(context.getString(R.string.pin_reset_successfully)));
        assertTrue(Accounts.post("LoginCashier", login).contains("\"error\":1"));

        rowAction(cashiers, "Wanjiru", R.id.action_reset_pin);
        Screens.waitFor(() -> Screens.texts(cashiers).contains("No such cashier"));
    }

    /** A phone is one cashier's in a store: adding it again replaces that cashier, and an edit to it is refused. */
    @Test
    public void keepsACashiersPhoneUniqueInTheStore() throws Exception {
        Activity cashiers = openCashiers();
        addCashier(cashiers, "Juma", "0744000333");
        addCashier(cashiers, "Juma Ali", "0744000333");
        assertEquals(1, cashierRows().size());
        assertTrue(cashierRows().get(0).startsWith("Juma Ali|0744000333|"));
        List<String> texts = Screens.texts(cashiers);
        assertTrue(texts.toString(), texts.contains("Juma Ali") && !texts.contains("Juma"));

        addCashier(cashiers, "Wanjiru", "0755000444");
        rowAction(cashiers, "Wanjiru", R.id.action_edit);
        ((EditText) cashiers.findViewById(R.id.add_phone)).setText("0744000333");
        cashiers.findViewById(R.id.add_btn).performClick();
        Screens.idle(1);
        assertEquals(2, cashierRows().size());
        assertTrue(cashierRows().toString(), cashierRows().get(1).startsWith("Wanjiru|0755000444|"));
    }
}
