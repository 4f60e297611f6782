package duka.pesapal.com;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import duka.pesapal.com.database.PosDatabase;
import merchantapi.MerchantApiServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Test data: a merchant's shop as the merchant's installs would have synced it to the
 * API (store 2 of merchant 1 on a fresh stand-in): two products with stock, two sales today, one
 * yesterday, a customer repayment and a pay-out today, and a credit sale to the customer two days ago;
 * the Soda was bought on credit from a supplier.
 */
public final class SyncedShop {
    /** Today's sales: 2 Soda at 50 and 1 Bread at 60. */
    public static final double TODAY_SALES = 160;
    public static int soda, bread, saleToday, customer, supplier, cashier;

    private SyncedShop() {
    }

    /** The API stand-in with this shop synced to it for one test; the statics reset() drops are dropped around it. */
    public static class Api extends ExternalResource {
        private MerchantApiServer server;

        @Override
        protected void before() throws Exception {
            reset();
            server = Accounts.startApi();
            syncShop();
        }

        @Override
        protected void after() {
            server.stop();
            try {
                reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each test gets a fresh app data folder, but the app keeps its database handle and the
     * FileProvider its roots in static fields: drop both so that no test sees another's rows or
     * storage. So does LocalBroadcastManager its receivers: a screen another test left resumed
     * (on a phone it would have been paused) would get this test's broadcasts.
     */
    public static void reset() throws Exception {
        for (String name : new String[]{"database", "instance"}) {
            Field field = PosDatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("database") && field.get(null) != null) ((SQLiteDatabase) field.get(null)).close();
            field.set(null, null);
        }
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    public static String day(int shift) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, shift);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    /**
     * Registers the merchant (as Accounts.loginMerchant does) and syncs the shop's rows, made on
     * the merchant's install: the app keeps the logged-in phone as their cashier and syncs it as
     * the merchant's own cashier.
     */
    public static void syncShop() throws IOException {
        cashier = Accounts.registerMerchant().getAsJsonObject("cashier").get("id").getAsInt();
        String today = day(0) + " 09:00:00";
        soda = sync("products", "{\"Id\":1,\"ID\":0,\"name\":\"Soda\",\"serial\":\"S1\",\"desc\":\"\",\"price\":50,\"min\":1,"
                + "\"reorder\":2,\"max\":20,\"category_id\":0,\"store\":2,\"active\":1,\"created\":\"" + today + "\"}");
        bread = sync("products", "{\"Id\":2,\"ID\":0,\"name\":\"Bread\",\"serial\":\"B1\",\"desc\":\"\",\"price\":60,\"min\":1,"
                + "\"reorder\":2,\"max\":20,\"category_id\":0,\"store\":2,\"active\":1,\"created\":\"" + today + "\"}");
        customer = sync("customers", "{\"Id\":1,\"ID\":0,\"name\":\"Jane\",\"number\":\"0722000111\",\"store\":2,\"created\":\"" + today + "\"}");
        supplier = sync("suppliers", "{\"Id\":1,\"ID\":0,\"name\":\"Mills\",\"number\":\"0733000111\",\"store\":2,\"created\":\"" + today + "\"}");
        sync("stock", "{\"Id\":1,\"ID\":0,\"product\":" + soda + ",\"qty\":10,\"amount\":300,\"supplier\":" + supplier
                + ",\"credit\":300,\"cashier\":" + cashier + ",\"store\":2,\"created\":\"" + today + "\"}");
        sync("stock", "{\"Id\":2,\"ID\":0,\"product\":" + bread + ",\"qty\":5,\"amount\":200,\"cashier\":" + cashier + ",\"store\":2,\"created\":\"" + today + "\"}");
        saleToday = sale(1, day(0) + " 10:00:00", soda, "Soda", 50, 2);
        sale(2, day(0) + " 11:00:00", bread, "Bread", 60, 1);
        sale(3, day(-1) + " 10:00:00", soda, "Soda", 50, 1);
        sync("purchases", "{\"Id\":4,\"ID\":0,\"store\":2,\"cashier\":" + cashier + ",\"amount\":80,\"cash\":0,\"credit\":80,\"pqty\":0,"
                + "\"cqty\":1,\"customer\":" + customer + ",\"created\":\"" + day(-2) + " 10:00:00\",\"pay_method\":\"Credit\","
                + "\"customer_data\":\"Jane\",\"active\":1,\"items\":[{\"name\":\"Repair\",\"pid\":0,\"amount\":80,\"qty\":1,"
                + "\"discount\":0,\"paid\":0}]}");
        sync("payments", "{\"Id\":1,\"ID\":0,\"store\":2,\"cashier\":" + cashier + ",\"amount\":40,\"type\":\"pay_in\",\"note\":\"repaid\",\"user\":\"Jane\","
                + "\"user_type\":\"customer\",\"user_id\":" + customer + ",\"created\":\"" + day(0) + " 12:00:00\"}");
        sync("payments", "{\"Id\":2,\"ID\":0,\"store\":2,\"cashier\":" + cashier + ",\"amount\":30,\"type\":\"pay_out\",\"note\":\"transport\",\"user\":\"Rider\","
                + "\"user_type\":\"other\",\"user_id\":0,\"created\":\"" + day(0) + " 13:00:00\"}");
    }

    private static int sale(int id, String created, int product, String name, double price, int qty) throws IOException {
        return sync("purchases", "{\"Id\":" + id + ",\"ID\":0,\"store\":2,\"cashier\":" + cashier + ",\"amount\":" + price * qty + ",\"cash\":"
                + price * qty + ",\"credit\":0,\"pqty\":" + qty + ",\"cqty\":0,\"customer\":0,\"created\":\"" + created
                + "\",\"pay_method\":\"Cash\",\"customer_data\":\"\",\"active\":1,\"items\":[{\"name\":\"" + name + "\",\"pid\":"
                + product + ",\"amount\":" + price + ",\"qty\":" + qty + ",\"discount\":0,\"paid\":" + price * qty + "}]}");
    }

    /** Syncs one row of a kind; returns its server ID. */
    private static int sync(String kind, String row) throws IOException {
        JsonObject answer = JsonParser.parseString(Accounts.post("Syncronize", "{\"" + kind + "\":[" + row + "]}")).getAsJsonObject();
        return answer.getAsJsonArray(kind).get(0).getAsJsonObject().get("ID").getAsInt();
    }
}
