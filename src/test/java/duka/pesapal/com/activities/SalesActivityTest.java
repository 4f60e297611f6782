package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.Issue11Data;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesActivityTest {
    private MerchantApiServer api;

    @Before
    public void startApi() throws Exception {
        api = Accounts.startApi();
        Issue11Data.syncShop();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** The merchant's activity tab: the synced activity of the day from the API. */
    static SalesActivity openActivityLog() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.activity);
        SalesActivity sales = (SalesActivity) Screens.open(Screens.nextStarted());
        Screens.waitFor(() -> rows(sales) == 6);
        return sales;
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
     * keep sales, customer payments or stock; the search finds entries by kind; yesterday's range
     * holds yesterday's one sale.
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

        sales.findViewById(R.id.search_icon).performClick();
        EditText search = sales.findViewById(R.id.search);
        assertTrue(search.isShown());
        search.setText("pay");
        Screens.idle(1);
        assertEquals(1, rows(sales));

        sales.findViewById(R.id.cancel_search).performClick();
        ((android.widget.Spinner) sales.findViewById(R.id.duration_categories)).setSelection(1);
        Screens.waitFor(() -> rows(sales) == 1);
    }
}
