package duka.pesapal.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import duka.pesapal.com.activities.LoginActivity;
import merchantapi.MerchantApiServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: the merchant API stand-in, and a merchant logged in through the app's own login screen. */
public final class Accounts {
    public static final String PHONE = "0712345678";
    public static final String PASSWORD = "secret1";
    public static String apiUrl;

    private Accounts() {
    }

    /** Starts the API stand-in on a free loopback port and points the app at it. */
    public static MerchantApiServer startApi() throws IOException {
        answerOnMainThread();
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

    /** Sends a form to the API as another install of the app would; returns the answer's text. */
    public static String post(String route, String data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + "Service/" + route).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A merchant registered on the API, set up as merchant in Kenya and logged in on LoginActivity: the dashboard. */
    public static Activity loginMerchant() throws IOException {
        post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\"" + PHONE + "\",\"email\":\"mama@duka.test\","
                + "\"country\":\"KE\",\"pass\":\"" + PASSWORD + "\",\"device\":\"other\"}");
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).edit()
                .putString("pust", "m").putString("pco", "KE").putString("pc", "KES").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent("MAIN")).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.next).performClick();
        return Screens.open(Screens.nextStarted());
    }
}
