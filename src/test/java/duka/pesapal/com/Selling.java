package duka.pesapal.com;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import duka.pesapal.com.database.PosDatabase;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Test helper for selling: a merchant whose other install synced two products and a service. */
public final class Selling {
    private Selling() {
    }

    /** Registers the merchant, syncs Sugar (120, 10 in stock), Soap (50, 5 in stock, a server photo) and Delivery (30), logs in. */
    public static Activity loginWithGoods() throws IOException {
        JsonObject account = JsonParser.parseString(Accounts.post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\""
                + Accounts.PHONE + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + Accounts.PASSWORD
                + "\",\"device\":\"other\"}")).getAsJsonObject();
        int store = account.getAsJsonObject("store").get("id").getAsInt();
        String created = ",\"store\":" + store + ",\"created\":\"2026-01-02 10:00:00\",\"active\":1,\"desc\":\"\","
                + "\"min\":0,\"reorder\":0,\"max\":0,\"category_id\":0,\"photo\":\"\"}";
        JsonArray ids = JsonParser.parseString(Accounts.post("Syncronize", "{\"products\":["
                + "{\"Id\":1,\"name\":\"Sugar\",\"serial\":\"S1\",\"price\":120" + created + ","
                + "{\"Id\":2,\"name\":\"Soap\",\"serial\":\"S2\",\"price\":50" + created.replace("\"photo\":\"\"", "\"photo\":\"2_soap.jpg\"") + "],"
                + "\"services\":[{\"Id\":1,\"name\":\"Delivery\",\"serial\":\"D1\",\"price\":30" + created + "]}"))
                .getAsJsonObject().getAsJsonArray("products");
        Accounts.post("Syncronize", "{\"stock\":["
                + "{\"Id\":1,\"product\":" + ids.get(0).getAsJsonObject().get("ID") + ",\"qty\":10" + created + ","
                + "{\"Id\":2,\"product\":" + ids.get(1).getAsJsonObject().get("ID") + ",\"qty\":5" + created + "]}");
        return Accounts.loginMerchant();
    }

    /** From the home tab's sales card: 2 Sugar and 1 Soap put into the cart; the sales screen. */
    public static Activity salesWithCart() throws IOException {
        Activity home = loginWithGoods();
        home.findViewById(R.id.make_a_sale).performClick();
        Activity sales = Screens.open(Screens.nextStarted());
        View screen = sales.getWindow().getDecorView();
        tap(screen, "Sugar");
        dialog().findViewById(R.id.add).performClick();
        dialog().findViewById(R.id.add).performClick();
        dialog().findViewById(R.id.save).performClick();
        tap(screen, "Soap");
        dialog().findViewById(R.id.add).performClick();
        dialog().findViewById(R.id.save).performClick();
        Screens.idle(1);
        return sales;
    }

    /** The cart screen as the sales screen's cart button opens it. */
    public static Activity cart(Activity sales) {
        sales.onOptionsItemSelected(new RoboMenuItem(R.id.go_to_cart));
        return Screens.open(Screens.nextStarted());
    }

    /** The checkout as the cart's charge button opens it, for 2 Sugar and 1 Soap (290). */
    public static Activity checkout() throws IOException {
        Activity cart = cart(salesWithCart());
        cart.findViewById(R.id.charge).performClick();
        Activity pay = Screens.open(Screens.nextStarted());
        Screens.idle(1);
        return pay;
    }

    /** Clicks the nearest clickable view around the shown text under root. */
    /** On the checkout, picks cash, types the amount received and completes the sale. */
    public static Activity payCash(Activity pay, String received) {
        pay.findViewById(R.id.cash).performClick();
        Screens.idle(1);
        ((EditText) pay.findViewById(R.id.received)).setText(received);
        pay.findViewById(R.id.complete).performClick();
        Screens.idle(1);
        return pay;
    }

    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        Screens.idle(1);
    }

    /** The shown view whose text is the given text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The root view of the dialog shown last. */
    public static View dialog() {
        Screens.idle(1);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A number read from the app's database by a query with parameters. */
    public static double number(String sql, String... args) {
        Context context = ApplicationProvider.getApplicationContext();
        try (Cursor c = PosDatabase.getDatabase(context).rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getDouble(0) : Double.NaN;
        }
    }
}
