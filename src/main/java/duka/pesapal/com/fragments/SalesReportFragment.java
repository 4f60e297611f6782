/*
 * Shows sales for one day, one week or one month, picked from three tabs, and lists the fetched
 * entries in an expandable list with a total. onCreate builds the calendar and three English date
 * formats. onCreateView inflates the layout through data binding, loads the store settings, sets
 * up the toolbar and builds the tabs. Selecting a tab resets the calendar to now and calls
 * selectDay, selectWeek or shiftMonth; each one labels the range and passes ISO "yyyy-MM-dd"
 * bounds to loadSales. loadSales posts the range, merchant and store online id through Retrofit,
 * rebuilds the adapter from the reply, and blinks the placeholder text while waiting.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.Reports.SalesProfitReports;
import duka.pesapal.com.adapters.SaleItemExpandableAdapter;
import duka.pesapal.com.adapters.TabPagerAdapter;
import duka.pesapal.com.binding.TabsPagerBaseBinding;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.SalesTotals;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.Summary2;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesReportFragment extends Fragment {

    public SaleItemExpandableAdapter adapter;
    LinearLayout reportBox;
    TextView dateLabel, totalText;
    TextView defaultText;
    ViewPager viewPager;
    ExpandableListView salesList;
    Store storeSettings;
    SharedPreferences prefs;
    private Context context;
    SalesTotals salesTotals;
    public ArrayList<Summary2> reports;
    Date weekStart;
    String selectedDate, fromDate, toDate;
    SimpleDateFormat dayFormat, monthFormat, isoFormat ;
    Calendar calendar;
   private TabLayout tabLayout;

    TabsPagerBaseBinding binding;
    private DayFragment dayFragment;
    private WeekFragment weekFragment;
    private MonthFragment monthFragment;

    /**
     * Needs context to be set, which onCreateView does just before calling this. A missing "iahdi"
     * entry loads store id 0.
     */
    protected void initStore () {
        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        int storeId = prefs.getInt("iahdi", 0);
        storeSettings = new Store(context);
        storeSettings.load(storeId);
        salesTotals = new SalesTotals();
    }


    /**
     * Both bounds are ISO dates and are sent as given. The placeholder shows the loading text, and
     * a blinking animation runs on it until a reply, a failure or the offline branch clears it.
     */
    public void loadSales(String fromDate, String toDate) {


        defaultText.setText(getString(R.string.loading));
        startLoadingAnimation();
        // Each request gets a fresh totals object. The final local lets the callback fill this
        // request's totals even if a later call replaces the field.
        salesTotals = new SalesTotals();
        final SalesTotals totals = salesTotals;
        // adapter is only non-null after a reply has assigned reports, so reports is never null
        // here. The old rows are emptied before the new fetch runs.
        if (adapter != null) {
            reports.clear();
            adapter = new SaleItemExpandableAdapter(context, reports, false);
            salesList.setAdapter(adapter);
        }

        // Offline, no request is made: a snackbar appears and the total placeholder shows "--".
        if (ReceiptUtils.isNetworkAvailable(context)) {
            JsonObject response = new JsonObject();
            response.addProperty("from", fromDate);
            response.addProperty("to", toDate);
            response.addProperty("merchant", ReceiptUtils.getUserId(getContext()));
            response.addProperty("store", storeSettings.onlineId);
            String json = response.toString();

            ApiService client = ReceiptUtils.createDefaultRetrofit()
                    .create(ApiService.class);

            Call<JsonArray> call = client.getSalesActivity(json);

            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        Log.e("Salesreport", "Response not null");
                        // A null body still stops the blinking, but the placeholder keeps the
                        // loading text.
                        if (response.body() != null) {
                            reports = ActivityEntry.parseProducts(context, response.body(), totals);
                            adapter = new SaleItemExpandableAdapter(context, reports,false);
                            salesList.setAdapter(adapter);
                            // The text is the getCurrencyPrefix prefix followed by the formatted
                            // total of the parsed entries.
                            defaultText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(totals.getTotal())));
                        }
                        defaultText.clearAnimation();
                    } else {
                        Log.e("Salesreport", "Response  null");
                        if (defaultText != null)
                            defaultText.clearAnimation();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    Log.e("Salesreport", "Failure");
                    if (defaultText != null)
                        defaultText.clearAnimation();
                }


            });

        } else {

            ReceiptUtils.showOfflineSnackbar(context, reportBox);
            if (defaultText != null)
                defaultText.clearAnimation();
            defaultText.setText("--");

        }

    }

    /**
     * With monthStart 1 the shift moves whole years, and otherwise it moves months. The range
     * always runs from the first to the last day of the resulting month. For example, a calendar
     * in March with shift -1 moves to February, so fromDate is its day 1 and toDate is its day 28
     * or 29.
     */
    public void shiftMonth(int monthStart, int shift) {

        if (calendar == null)
            calendar = Calendar.getInstance();

        if (shift != 0)
            if (monthStart == 1) {
                calendar.add(Calendar.YEAR, shift);
            } else {
                calendar.add(Calendar.MONTH, shift);

            }
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        if (shift == 0)
            calendar.getTime();

        fromDate = isoFormat.format(calendar.getTime());
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        toDate = isoFormat.format(calendar.getTime());
        dateLabel.setText(monthFormat.format(calendar.getTime()).toUpperCase());
        loadSales(fromDate, toDate);
    }

    /**
     * Works from the calendar's current value, so tab selection resets it to now first; this
     * method leaves the calendar on the week's Sunday.
     */
    public void selectWeek(int shiftWeeks) {
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        int curDay = calendar.getFirstDayOfWeek();
        int nowD = calendar.get(Calendar.DAY_OF_WEEK);
        // Sunday is 1 in Calendar, so mapping it to 8 makes Monday (2) minus the day fall between
        // -6 and 0. For example, Wednesday (4) steps back 2 days, and Sunday steps back 6.
        nowD = nowD == Calendar.SUNDAY ? 8 : nowD;
        int shiftBack = curDay - nowD;

        calendar.add(Calendar.DAY_OF_YEAR, shiftBack);

        fromDate = dayFormat.format(calendar.getTime());
        weekStart = calendar.getTime();
        Log.e("SALES", "Start week IS " + weekStart);
        //shift 6 days forward
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        toDate = dayFormat.format(calendar.getTime());


        // The label uses the readable day format, while loadSales below gets ISO dates for the
        // same Monday-to-Sunday span.
        dateLabel.setText(fromDate + " - " + toDate);
        Log.e("Sales fragment", "from is " + fromDate + " to is " + toDate);
        loadSales(isoFormat.format(weekStart), isoFormat.format(calendar.getTime()));
    }

    /**
     * Resets the calendar to now and shifts it by dateShift days, so the shift counts from today
     * and does not add up across calls. From and to are the same ISO day.
     */
    public void selectDay(int dateShift) {
        Log.e("Report", "Setdate");
        calendar = Calendar.getInstance();
        if (dateShift != 0)
            calendar.add(Calendar.DAY_OF_YEAR, dateShift);
        selectedDate = isoFormat.format(calendar.getTime());
        dateLabel.setText(dayFormat.format(calendar.getTime()));
        loadSales(selectedDate, selectedDate);

    }

    /**
     * Called by the day, week and month pages with an ISO range; labels it as the shown tab's own
     * pick does and loads the sales for it.
     */
    public void setDateRange(String fromDate, String toDate) {
        Date from = isoFormat.parse(fromDate, new ParsePosition(0)), to = isoFormat.parse(toDate, new ParsePosition(0));
        int tab = viewPager.getCurrentItem();
        // The label depends on which tab is shown: index 2 shows the uppercased month, 1 shows
        // "from - to" in day format, and anything else shows the single from day.
        dateLabel.setText(tab == 2 ? monthFormat.format(from).toUpperCase() : tab == 1 ? dayFormat.format(from) + " - " + dayFormat.format(to) : dayFormat.format(from));
        loadSales(fromDate, toDate);
    }


    /**
     * The order of the addFragment calls fixes the tab positions 0, 1 and 2 that onTabSelected and
     * setDateRange depend on.
     */
    public void setupTabs(){

        viewPager = binding.pager;
        tabLayout = binding.tabs;

        dayFragment = new DayFragment();
        weekFragment = new WeekFragment();
        monthFragment = new MonthFragment();
        TabPagerAdapter tabsAdapter = new TabPagerAdapter(getChildFragmentManager());

        tabsAdapter.addFragment(dayFragment, getString(R.string.report_day_title));
        tabsAdapter.addFragment(weekFragment, getString(R.string.report_week_title));
        tabsAdapter.addFragment(monthFragment, getString(R.string.report_month_title));

        viewPager.setAdapter(tabsAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int val = tab.getPosition();
                // The calendar is reset before each selection, so every tab starts from the
                // current day, week or month. Each child page is reset only once its view exists.
                calendar = Calendar.getInstance();
                switch (val){
                    case 0:
                        selectDay(0);
                        if (dayFragment.getView() != null) dayFragment.shiftDate(0);
                        break;
                    case 1:
                        selectWeek(0);
                        if (weekFragment.getView() != null) weekFragment.shiftWeek(0);
                        break;
                    case 2:
                        // Month with no shift covers the current month.
                        shiftMonth(0,0);
                        if (monthFragment.getView() != null) monthFragment.updateMonth(0, 0);
                        break;

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // The listener is added before the pager is linked to the tabs.
        tabLayout.setupWithViewPager(viewPager);


    }

    protected void startLoadingAnimation () {

        // Blink the placeholder text while it still shows the loading message
        if (defaultText.getText().equals(getString(R.string.loading))){
            // Fades from invisible to fully visible over 900 ms, then reverses, and repeats until
            // clearAnimation is called.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(900);
             anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            defaultText.startAnimation(anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Locale.ENGLISH keeps month names in English, and keeps the ISO strings sent to the
        // server stable whatever the device locale.
        dayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sales_report, container, false);
        // context must be assigned before initStore, which reads shared preferences through it.
        View rootView = binding.getRoot();
        context = getContext();
        initStore();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((SalesProfitReports) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar =  ((SalesProfitReports)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.report_sales);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        dateLabel = binding.title;
        defaultText = (TextView) rootView.findViewById(R.id.sales_default);
        totalText = (TextView) rootView.findViewById(R.id.total);
        totalText.setText(totalText.getText().toString().toUpperCase());

        salesList = (ExpandableListView) rootView.findViewById(R.id.sales);
        salesList.setFooterDividersEnabled(true);
        // An empty view is added as a list footer so that footer dividers have something to draw
        // after the last row.
        View spaceView = new View(salesList.getContext());
        salesList.addFooterView(spaceView);
        reportBox = (LinearLayout) rootView.findViewById(R.id.report_box);

        setupTabs();

        // Blinks only if the placeholder text from the layout equals the loading string.
        startLoadingAnimation();


        return rootView;
    }


}
