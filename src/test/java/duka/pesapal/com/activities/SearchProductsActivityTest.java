/*
 * Checks that an app-scoped search intent reaches SearchProductsActivity and that its results list
 * a product saved just before. The test logs in a merchant and saves one product into the main
 * store. It resolves the search intent through the package manager and opens the resolved activity
 * with Screens.open. It then checks the row count, the shown texts and the search menu item.
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchProductsActivityTest {
    /**
     * As a JUnit rule, this is set up before and torn down after each test in the class.
     */
    @Rule
    public final Accounts.Api api = new Accounts.Api();

    /** Job 8: the app's search intent reaches SearchProductsActivity, whose rows show name, code and price; its search menu asks for a new search. */
    @Test
    public void searchProducts() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        Product soda = new Product(dashboard);
        soda.setName("Soda");
        soda.setSerial("S-1");
        soda.setAmount(50);
        // The product is tied to the merchant's main store, looked up from the logged-in
        // dashboard.
        soda.storeId = Store.findMainStore(dashboard).id;
        soda.save();
        // Setting the package keeps resolution within this app, so no other app's search activity
        // can be the one resolved.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(dashboard.getPackageName()).putExtra(SearchManager.QUERY, "sod");
        ResolveInfo target = dashboard.getPackageManager().resolveActivity(search, 0);
        assertEquals(SearchProductsActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set explicitly, so the screen opened is the one the assertion
        // above checked.
        Activity results = Screens.open(search.setClassName(dashboard, target.activityInfo.name));
        ListView list = results.findViewById(R.id.prod_list);
        // Only one product exists, and its name starts with the query "sod", so exactly one row is
        // expected.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Screens.texts(results).containsAll(Arrays.asList("Soda", "S-1", "50")));
        // clickMenuItem returns true only when a menu item with that id is present and the click
        // was handled.
        assertTrue(shadowOf(results).clickMenuItem(R.id.action_search));
    }
}
