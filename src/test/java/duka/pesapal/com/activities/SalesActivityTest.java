package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.SyncedShop;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.util.sync.SynchronizeIntentService;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {
    @Rule
    public final SyncedShop.Api api = new SyncedShop.Api();

    /** The merchant's activity tab: the synced activity of the day from the API. */
    static SalesActivity openActivityLog() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.activity);
        SalesActivity sales = (SalesActivity) Screens.open(Screens.nextStarted());
        Screens.waitFor(() -> rows(sales) == 6);
        return sales;
    }

    /** Clicks the row of the activity list showing the text. */
    static void clickRow(Activity sales, String text) {
        RecyclerView list = sales.findViewById(R.id.sales);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                Screens.idle(1);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1);
    }

    /** Sends the open sale's receipt to the recipient typed in the contact dialog; returns the intent offered. */
    private static Intent sendReceipt(Activity sales, String recipient) {
        sales.findViewById(R.id.receipt).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        ((EditText) contact.findViewById(R.id.emailOrPhone)).setText(recipient);
        confirm();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static int rows(Activity sales) {
        RecyclerView list = sales.findViewById(R.id.sales);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Picks an item of the filter popup by its position. */
    private static void pickFilter(Activity sales, int position) {
        sales.findViewById(R.id.transaction_filter_tv).performClick();
        Screens.idle(1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(items.getChildAt(position), position, position);
        Screens.idle(1);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Today's sales, payments and stock entries come from the API under a day header; the filters
     * keep sales, customer payments or stock; the search finds entries by kind, and all again once
     * cleared; yesterday's range holds yesterday's one sale.
     */
    @Test
    public void activityLogListsFiltersAndSearches() throws Exception {
        SalesActivity sales = openActivityLog();
        List<String> texts = Screens.texts(sales);
        assertTrue(texts.toString(), texts.contains("KES 100") && texts.contains("Stock update: Soda, 10 units"));
        pickFilter(sales, 1);
        assertEquals(2, rows(sales));
        pickFilter(sales, 3);
        assertEquals(1, rows(sales));
        pickFilter(sales, 4);
        assertEquals(2, rows(sales));
        pickFilter(sales, 0);
        assertEquals(6, rows(sales));

        ImageView icon = sales.findViewById(R.id.search_icon), cancel = sales.findViewById(R.id.cancel_search);
        icon.performClick();
        EditText search = sales.findViewById(R.id.search);
        assertTrue(search.isShown() && icon.getDrawable() != null && cancel.getDrawable() != null);
        search.setText("pay");
        Screens.idle(1);
        assertEquals(1, rows(sales));
        search.setText("");
        Screens.idle(1);
        assertEquals(6, rows(sales));

        cancel.performClick();
        ((android.widget.Spinner) sales.findViewById(R.id.duration_categories)).setSelection(1);
        Screens.waitFor(() -> rows(sales) == 1);
    }

    /**
     * A sale opens with its items and sends its receipt by SMS or as a PDF through the
     * FileProvider; its refund, once synced, takes it off the day's total on the API and returns
     * its stock. A customer payment and a stock entry are refunded from their details.
     */
    @Test
    public void detailsSendReceiptsAndRefund() throws Exception {
        SalesActivity sales = openActivityLog();
        Path storage = storage();
        clickRow(sales, "KES 100");
        assertTrue(Screens.texts(sales).toString(), Screens.texts(sales).contains("Soda"));
        Intent sms = sendReceipt(sales, "0722000111");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Soda"));
        assertTrue(read(sales, sendReceipt(sales, "jane@duka.test"), storage, "receipt.pdf").startsWith("%PDF"));

        sales.findViewById(R.id.refund).performClick();
        confirm();
        clickRow(sales, "KES 40");
        sales.findViewById(R.id.cancel).performClick();
        confirm();
        clickRow(sales, "KES 300");
        sales.findViewById(R.id.cancel).performClick();
        confirm();
        Robolectric.buildIntentService(SynchronizeIntentService.class, new Intent()).create().handleIntent();

        String today = "{\"from\":\"" + SyncedShop.day(0) + "\",\"to\":\"" + SyncedShop.day(0) + "\",\"store\":2}";
        assertEquals(SyncedShop.TODAY_SALES - 100, JsonParser.parseString(Accounts.post("getSales", today)).getAsDouble(), 0.001);
        String soda = Accounts.post("getSalesActivity", today.replace(SyncedShop.day(0), SyncedShop.day(-1)));
        // The Soda left: the cancelled entry's 10 are gone, yesterday's 1 sold, the refunded 2 returned.
        assertTrue(soda, soda.contains("\"stock\":-1"));
        SQLiteDatabase db = PosDatabase.getDatabase(sales);
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM payment WHERE status = -1 AND online_id > 0", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM stock WHERE status = -1 AND online_id > 0", null));
    }

    /** The file the export offers through the FileProvider, after picking the export option. */
    private static Intent export(Activity sales, int option) {
        ((Spinner) sales.findViewById(R.id.export_spinner)).setSelection(option);
        Screens.idle(1);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Grants the storage permissions and gives one shared storage, as on a phone (Robolectric's public folders lie elsewhere by default). */
    private static Path storage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        return storage;
    }

    /** The file written under Documents/Tillbook, checked to be the one the share intent offers. */
    private static String read(Activity sales, Intent share, Path storage, String name) throws Exception {
        File written = storage.resolve("Documents/Tillbook/" + name).toFile();
        assertEquals(FileProvider.getUriForFile(sales, "duka.pesapal.com.provider", written), share.getParcelableExtra(Intent.EXTRA_STREAM));
        return new String(Files.readAllBytes(written.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** The day's activity is exported as CSV and as PDF, and the file shared is the file written. */
    @Test
    public void exportsSharesTheWrittenFiles() throws Exception {
        SalesActivity sales = openActivityLog();
        Path storage = storage();
        Intent csv = export(sales, 1);
        String text = read(sales, csv, storage, "report.csv");
        assertTrue(text, text.startsWith("\"Date\",\"Product\",\"Quantity\",\"Total\",\"Payment Method\",\"Customer\""));
        assertTrue(text, text.contains("\"2x @KES 50.0/=  Soda\",\"2\",\"100.0\",\"Cash\""));
        assertEquals(7, text.trim().split("\n").length);

        Intent pdf = export(sales, 0);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(read(sales, pdf, storage, "activityreport.pdf").startsWith("%PDF"));
    }

    /**
     * A cashier's log comes from the local tables, a pay-out to a typed payee among them, under a
     * day header; its CSV has one row per
     * entry (no header rows): date, the sale's items joined by ";", their count, total, method and
     * customer, and for other entries a count of 0 and empty method and customer.
     */
    @Test
    public void cashierLogReadsLocalTablesAndExportsCsvColumns() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        SharedPreferences prefs = dashboard.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        prefs.edit().putString("pust", "c").commit();
        int store = prefs.getInt("iahdi", 0);
        SQLiteDatabase db = PosDatabase.getDatabase(dashboard);
        long jane = DatabaseUtils.longForQuery(db, "SELECT id FROM customer WHERE name = 'Jane'", null);
        long soda = DatabaseUtils.longForQuery(db, "SELECT id FROM product WHERE name = 'Soda'", null);
        // This install holds only what the cashier records here, not the merchant's imported activity.
        for (String table : new String[]{"order_in", "order_items", "stock", "payment"}) db.delete(table, null, null);
        String now = SyncedShop.day(0) + " 10:00:00";
        db.execSQL("INSERT INTO order_in (created, amount, cash, credit, payment_method, currency, pqty, cqty, store, customer_id, customer)"
                + " VALUES (?, 160, 160, 0, 'Cash', 'KES', 3, 0, ?, ?, 'Jane')", new Object[]{now, store, jane});
        long order = DatabaseUtils.longForQuery(db, "SELECT MAX(id) FROM order_in", null);
        db.execSQL("INSERT INTO order_items (order_id, name, pid, qty, price, discount, paid) VALUES (?, 'Soda', ?, 2, 50, 0, 100), (?, 'Bread', 0, 1, 60, 0, 60)",
                new Object[]{order, soda, order});
        db.execSQL("INSERT INTO stock (created, productid, quantity, amount) VALUES (?, ?, 4, 120)", new Object[]{now, soda});
        db.execSQL("INSERT INTO payment (created, user, amount, user_type, user_id, item_id, status) VALUES (?, 'Water bill', 150, 'other', 0, 0, 1)",
                new Object[]{SyncedShop.day(0) + " 09:00:00"});
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.activity);
        SalesActivity sales = (SalesActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
        assertEquals(4, rows(sales));

        Path storage = storage();
        String[] lines = read(sales, export(sales, 1), storage, "report.csv").trim().split("\n");
        assertEquals(4, lines.length);
        assertEquals("\"" + now + "\",\"2x @KES 50.0/=  Soda;1x @KES 60.0/=  Bread\",\"3\",\"160.0\",\"Cash\",\"Jane\"", lines[1]);
        assertTrue(lines[2], lines[2].endsWith("units\",\"0\",\"120.0\",\"\",\"\""));
        assertTrue(lines[3], lines[3].contains("Water bill"));
    }
}
