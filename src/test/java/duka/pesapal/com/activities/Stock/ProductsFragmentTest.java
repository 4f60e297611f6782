/*
 * Drives the popup menu on a product row of ProductsFragment, with the fragment placed in a small
 * test activity. setUp starts a local MerchantApiServer, registers a merchant, syncs one product,
 * Sugar, into its main store and logs in. The test then builds ManageHost, opens the row's arrow
 * menu through openMenu and chooses items by title through pick. It checks three results. The
 * stock check shows an info dialog starting "No sales yet". Edit calls onItemUpdated with a
 * positive id. Delete, after confirmation, empties both the list and the store's products. Each
 * test gets its own server, stopped in stopApi.
 */
package duka.pesapal.com.activities.Stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;


import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.model.Product;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The product menu (edit, delete, stock-out date): ProductsFragment offers it under a host that is
 * neither StockActivity nor a report; no such host is in the app, so a plain one stands in here.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest {
    private MerchantApiServer api;

    /** A managing host, as ProductsFragment's third branch expects: it opens the product form. */
    public static class ManageHost extends AppCompatActivity implements ItemUpdateListener {
        /**
         * Stays at -1 until onItemUpdated runs, so the later check for a value above zero proves
         * the edit callback fired.
         */
        int edited = -1;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The theme is set before the layout is inflated, so the AppCompat views in it get an
            // AppCompat theme.
            setTheme(R.style.AppTheme);
            setContentView(R.layout.stock_list);
            // commitNow attaches the fragment synchronously, so its views exist as soon as setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new ProductsFragment()).commitNow();
        }

        @Override
        public void onItemUpdated(int id, String tag) {
            edited = id;
        }
    }

    @Before
    public void setUp() throws Exception {
        api = Accounts.startApi();
        String account = Accounts.post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\"" + Accounts.PHONE
                + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + Accounts.PASSWORD + "\",\"device\":\"other\"}");
        // The main store's id is read from the registration response, under store.id, so the
        // synced product can be put in that store.
        int main = com.google.gson.JsonParser.parseString(account).getAsJsonObject().getAsJsonObject("store").get("id").getAsInt();
        Accounts.post("Syncronize", "{\"products\":[{\"Id\":0,\"ID\":0,\"name\":\"Sugar\",\"serial\":\"S1\",\"desc\":\"\","
                + "\"price\":100,\"min\":5,\"reorder\":20,\"max\":100,\"category_id\":0,\"store\":" + main + ",\"active\":1}]}");
        // The login comes after the sync, so the product is already on the server when the
        // merchant signs in.
        Accounts.loginMerchant();
        Screens.idle(2);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private static ListView openMenu(ManageHost host) {
        RecyclerView list = host.findViewById(R.id.products_recycler_view);
        // A RecyclerView creates no child rows until it is measured and laid out; without this,
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.arrow).performClick();
        Screens.idle(1);
        // The popup is not part of the activity's view tree, so it is fetched as the application's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return firstList(popup.getContentView());
    }

    /**
     * Searches depth-first: it returns the view itself if it is a ListView, otherwise the first
     * match among its children in order. It returns null for a non-group view or a tree with no
     * ListView.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static void pick(ListView menu, String title) {
        // The menu list is laid out so that getChildAt(i) returns a real row view for
        // performItemClick.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by toString(), which must equal the menu title taken from the
            // string resources.
            if (title.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The arrow's menu: the stock-out date comes from the API in an info dialog; edit opens the form; delete removes the row. */
    @Test
    public void productMenuShowsStockOutDateAndEdits() {
        ManageHost host = Robolectric.buildActivity(ManageHost.class).setup().get();
        Screens.idle(1);
        pick(openMenu(host), host.getString(R.string.check_stock));
        // The stock-out date comes from the API, so the dialog appears only later; the test polls
        // until the fragment with that tag is added.
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("DIALOG_ALERT") != null);
        DialogFragment info = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DIALOG_ALERT");
        // Idling again lets the dialog build its view before dialog_text is looked up.
        Screens.idle(1);
        TextView text = info.getDialog().findViewById(R.id.dialog_text);
        // Sugar was synced with no sales, so the message starts with "No sales yet".
        assertTrue(text.getText().toString().startsWith("No sales yet"));

        pick(openMenu(host), host.getString(R.string.edit));
        assertTrue(host.edited > 0);

        // Delete asks for confirmation first; only the positive button on the latest dialog
        // removes the product.
        pick(openMenu(host), host.getString(R.string.delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1);
        RecyclerView list = host.findViewById(R.id.products_recycler_view);
        // The list is laid out again so that its child count reflects the adapter after the
        // removal.
        list.layout(0, 0, 1080, 1920);
        assertEquals(0, list.getChildCount());
        // The store id is read from the app's preferences, defaulting to 0, and the local product
        // table must hold nothing for that store.
        assertTrue(Product.listByStore(host, host.getSharedPreferences("dpcpkP", 0).getInt("iahdi", 0)).isEmpty());
    }
}
