/*
 * One Robolectric test walks every report reached from the account tab, using the synced shop that
 * the SyncedShop.Api rule serves. report() clicks one item of the reports menu and opens the
 * started screen, and text() reads one TextView. The expected figures fit together: today's sales
 * total 160 and yesterday's 50, and today's profit of 60 is Soda's 40 plus Bread's 20.
 */
package duka.pesapal.com.activities.Reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.SyncedShop;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.Taps;
import duka.pesapal.com.activities.ProductActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Rule
    public final SyncedShop.Api api = new SyncedShop.Api();

    /**
     * The menu activity stays open, so each report is opened from the same menu in turn.
     */
    private static Activity report(Activity menu, int item) {
        menu.findViewById(item).performClick();
        Activity report = Screens.open(Screens.nextStarted());
        Screens.idle(2);
        return report;
    }

    /**
     * The cast assumes the id names a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * From the account tab's Reports: the sales report's total for today is today's synced sales,
     * and the day tab's previous day shows yesterday's; the profit report shows today's sales
     * total and profit under their labels, and each product's profit, and yesterday's from its day
     * tab; the stock report lists the products and the stock value; the customer and supplier
     * reports list who owes or is owed, with totals.
     */
    @Test
    public void reportsShowTheSyncedShop() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.account);
        Screens.idle(1);
        dashboard.findViewById(R.id.reports).performClick();
        Activity menu = Screens.open(Screens.nextStarted());
        assertEquals(ReportActivity.class, menu.getClass());

        Activity sales = report(menu, R.id.report_sales);
        // Polls instead of asserting at once, since the total may be filled in after the screen
        // opens.
        Screens.waitFor(() -> text(sales, R.id.sales_default).equals("KES 160"));
        // The sales report lists product names in uppercase, unlike the profit report below.
        assertTrue(Screens.texts(sales).toString(), Screens.texts(sales).contains("SODA"));
        // Moving to the previous day must change the total from 160 to 50.
        sales.findViewById(R.id.prev).performClick();
        Screens.waitFor(() -> text(sales, R.id.sales_default).equals("KES 50"));

        Activity profit = report(menu, R.id.report_profit);
        Screens.waitFor(() -> Screens.texts(profit).contains("Bread"));
        List<String> figures = Screens.texts(profit);
        // The label includes its spaces. If it is missing, indexOf gives -1 and subList throws,
        // which also fails the test.
        int label = figures.indexOf(" Sales: ");
        // The labels and figures must come in this order: Sales 160, then Profit 60.
        assertEquals(Arrays.asList(" Sales: ", "160", " Profit: ", "60"), figures.subList(label, label + 4));
        assertTrue(figures.toString(), figures.containsAll(Arrays.asList("Soda", "40", "Bread", "20")));
        profit.findViewById(R.id.prev).performClick();
        // Yesterday's profit is expected to be 50.
        Screens.waitFor(() -> text(profit, R.id.profit_total).equals("50"));

        Activity stock = report(menu, R.id.report_stock);
        assertTrue(Screens.texts(stock).toString(), Screens.texts(stock).contains("Soda"));
        // A row's menu: Edit opens the product's form.
        ((RecyclerView) stock.findViewById(R.id.products_recycler_view)).getChildAt(0).findViewById(R.id.arrow).performClick();
        Taps.pick(stock.getString(R.string.edit));
        Intent form = Screens.nextStarted();
        assertEquals(ProductActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getIntExtra("ID", 0) > 0);
        TabLayout tabs = stock.findViewById(R.id.tabbar);
        // The second tab shows the stock value, KES 590.
        tabs.getTabAt(1).select();
        Screens.idle(1);
        assertEquals("KES 590", text(stock, R.id.sales_default));

        Activity customers = report(menu, R.id.report_customer);
        // The customer report must show the KES 40 owed, and the supplier report the KES 300.
        assertTrue(Screens.texts(customers).toString(), Screens.texts(customers).contains("KES 40"));
        Activity suppliers = report(menu, R.id.report_supplier);
        assertTrue(Screens.texts(suppliers).toString(), Screens.texts(suppliers).contains("KES 300"));
    }
}
