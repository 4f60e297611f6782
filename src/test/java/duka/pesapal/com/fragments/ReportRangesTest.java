package duka.pesapal.com.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.SyncedShop;
import duka.pesapal.com.R;
import duka.pesapal.com.Screens;
import duka.pesapal.com.activities.Reports.ReportFilterViewModel;
import duka.pesapal.com.activities.Reports.SalesProfitReports;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The date ranges the sales and profit reports' day, week and month tabs ask the API for. */
@RunWith(RobolectricTestRunner.class)
public class ReportRangesTest {
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    @Rule
    public final SyncedShop.Api api = new SyncedShop.Api();
    private SalesProfitReports activity;
    private SalesReportFragment report;

    @Before
    public void openSalesReport() throws Exception {
        Accounts.loginMerchant();
        activity = (SalesProfitReports) Screens.open(new Intent(ApplicationProvider.getApplicationContext(), SalesProfitReports.class).setAction("sales"));
        report = (SalesReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        Screens.idle(2);
    }

    private static Calendar day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, date);
        return c;
    }

    /** The synced sales (today 160, yesterday 50, two days ago 80) that fall from..to. */
    private static String total(Calendar from, Calendar to) {
        int total = 0;
        int[] amounts = {160, 50, 80};
        for (int shift = 0; shift < 3; shift++) {
            String d = SyncedShop.day(-shift);
            if (d.compareTo(ISO.format(from.getTime())) >= 0 && d.compareTo(ISO.format(to.getTime())) <= 0) total += amounts[shift];
        }
        return "KES " + total;
    }

    /** Waits for the sales report's total, or the profit report's figure under "Sales", to be the total. */
    private void waitForTotal(String total) {
        TextView sales = activity.findViewById(R.id.sales_default), profit = activity.findViewById(R.id.profit_total);
        Screens.waitFor(() -> sales != null ? sales.getText().toString().equals(total) : ("KES " + profit.getText()).equals(total));
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /** Weeks run Monday to Sunday; a day is one date; a month runs from its first to its last day. */
    @Test
    public void tabsPickDayWeekAndMonthRanges() {
        report.calendar = day(2026, 12, 20);
        report.selectWeek(0);
        assertEquals("14 Dec, 2026 - 20 Dec, 2026", report.dateLabel.getText().toString());
        report.calendar = day(2026, 12, 14);
        report.selectWeek(0);
        assertEquals("14 Dec, 2026 - 20 Dec, 2026", report.dateLabel.getText().toString());

        report.calendar = day(2024, 3, 31);
        report.shiftMonth(0, -1);
        assertEquals("2024-02-01 2024-02-29", report.fromDate + " " + report.toDate);
        report.shiftMonth(1, 1);
        assertEquals("2025-02-01 2025-02-28", report.fromDate + " " + report.toDate);

        report.selectDay(-1);
        assertEquals(SyncedShop.day(-1), report.selectedDate);
    }

    /**
     * Day, week, day, month, week, month in the sales report, then the profit report: a tab picked shows today, the
     * current week or month, on its page and in the report's own label, not where it or the tab before left off, and
     * a day page rebuilt beside the week tab reloads nothing; each page's previous button then reloads the report with
     * the day, week or month before, which the report's label shows.
     */
    @Test
    public void pickedTabsShowTheCurrentDayWeekAndMonth() {
        inBothReports(() -> {
            LiveData<String[]> published = new ViewModelProvider(activity).get(ReportFilterViewModel.class).getDateFilter();
            for (int tab : new int[]{0, 1, 0, 2, 1, 2}) {
                String[] filter = published.getValue();
                pickTab(tab);
                // The day page publishes a date to reload the report: never while another tab is picked.
                if (tab != 0) assertSame(filter, published.getValue());
                Fragment page = tab == 0 ? page(DayFragment.class) : tab == 1 ? page(WeekFragment.class) : page(MonthFragment.class);
                TextView pageLabel = page.getView().findViewById(tab == 0 ? R.id.date : tab == 1 ? R.id.from_date : R.id.month_date);
                Calendar[] range = tab == 0 ? days(0) : tab == 1 ? week(0) : month(0), before = tab == 0 ? days(-1) : tab == 1 ? week(-7) : month(-1);
                for (Calendar[] shown : new Calendar[][]{range, before}) {
                    String label = label(tab, shown);
                    assertEquals(label + " / " + label.split(" - ")[0], reportLabel() + " / " + pageLabel.getText());
                    waitForTotal(total(shown[0], shown[1]));
                    if (shown == range) page.getView().findViewById(tab == 2 ? R.id.month_prev : R.id.prev).performClick();
                }
            }
        });
    }

    /** The range as the report's own day, week or month pick labels it. */
    private static String label(int tab, Calendar[] range) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        return tab == 0 ? day.format(range[0].getTime()) : tab == 1 ? day.format(range[0].getTime()) + " - " + day.format(range[1].getTime())
                : new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH).format(range[0].getTime()).toUpperCase();
    }

    /** The sales report's date label, or the profit report's from date and, when shown, its to date. */
    private String reportLabel() {
        if (activity.getSupportFragmentManager().findFragmentById(R.id.frame) == report) return report.dateLabel.getText().toString();
        TextView from = activity.findViewById(R.id.from), to = activity.findViewById(R.id.to);
        return from.getText() + (to.getVisibility() == View.VISIBLE ? " - " + to.getText() : "");
    }

    /** Runs the check in the sales report, then in the profit report. */
    private void inBothReports(Runnable check) {
        check.run();
        activity = (SalesProfitReports) Screens.open(new Intent(activity, SalesProfitReports.class).setAction("profit"));
        Screens.idle(2);
        check.run();
    }

    private void pickTab(int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        Screens.idle(1);
        // Robolectric draws no frames: the pager's scroll to the page ends as a phone's next frames end it.
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.computeScroll();
        pager.computeScroll();
        Screens.idle(1);
    }

    /** Monday to Sunday of the week the given days from today. */
    private static Calendar[] week(int days) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, days);
        from.add(Calendar.DAY_OF_YEAR, Calendar.MONDAY - (from.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 8 : from.get(Calendar.DAY_OF_WEEK)));
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_YEAR, 6);
        return new Calendar[]{from, to};
    }

    /** The day the given days from today, as a range of one day. */
    private static Calendar[] days(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return new Calendar[]{day, day};
    }

    /** First to last day of the month the given months from this one. */
    private static Calendar[] month(int months) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, months);
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Calendar[]{from, to};
    }
}
