package duka.pesapal.com.activities.Stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import androidx.test.core.app.ApplicationProvider;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.database.PosDatabase;
import duka.pesapal.com.fragments.CompleteStockFragment;
import duka.pesapal.com.model.Product;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The stock screens, reached from the home tab's stock shortcut after a merchant login. */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    private MerchantApiServer api;
    private StockActivity stock;

    @Before
    public void setUp() throws Exception {
        api = Accounts.startApi();
        StockActivity.selectedStoreId = 0;
        try {
            // What Picasso's own provider does when the host merges its manifest.
            Picasso.setSingletonInstance(new Picasso.Builder(ApplicationProvider.getApplicationContext()).build());
        } catch (IllegalStateException alreadySet) {
        }
        JsonObject account = JsonParser.parseString(Accounts.post("RegisterMerchant", "{\"name\":\"Mama Duka\",\"phone\":\""
                + Accounts.PHONE + "\",\"email\":\"mama@duka.test\",\"country\":\"KE\",\"pass\":\"" + Accounts.PASSWORD
                + "\",\"device\":\"other\"}")).getAsJsonObject();
        int main = account.getAsJsonObject("store").get("id").getAsInt();
        // Another install synced a second store and two products of the main store: Sugar has 3 (minimum 5), Rice 12.
        Accounts.post("Syncronize", "{\"stores\":[{\"Id\":1,\"ID\":0,\"name\":\"Branch\",\"main\":0,\"merchant\":"
                + account.get("id").getAsInt() + "}],\"products\":["
                + product("Sugar", "S1", main) + "," + product("Rice", "R1", main) + "]}");
        int sugar = 0, rice = 0;
        for (JsonObject p : api.rows("products")) {
            if (p.get("name").getAsString().equals("Sugar")) sugar = p.get("ID").getAsInt();
            else rice = p.get("ID").getAsInt();
        }
        Accounts.post("Syncronize", "{\"stock\":[{\"Id\":1,\"ID\":0,\"product\":" + sugar + ",\"qty\":3,\"store\":" + main
                + "},{\"Id\":2,\"ID\":0,\"product\":" + rice + ",\"qty\":12,\"store\":" + main + "}]}");
        Activity dashboard = Accounts.loginMerchant();
        Screens.idle(2);
        dashboard.findViewById(R.id.update_stock).performClick();
        stock = (StockActivity) Screens.open(Screens.nextStarted());
        Screens.idle(1);
    }

    private static String product(String name, String serial, int store) {
        return "{\"Id\":0,\"ID\":0,\"name\":\"" + name + "\",\"serial\":\"" + serial + "\",\"desc\":\"\",\"price\":100,"
                + "\"min\":5,\"reorder\":20,\"max\":100,\"category_id\":0,\"store\":" + store + ",\"active\":1}";
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private RecyclerView list() {
        RecyclerView list = stock.findViewById(R.id.products_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The row showing the product of that name. */
    private View row(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private Fragment shown() {
        return stock.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private int stockOf(String name, int store) {
        for (Product p : Product.listByStore(stock, store)) if (p.getName().equals(name)) return p.stock;
        return -1;
    }

    /** Products of the store with their levels; search and category narrow them; a tap opens the entry form, add the product form. */
    @Test
    public void productListOpensEntryAndForm() {
        assertEquals(2, list().getChildCount());
        ((MaterialSearchView) stock.findViewById(R.id.m_search_view)).setQuery("rice", false);
        Screens.idle(1);
        assertEquals(1, list().getChildCount());
        ((MaterialSearchView) stock.findViewById(R.id.m_search_view)).setQuery("", false);
        Screens.idle(1);
        assertEquals(2, list().getChildCount());

        stock.findViewById(R.id.stock_floating).performClick();
        Intent form = shadowOf(stock).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("ID", -1));

        row("Rice").performClick();
        Screens.idle(1);
        assertTrue(shown() instanceof StockEntryFragment);
        assertTrue(Screens.texts(stock).contains("Rice"));
    }

    /** Levels under the minimum are marked and shown whole. */
    @Test
    public void levelsBelowMinimumAreMarked() {
        View sugar = row("Sugar");
        assertEquals("3", ((TextView) sugar.findViewById(R.id.stock)).getText().toString());
        assertEquals(View.VISIBLE, sugar.findViewById(R.id.warning).getVisibility());
        View rice = row("Rice");
        assertEquals("12", ((TextView) rice.findViewById(R.id.stock)).getText().toString());
        assertEquals(View.GONE, rice.findViewById(R.id.warning).getVisibility());
    }
}
