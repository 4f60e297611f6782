package duka.pesapal.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import duka.pesapal.com.activities.LoginActivity;
import duka.pesapal.com.database.PosDatabase;
import merchantapi.MerchantApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: the merchant API stand-in, and a merchant logged in through the app's own login screen. */
public final class Accounts {
    public static final String PHONE = "0712345678";
    public static final String PASSWORD = "secret1";
    public static final String CASHIER_PHONE = "0723456789";
    public static final String PIN = "4321";
    public static String apiUrl;

    private Accounts() {
    }

    /** The API stand-in for one test: started before it, as startApi does, and stopped after it. */
    public static class Api extends ExternalResource {
        public MerchantApiServer server;

        @Override
        protected void before() throws IOException {
            server = startApi();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the API stand-in on a free loopback port and points the app at it, on a new install's database. */
    public static MerchantApiServer startApi() throws IOException {
        answerOnMainThread();
        freshDatabase();
        // A phone creates the manifest's providers at the app's start; Robolectric only when one is
        // first resolved, and Picasso takes its context from its provider.
        ApplicationProvider.getApplicationContext().getContentResolver().acquireContentProviderClient("duka.pesapal.com.com.squareup.picasso");
        MerchantApiServer api = new MerchantApiServer();
        apiUrl = api.start();
        System.setProperty("duka.api.url", apiUrl);
        return api;
    }

    /**
     * On a device Retrofit hands its answers to the main thread; it tells a device by the VM's name,
     * which under Robolectric is the JVM's. Retrofit's platform is picked once, under Dalvik's name,
     * and OkHttp's before that under the real one (OkHttp would look for Android's TLS classes).
     */
    private static void answerOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        try {
            Class.forName("okhttp3.internal.platform.Platform");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * The app keeps its one database open in statics of PosDatabase, which outlive a test; they are
     * dropped so that each test starts on a new install's empty database, as it does on its prefs.
     */
    public static void freshDatabase() {
        try {
            for (String name : new String[]{"database", "instance"}) {
                Field field = PosDatabase.class.getDeclaredField(name);
                field.setAccessible(true);
                if (field.get(null) instanceof SQLiteClosable) ((SQLiteClosable) field.get(null)).close();
                if (field.get(null) instanceof SQLiteOpenHelper) ((SQLiteOpenHelper) field.get(null)).close();
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a form to the API as another install of the app would; returns the answer's text. */
    public static String post(String route, String data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + "Service/" + route).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers the merchant on the API as another install of the app would; returns the answer. */
    public static JsonObject registerMerchant() throws IOException {
        return JsonParser.parseString(post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\"" + PHONE
                + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + PASSWORD
                + "\",\"device\":\"other\"}")).getAsJsonObject();
    }

    /** A cashier of the merchant's main store with PIN {@link #PIN}, synced as the merchant's app would. */
    public static void addCashier() throws IOException {
        JsonObject merchant = JsonParser.parseString(post("LoginMerchant", "{\"phone\":\"" + PHONE
                + "\",\"password\":\"" + PASSWORD + "\"}")).getAsJsonObject();
        post("Syncronize", "{\"cashiers\":[{\"Id\":1,\"ID\":0,\"name\":\"Juma\",\"number\":\"" + CASHIER_PHONE
                + "\",\"store\":" + merchant.getAsJsonObject("store").get("id") + ",\"pin\":\"" + PIN
                + "\",\"created\":\"2026-01-05 10:00:00\",\"country\":\"KE\",\"active\":1}]}");
    }

    /** LoginActivity as the setup screen opens it, after setup as "m" (merchant) or "c" (cashier) in Kenya. */
    public static Activity openLogin(String userType) {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).edit()
                .putString("pust", userType).putString("pco", "KE").putString("pc", "KES").commit();
        return Robolectric.buildActivity(LoginActivity.class, new Intent("MAIN")).setup().get();
    }

    /** Types the phone and the password (or PIN) on the login screen and presses next. */
    public static void typeLogin(Activity login, String phone, String secret) {
        ((EditText) login.findViewById(R.id.name)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(secret);
        login.findViewById(R.id.next).performClick();
    }

    /** A merchant registered on the API, set up as merchant in Kenya and logged in on LoginActivity: the dashboard. */
    public static Activity loginMerchant() throws IOException {
        registerMerchant();
        Activity login = openLogin("m");
        typeLogin(login, PHONE, PASSWORD);
        return Screens.open(Screens.nextStarted());
    }

    /** The merchant's cashier ({@link #addCashier}) set up as cashier and logged in on LoginActivity: the dashboard. */
    public static Activity loginCashier() throws IOException {
        registerMerchant();
        addCashier();
        Activity login = openLogin("c");
        typeLogin(login, CASHIER_PHONE, PIN);
        return Screens.open(Screens.nextStarted());
    }
}
