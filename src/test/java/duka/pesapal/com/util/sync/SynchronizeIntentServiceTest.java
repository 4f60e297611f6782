package duka.pesapal.com.util.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Taps;
import duka.pesapal.com.activities.SplashActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SynchronizeIntentServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    @After
    public void tearDown() {
        // The app keeps one database handle across tests: leave no rows behind.
        ReceiptUtils.clearAllTables(app);
    }

    /**
     * Offline, a merchant adds a product with a photo and a cashier and sells; the sync started by
     * the checkout only reports what waits. Back online, the splash's alarm runs the sync: all is
     * pushed, acknowledged and marked synced, the photo's URL is kept, and the API's sales total
     * (as the home tab asks for it) includes the sale; the cashier can log in on another install.
     */
    @Test
    public void saleMadeOfflineIsPushedByTheAlarmsSync() throws Exception {
        Accounts.loginMerchant();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        int product = addProduct(true);
        int order = sell(product);
        Cashier cashier = new Cashier(app);
        cashier.setName("Juma");
        cashier.setPhone("0799000111");
        cashier.setStoreId(store());
        cashier.save();
        Store branch = new Store(app);
        branch.setName("Branch");
        branch.save();
        StockEntry stock = new StockEntry(app);
        stock.productId = product;
        stock.quantity = 10;
        stock.price = 30;
        stock.amount = 300;
        stock.cashier = Accounts.PHONE;
        stock.recordPurchase(300, 0, null);
        ReceiptUtils.startSync(app);
        runService(shadowOf(app).getNextStartedService());
        assertTrue(api.server.rows("purchases").isEmpty());
        Intent status = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("5 records waiting to sync. Connect to the internet.", status.getStringExtra("msg"));

        shadowOf(network).setActiveNetworkInfo(online);
        boolean[] done = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        }, new IntentFilter("sync.done"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        SynchronizeIntentService service = runService(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        assertEquals(1, api.server.rows("purchases").size());
        assertEquals("1 " + api.server.rows("purchases").get(0).get("ID"), row("order_in", order, "sync, online_id"));
        assertEquals("1 " + api.server.rows("products").get(0).get("ID"), row("product", product, "sync, online_id"));
        assertEquals(api.server.rows("products").get(0).get("ID").getAsString(),
                api.server.rows("purchases").get(0).getAsJsonArray("items").get(0).getAsJsonObject().get("pid").getAsString());
        assertEquals("1 1 1", row("cashier", cashier.id, "sync") + " " + row("store", branch.id, "sync") + " " + row("stock", 1, "sync"));
        assertEquals(api.server.rows("products").get(0).get("ID"), api.server.rows("stock").get(0).get("product"));
        Screens.waitFor(() -> !row("product", product, "photo_url").equals("null"));
        assertTrue(done[0]);
        assertTrue(row("product", product, "photo_url").startsWith(api.server.rows("products").get(0).get("ID").getAsString() + "_"));
        assertEquals("\"100.0\"", salesToday());
        String login = Accounts.post("LoginCashier", "{\"phone\":\"0799000111\",\"pin\":\"" + row("cashier", cashier.id, "pin")
                + "\",\"country\":\"KE\",\"store\":" + storeOnline() + ",\"device\":\"other\"}");
        assertTrue(login, login.contains("\"error\":0"));
    }

    /**
     * A credit sale to a new customer (as CreditPaymentFragment builds it), its receipt sent by SMS:
     * one run sends the customer, then the sale under the customer's server id with the receipt's
     * phone.
     */
    @Test
    public void creditSaleGoesWithItsCustomer() throws Exception {
        Accounts.loginMerchant();
        cart(addProduct(false));
        Order order = new Order(app);
        order.cashier = Accounts.PHONE;
        order.amount = 100;
        order.cash = 40;
        order.credit = 60;
        order.paymentMethod = "credit";
        order.payCredit = true;
        order.dueDate = "2026-12-31";
        order.customer = new Customer();
        order.customer.cashier = order.cashier;
        order.customer.name = "Wanjiku";
        order.customer.phone = "0722000333";
        order.customer.email = "";
        order.save();
        Order.updateCustomer(order.orderId, "254722000333");
        sync();
        JsonObject sale = api.server.rows("purchases").get(0);
        assertEquals(api.server.rows("customers").get(0).get("ID"), sale.get("customer"));
        assertEquals("254722000333 60.0 2026-12-31", sale.get("customer_data").getAsString() + " "
                + sale.get("credit") + " " + sale.get("due_date").getAsString());
    }

    /**
     * Rows the API leaves out of its answer: a product stays claimed and unsynced and goes again at
     * the next run; a sale is removed from the device.
     */
    @Test
    public void unacknowledgedRows() throws Exception {
        Accounts.loginMerchant();
        int product = addProduct(false);
        int order = sell(product);
        HttpServer silent = silentApi();
        sync();
        silent.stop(0);
        assertEquals("-1 1 0", row("product", product, "sync, syncing, online_id"));
        // the claim's time is written as the stale-row clause's strftime reads it
        assertEquals("1", row("product", product, "strftime('%s', sync_start) IS NOT NULL"));
        assertEquals("0", row("order_in", order, "COUNT(*)"));

        System.setProperty("duka.api.url", Accounts.apiUrl);
        sync();
        assertEquals("1 0 " + api.server.rows("products").get(0).get("ID"), row("product", product, "sync, syncing, online_id"));
        assertTrue(api.server.rows("purchases").isEmpty());
    }

    /** A synced sale is not sent again once its claim is old, so no later answer can take it off the device. */
    @Test
    public void syncedSaleIsNotSentAgain() throws Exception {
        Accounts.loginMerchant();
        int product = addProduct(false);
        int first = sell(product);
        sync();
        PosDatabase.getDatabase(app).execSQL("UPDATE order_in SET sync_start = '2020-01-01 00:00:00'");
        sell(product);
        HttpServer silent = silentApi();
        sync();
        silent.stop(0);
        assertEquals("1 " + api.server.rows("purchases").get(0).get("ID"), row("order_in", first, "sync, online_id"));
    }

    /** A call that fails leaves every row on the device and unsynced; the next run pushes them. */
    @Test
    public void failedCallLeavesRowsUnsynced() throws Exception {
        Accounts.loginMerchant();
        int product = addProduct(false);
        int order = sell(product);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("duka.api.url", "http://127.0.0.1:" + closedPort + "/");
        sync();
        assertEquals("0 0", row("product", product, "online_id") + " " + row("order_in", order, "online_id"));
        assertEquals(2, ReceiptUtils.countUnsynced(app));

        System.setProperty("duka.api.url", Accounts.apiUrl);
        sync();
        assertEquals("1 " + api.server.rows("purchases").get(0).get("ID"), row("order_in", order, "sync, online_id"));
        assertEquals("\"100.0\"", salesToday());
    }

    /**
     * A refund whose own sync failed stays claimed (sync -1, syncing 1), which countUnsynced does not
     * count; once it has waited past staleMinutes, opening Manage business puts it back to unsynced
     * and starts the sync, which takes the sale off the API's total.
     */
    @Test
    public void manageBusinessResendsAStuckRefund() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        int order = stuckRefund();
        PosDatabase.getDatabase(app).execSQL("UPDATE order_in SET sync_start = '2020-01-01 00:00:00'");
        assertEquals("-1 1 0", row("order_in", order, "sync, syncing") + " " + ReceiptUtils.countUnsynced(app));

        Taps.fromAccount(dashboard, R.id.manage_business);
        runService(shadowOf(app).getNextStartedService());
        assertEquals("1 0", row("order_in", order, "sync, syncing"));
        assertEquals("\"0.0\"", salesToday());
    }

    /** The claim's age runs on the clock that wrote it: fresh, Manage business leaves it; past staleMinutes, resends it. */
    @Test
    public void stuckRefundAgesOnThePhonesClock() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        int order = stuckRefund();
        Taps.fromAccount(dashboard, R.id.manage_business);
        assertEquals("-1 1", row("order_in", order, "sync, syncing"));
        PosDatabase.getDatabase(app).execSQL("UPDATE order_in SET sync_start = datetime(sync_start, '-6 minutes')");
        Taps.fromAccount(dashboard, R.id.manage_business);
        runService(shadowOf(app).getNextStartedService());
        assertEquals("1 0", row("order_in", order, "sync, syncing"));
    }

    /** A synced sale refunded while the API is down: the refund's sync fails and leaves it claimed. */
    private int stuckRefund() throws Exception {
        int order = sell(addProduct(false));
        sync();
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("duka.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        Order refund = new Order(app);
        refund.orderId = order;
        refund.markSynced(app);
        runService(shadowOf(app).getNextStartedService());
        System.setProperty("duka.api.url", Accounts.apiUrl);
        return order;
    }

    /** An API that answers every call with an empty object, set as the app's API. */
    private static HttpServer silentApi() throws Exception {
        HttpServer silent = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        silent.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        silent.start();
        System.setProperty("duka.api.url", "http://127.0.0.1:" + silent.getAddress().getPort() + "/");
        return silent;
    }

    private int store() {
        return app.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getInt("iahdi", 0);
    }

    private String storeOnline() {
        return row("store", store(), "online_id");
    }

    private int addProduct(boolean withPhoto) throws Exception {
        Product product = new Product(app);
        product.setName("Soap");
        product.setAmount(50);
        product.storeId = store();
        if (withPhoto) {
            File photo = new File(app.getFilesDir(), "soap.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            product.setPhoto(photo.getPath());
        }
        product.save();
        return product.id;
    }

    /** Two of the product in the cart, paid in cash: the order as CashFragment builds it and PayActivity saves it. */
    private int sell(int product) {
        cart(product);
        SharedPreferences prefs = app.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        Order order = new Order(app);
        order.cashier = prefs.getString("ln", "");
        order.amount = 100;
        order.cash = 100;
        order.credit = 0;
        order.paymentMethod = "cash";
        order.save();
        CartItem.clearCart(app);
        return order.orderId;
    }

    private void cart(int product) {
        CartItem item = new CartItem(app);
        item.id = "p" + product;
        item.name = "Soap";
        item.pid = product;
        item.qty = 2;
        item.price = 50;
        item.total = 100;
        item.save();
    }

    /** The sync as the screens start it (ReceiptUtils.startSync), run by the host. */
    private void sync() {
        ReceiptUtils.startSync(app);
        runService(shadowOf(app).getNextStartedService());
    }

    private SynchronizeIntentService runService(Intent intent) {
        assertEquals(SynchronizeIntentService.class.getName(), intent.getComponent().getClassName());
        SynchronizeIntentService service = Robolectric.buildIntentService(SynchronizeIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        return service;
    }

    private String salesToday() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        return Accounts.post("getSales", "{\"from\":\"" + today + "\",\"to\":\"" + today + "\",\"store\":" + storeOnline() + "}");
    }

    /** The named columns of a row, space-joined. */
    private String row(String table, int id, String columns) {
        SQLiteDatabase db = PosDatabase.getDatabase(app);
        try (Cursor c = db.rawQuery("SELECT " + columns + " FROM " + table + " WHERE id = ?", new String[]{String.valueOf(id)})) {
            assertTrue(table + " " + id, c.moveToFirst());
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? " " : "").append(c.getString(i));
            return b.toString();
        }
    }
}
