/*
 * Builds a profit report screen for a chosen date range and cashier. The range comes from day,
 * week and month tabs, child pages calling setDateRange, or a date picker on the labels. The
 * cashier comes from a spinner or from the stored phone. Every selector writes the shared
 * fromDate, toDate and cashierId fields and the shared calendar, then calls fetchProfitReport.
 * That call reads those fields, queries the turnover API, and fills the totals and the itemized
 * list. onCreate sets the first range to today; onCreateView binds the views before setupSpinners
 * and setupTabs, whose callbacks write labels and start fetches.
 */
package duka.pesapal.com.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.Reports.SalesProfitReports;
import duka.pesapal.com.adapters.ProfitItemAdapter;
import duka.pesapal.com.adapters.SimpleTextAdapter;
import duka.pesapal.com.adapters.TabPagerAdapter;
import duka.pesapal.com.application.DukaMobile;
import duka.pesapal.com.binding.TabbedBaseBinding;
import duka.pesapal.com.common.report.ProfitReportItem;
import duka.pesapal.com.common.report.ProfitReportSummary;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfitFragment extends Fragment implements View.OnClickListener {
	RecyclerView recyclerView;
	ProfitItemAdapter adapter;
	TabbedBaseBinding binding;
	Calendar calendar;
	List<ProfitReportSummary> reports;
	Date today;
	Date weekStart;
	/**
	 * Pads day and month to two digits, so 7 becomes "07"; it is set to round down in onCreate.
	 */
	DecimalFormat twoDigitFormat = new DecimalFormat("00");
	SimpleDateFormat isoFormat;
	SimpleDateFormat displayFormat;
	SimpleDateFormat slashFormat;
	SimpleDateFormat monthFormat;
	/**
	 * In month mode these hold yyyy-MM-dd text, but selectWeek fills them with display-format text
	 * such as "03 Mar, " followed by the year.
	 */
	String fromIso;
	String toIso;
	ObjectMapper mapper;
	private LinearLayout rootLayout;
	private TextView fromView;
	private TextView toView;
	private TextView emptyView;
	private TextView totalView;
	private TextView profitView;
	private ProgressDialog progressDialog;
	/**
	 * Start and end dates as dd/MM/yyyy strings; these are what fetchProfitReport sends to the
	 * API.
	 */
	private String fromDate;
	private String toDate;
	private TextView itemizedLabel;
	private ArrayList<ProfitReportItem> items=new ArrayList<>();
	/**
	 * Seeds for the date picker; month is zero-based as in Calendar, and each pick overwrites all
	 * three.
	 */
	int year = 0;
	int month = 0;
	int day = 0;
	/**
	 * Sent to the API as a string; it comes from the stored phone or from the spinner's item id.
	 */
	private int cashierId=0;
	ViewPager viewPager;
	private TabLayout tabLayout;
	private DayFragment dayFragment;
	private WeekFragment weekFragment;
	private MonthFragment monthFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Rounding down means the whole-number day and month values are printed as they are, never
		// rounded up.
		twoDigitFormat.setRoundingMode(RoundingMode.DOWN);

		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		year = calendar.get(calendar.YEAR);
		month = calendar.get(calendar.MONTH);
		day = calendar.get(calendar.DAY_OF_MONTH);
		// Day 5 in zero-based month 2 gives "05/03/" followed by the year, so from and to both
		// start as today.
		fromDate = String.format("%s/%s/%s", twoDigitFormat.format(Double.valueOf(day)), twoDigitFormat.format(Double.valueOf(month + 1)), year);
		toDate = String.format("%s/%s/%s", twoDigitFormat.format(Double.valueOf(day)), twoDigitFormat.format(Double.valueOf(month + 1)), year);
		SharedPreferences prefs= getContext().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
		String phone=prefs.getString("ln","");
		// Looks up the cashier whose phone matches the "ln" entry in the same prefs file the cash
		// screen uses.
		cashierId= Cashier.getOnlineIdByPhone(getContext(),phone);
		today = calendar.getTime();
		displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
		isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
		slashFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
	}

	/**
	 * Seeds the dialog from the year, month and day fields, so it reopens on the last picked date
	 * rather than on today.
	 */
	private DatePickerDialog showDatePicker(final TextView v) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			// Guards the listener so a repeated onDateSet on the same dialog neither relabels nor
			// refetches a second time.
			private Boolean dateSet = false;

			@Override
			public void onDateSet(DatePicker datePicker, int i, int i1, int dayOfMonth) {
				if (!dateSet) {
					year = i;
					month = i1;
					day = dayOfMonth;
					// Uses the month field just assigned, plus one, because the picker reports a
					// zero-based month.
					String sDate = String.format("%s/%s/%s", twoDigitFormat.format(Double.valueOf(dayOfMonth)), twoDigitFormat.format(Double.valueOf(month + 1)), i);
					setDateLabel(v, sDate);
					// The fetch runs after setDateLabel so the request carries the newly picked
					// date.
					fetchProfitReport();
					dateSet = true;
				}
			}
		}, year, month, day);
		// Hide the day spinner so only month and year can be picked
		try {
			// Reads private field names by reflection; if a platform lacks them, nothing matches
			// or the exception is logged, and the full picker with days is shown.
			Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
					Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDaySpinner".equals(datePickerField.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
			// Turning off the calendar view keeps the dialog in spinner mode, where the day
			// spinner hidden above applies.
			dialog.getDatePicker().setCalendarViewShown(false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}


		return dialog;
	}

	private void fetchProfitReport() {
		// When offline, no request is made and a snackbar is shown on the filter container
		// instead.
		if (ReceiptUtils.isNetworkAvailable(getContext())) {// Has internet access
			// The progress dialog is created on the first fetch and reused for later ones.
			if (progressDialog == null) {
				progressDialog = ReceiptUtils.createProgressDialog(getActivity());
			}
			progressDialog.show();
			Retrofit retrofit = ReceiptUtils.createDefaultRetrofit();
			ApiService apiService = retrofit.create(ApiService.class);
			Log.e("Profit", "From fetch is " + fromDate+"  to is "+toDate);
			Call<JsonArray> listCall = apiService.calculateShopTurnover(fromDate,toDate,String.valueOf(cashierId));

			listCall.enqueue(new Callback<JsonArray>() {
				@Override
				public void onFailure(Call<JsonArray> call, Throwable t) {
					// On failure the totals keep their previous values; only the empty view and
					// the itemized label change.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					emptyView.setVisibility(View.VISIBLE);
					itemizedLabel.setVisibility(View.GONE);
				}

				@Override
				public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
					DukaLog.logError("Profit report " + new Gson().toJson(response.body()));
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Reset first so that a missing body or a failed parse falls through to the
					// branch that shows zeros.
					reports = null;
					try {

						if (response.body() != null) {
							mapper = new ObjectMapper();
							CollectionType javaType = mapper.getTypeFactory()
									.constructCollectionType(List.class, ProfitReportSummary.class);
							// Unknown JSON properties are skipped so extra server fields do not
							// fail the parse.
							mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
							// The Gson body is turned back into JSON text and parsed by Jackson
							// into a list of ProfitReportSummary.
							reports = mapper.readValue(response.body().toString(), javaType);
							items.clear();
							itemizedLabel.setVisibility(View.VISIBLE);
							// Only the first summary is used; an empty list throws here, is
							// caught, and then reaches the zero branch below because its size is
							// 0.
							items.addAll(reports.get(0).getSalesBreakDowns());
							adapter.setItems(items);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (reports != null && reports.size() != 0) {
						int totalTurnOver = reports.get(0).getTotalSales();
						int totalProfit = reports.get(0).getTotalProfit();
						// Totals are shown with grouping separators, so 1234567 reads "1,234,567".
						totalView.setText(String.format(Locale.ENGLISH, "%,d", totalTurnOver));
						profitView.setText(String.format(Locale.ENGLISH, "%,d", totalProfit));
						emptyView.setVisibility(View.GONE);
						itemizedLabel.setVisibility(View.VISIBLE);
					} else {
						itemizedLabel.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						totalView.setText(String.format(Locale.ENGLISH, "%,d", 0));
						profitView.setText(String.format(Locale.ENGLISH, "%,d", 0));
					}
				}
			});
		} else {// No internet access
			ReceiptUtils.showOfflineSnackbar(getActivity(), rootLayout);
		}
	}

	private void setDateLabel(View v, String sDate) {
		// Any view other than fromView is treated as the end label.
		if (v == fromView) {
			fromView.setText(sDate);
			fromDate = sDate;
		} else {
			toView.setText(sDate);
			toDate = sDate;
		}
		Log.e("Profit", "selected from is " + fromDate);
		Log.e("Profit", "selected from is " + toDate);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Day and month ranges show a single label, so the end label and the text between the two
	 * labels are hidden.
	 */
	public void hideDateViews() {
		binding.balanceText.setVisibility(View.GONE);
		toView.setVisibility(View.GONE);
	}
	/**
	 * With i equal to 1 the offset moves whole years, otherwise months; offset 0 keeps the
	 * calendar's current month.
	 */
	public void selectMonthOffset(int i,int offset) {
		hideDateViews();
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		if(offset!=0) {
			calendar.add(i == 1 ? Calendar.YEAR : Calendar.MONTH, offset);
		}
		// The range runs from the first to the last day of that month, so a 30-day month gives 01
		// to 30; the calendar is left on the last day for the next offset.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		fromIso = isoFormat.format(calendar.getTime());
		fromDate = slashFormat.format(calendar.getTime());
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		toIso = isoFormat.format(calendar.getTime());
		fromView.setText(monthFormat.format(calendar.getTime()).toUpperCase());
		toDate = slashFormat.format(calendar.getTime());
		fetchProfitReport();
	}
	/**
	 * Weeks start on Monday and are taken from the shared calendar, which tab selection resets to
	 * now.
	 */
	public void selectWeek(int offset) {
		showDateViews();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		int dayOfthisWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Sunday is counted as 8 so it belongs to the week that began the Monday before: Sunday
		// moves back 2 minus 8, that is 6 days, and Wednesday moves back 2 minus 4, that is 2
		// days.
		dayOfthisWeek = (dayOfthisWeek == Calendar.SUNDAY) ? 8 : dayOfthisWeek;
		calendar.add(Calendar.DAY_OF_YEAR, firstDayOfWeek - dayOfthisWeek);
		fromIso = displayFormat.format(calendar.getTime());
		fromDate = slashFormat.format(calendar.getTime());
		weekStart = calendar.getTime();
		Log.e("SALES", "Start week IS " + weekStart);
		// Six days after Monday gives Sunday as the end; the calendar is left there.
		calendar.add(Calendar.DAY_OF_YEAR, 6);
		toIso = displayFormat.format(calendar.getTime());
		fromView.setText(fromIso);
		toView.setText(toIso);
		Log.e("Sales fragment", "from is " + fromIso + " to is " + toIso);
		toDate = slashFormat.format(calendar.getTime());
		fetchProfitReport();
	}

	/**
	 * Shows the report for a single day, offset in days from today.
	 */
	public void selectDay(int offset) {
		// The calendar is rebuilt from now on each call, so the offset is counted from today, and
		// -1 means yesterday.
		hideDateViews();
		Log.e("Report", "Setdate");
		calendar = Calendar.getInstance();
		if (offset != 0) {
			calendar.add(Calendar.DAY_OF_YEAR, offset);
		}
		Log.e("Sales", "Time is " + calendar.getTime());
		if (today.equals(calendar.getTime())) {
			isoFormat.format(calendar.getTime());
		}
		fromView.setText(displayFormat.format(calendar.getTime()));
		// A single day sends the same date as both the start and the end of the range.
		fromDate = slashFormat.format(calendar.getTime());
		toDate = slashFormat.format(calendar.getTime());
		fetchProfitReport();
	}

	/**
	 * Called by the day, week and month pages with an ISO range; labels it as the shown tab's own
	 * pick does and loads the profit for it.
	 */
	public void setDateRange(String from, String to) {
		// Expects yyyy-MM-dd text; parse with a ParsePosition returns null instead of throwing
		// when the text does not match.
		Date start = isoFormat.parse(from, new ParsePosition(0)), end = isoFormat.parse(to, new ParsePosition(0));
		// Page index 2 is the month tab, matching the order in setupTabs, so it shows the month
		// name and year upper-cased.
		fromView.setText(viewPager.getCurrentItem() == 2 ? monthFormat.format(start).toUpperCase() : displayFormat.format(start));
		toView.setText(displayFormat.format(end));
		fromDate = slashFormat.format(start);
		toDate = slashFormat.format(end);
		fetchProfitReport();
	}

	public void setupSpinners() {
		final Spinner periodSpinner = binding.spinner;
		ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(DukaMobile.getAppContext(),
				R.array.profit_sort_spinner_options, R.layout.text_view);
		ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(DukaMobile.getAppContext(),
				R.array.profit_period_spinner_options, R.layout.text_view);
		SimpleTextAdapter seller = new SimpleTextAdapter(getContext(), Cashier.getCashiers(getContext()));
		// The spinner lists cashiers, so selecting one changes whose profit is fetched.
		periodSpinner.setAdapter(seller);
		periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
				// The adapter's item id for the selected row is used directly as the cashier id.
				cashierId= (int) parent.getSelectedItemId();
				fetchProfitReport();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, it falls back to the cashier found by the stored phone,
				// as in onCreate.
				SharedPreferences prefs= getContext().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
				String phone=prefs.getString("ln","");
                cashierId= Cashier.getOnlineIdByPhone(getContext(),phone);
				fetchProfitReport();
			}
		});
	}
	public void setupTabs(){
		viewPager=binding.viewPager;
		tabLayout=binding.tabLayout;
		// The pages are added in the order day, week, month, and positions 0 to 2 in the tab
		// switch and the month check in setDateRange rely on that order.
		dayFragment=new DayFragment();
		weekFragment=new WeekFragment();
		monthFragment=new MonthFragment();
		TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
		adapter.addFragment(dayFragment, getString(R.string.report_day_title));
		adapter.addFragment(weekFragment, getString(R.string.report_week_title));
		adapter.addFragment(monthFragment, getString(R.string.report_month_title));
		viewPager.setAdapter(adapter);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The calendar is reset so each tab opens on the current day, week or month.
				calendar = Calendar.getInstance();
				switch (tab.getPosition()) {
					case 0:
						selectDay(0);
						// A child page is only told to shift when its view exists, because its
						// view is created only once the pager shows it.
						if (dayFragment.getView() != null) dayFragment.shiftDate(0);
						break;
					case 1:
						selectWeek(0);
						if (weekFragment.getView() != null) weekFragment.shiftWeek(0);
						break;
					case 2:
						selectMonthOffset(0,0);
						if (monthFragment.getView() != null) monthFragment.updateMonth(0, 0);
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
		tabLayout.setupWithViewPager(viewPager);
	}
	public void showDateViews() {
		binding.balanceText.setVisibility(View.VISIBLE);
		toView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_profit_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profit, container, false);
		View view = binding.getRoot();
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		((SalesProfitReports) getActivity()).setSupportActionBar(toolbar);//handles the menu creation
		ActionBar ab = ((SalesProfitReports) getActivity()).getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.report_profit);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		itemizedLabel=binding.dateText;
		// The itemized heading ends with the currency prefix in parentheses.
		itemizedLabel.setText(getString(R.string.itemized_description)+"("+ReceiptUtils.getCurrencyPrefix(requireContext())+")");
		LinearLayout pagerContainer=binding.pagerContainer;
		recyclerView = binding.recyclerView;
		rootLayout = binding.filterContainer;
		fromView = binding.summaryText;
		toView = binding.countText;
		DividerItemDecoration itemDecorator = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
		recyclerView.addItemDecoration(itemDecorator);
		// The adapter is given the same items list that onResponse clears and refills.
		adapter = new ProfitItemAdapter(getActivity(), items);
		recyclerView.setAdapter(adapter);
		itemizedLabel.setVisibility(View.GONE);
		fromView.setOnClickListener(this);
		toView.setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty);
		totalView = binding.statusText;
		profitView = binding.typeText;
		// Called after every view field above is assigned, because their callbacks write labels
		// and start fetches that read those views.
		setupSpinners();
		setupTabs();
		return view;
	}

	@Override
	public void onClick(View v) {
		TextView datefield = null;
		// Only the start and end labels open a picker; any other id returns without one.
		switch (v.getId()) {
			case R.id.from:
				datefield = fromView;
				break;
			case R.id.to:
				datefield = toView;
				break;
			default:
				return;
		}
		showDatePicker(datefield).show();
	}
}
