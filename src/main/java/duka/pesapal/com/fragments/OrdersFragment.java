/*
 * Shows a date-ranged list of activity entries for the current store, lets the user narrow it by
 * text search or a filter menu, and exports it as a PDF or CSV file shared through a chooser.
 * onCreateView binds the views, then setUpData reads preferences, seeds the shared date range kept
 * in static fields of SalesActivity, wires the spinners and pickers, builds the adapter and calls
 * loadOrders. loadOrders turns that range into query strings and refills the one transactions
 * list, either from the network when the user type is "m" or from local storage, after which
 * applyFilter refilters the adapter. Exports first check storage permission, and reportPending
 * records which export to resume once permission is granted. Taps on entries are passed to the
 * hosting activity through OrderSelectListener.
 */
package duka.pesapal.com.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.CustomSpinner;
import duka.pesapal.com.R;
import duka.pesapal.com.activities.SalesActivity;
import duka.pesapal.com.adapters.ActivitiesAdapter;
import duka.pesapal.com.adapters.BaseModelAdapter;
import duka.pesapal.com.adapters.ExportOptionAdapter;
import duka.pesapal.com.binding.TransactionsBinding;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Order;
import duka.pesapal.com.model.OrderItem;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.network.ApiService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, ActivitiesAdapter.OnItemClickListener, ActivitiesAdapter.OnEmptyStateListener, CustomSpinner.SpinnerCallback {

    public Context context;
    public RecyclerView recyclerView;
    public TextView emptyView;
    TransactionsBinding binding;
    private TextView menuTitle;
    private ActivitiesAdapter salesAdapter;
    public ArrayList<String> filterOptions;
    CustomSpinner durationSpinner;
    CustomSpinner exportSpinner;
    private SwipeRefreshLayout refreshLayout;

    CoordinatorLayout coordinatorLayout;
    SharedPreferences preferences;
    String userType;
    View anchorView;

    Calendar calendar;
    LinearLayout dateLayout;
    Store storeSettings;

    int storeId;

    /**
     * The adapter is built with this same list instance, so every loader clears and refills it in
     * place instead of assigning a new list.
     */
    private ArrayList<ActivityEntry> transactions = new ArrayList<>();
    /**
     * Labels use displayFormat and queries use queryFormat; Locale.ENGLISH keeps month names and
     * digits the same whatever the device locale.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
    private SimpleDateFormat queryFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    DatePickerDialog fromDatePicker;
    AppCompatTextView fromDateView;
    DatePickerDialog toDatePicker;
    AppCompatTextView toDateView;
    ExportOptionAdapter exportAdapter;

    AppCompatButton filterButton;

    ArrayAdapter<CharSequence> durationAdapter;

    String fromDate;
    String toDate;

    EditText searchEdit;

    /**
     * True when the last export asked for was the CSV report; onRequestPermissionsResult reads it
     * to decide which export to resume.
     */
    boolean reportPending = false;

    File exportFile;

    Snackbar snackbar;

    /**
     * Last text passed to applyFilter, reapplied whenever a reload finishes.
     */
    String searchText = "";

    /**
     * The hosting activity, cast in onAttach; it stays null if that cast fails and is cleared
     * again in onDetach.
     */
    private OrderSelectListener listener;

    public OrdersFragment() {
    }

    /**
     * Only the write permission is checked, but both write and read are requested under code 103;
     * a false result means the caller stops and the export resumes from
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
            return false;
        }
        return true;
    }

    private void hideRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private void openDurationSpinner(View view) {
        durationSpinner.performClick();
    }

    /**
     * Closes the search bar and brings back the duration controls, hiding the keyboard; the
     * current filter text is left in place.
     */
    private void showSearch(View view) {
        binding.view.setVisibility(View.VISIBLE);
        durationSpinner.setVisibility(View.VISIBLE);
        binding.linearLayoutSearch.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Only the date fields change; the time of day stays whatever the shared calendar held.
     * Picking a date updates the label and reloads the list.
     */
    private void onFromDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        SalesActivity.startDate = calendar.getTime();
        fromDateView.setText(displayFormat.format(SalesActivity.startDate));
        loadOrders();

    }

    /**
     * Shares the calendar with the from picker, so the time of day it carries is whatever the last
     * pick or duration choice left there.
     */
    private void onToDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(year, month, day);
        SalesActivity.endDate = calendar.getTime();
        toDateView.setText(displayFormat.format(SalesActivity.endDate));
        loadOrders();
    }

    /**
     * Filters with the menu item's title as the filter text; searchText is not updated, so a later
     * reload reapplies the previous search text. Returning false leaves the event unconsumed.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        Log.e("OrdersFragment", "Ttiel is " + item.getTitle());
        salesAdapter.getFilter().filter(item.getTitle());
        menuTitle.setText(item.getTitle());
        return false;
    }

    /**
     * Query strings come only from the static SalesActivity dates, so any change to the range must
     * be written there before this is called.
     */
    private void loadOrders() {
        fromDate = queryFormat.format(SalesActivity.startDate);
        toDate = queryFormat.format(SalesActivity.endDate);
        fromDateView.setText(displayFormat.format(SalesActivity.startDate));
        toDateView.setText(displayFormat.format(SalesActivity.endDate));

        // A reload happens only when SalesActivity.listVisible is set or the list or adapter is
        // missing; in setUpData the adapter already exists, so the first load depends on that
        // flag.
        if (SalesActivity.listVisible || transactions == null || salesAdapter == null) {
            if (TextUtils.equals(userType, "m")) {
                fetchRemote();
            } else {
                loadLocal();
            }
            // fetchRemote is asynchronous, so this runs before any response; it clears searchText,
            // and the response then refilters with the empty text.
            applyFilter("");
        }
    }

    /**
     * Synchronous local query; fromDate and toDate must already hold formatted dates, which
     * loadOrders sets.
     */
    private void loadLocal() {
        transactions.clear();
        transactions.addAll(ActivityEntry.queryActivities(getContext(), fromDate, toDate, storeId));
        if (salesAdapter != null)
            applyFilter(searchText);
    }

    /**
     * Offline, it falls back to local data and shows a snackbar instead of sending a request.
     */
    private void fetchRemote() {
        if (!ReceiptUtils.isNetworkAvailable(context) || context == null) {
            loadLocal();
            ReceiptUtils.showOfflineSnackbar(context, coordinatorLayout);
            return;
        }
        refreshLayout.setRefreshing(true);
        // Request body is a JSON object holding the date range, the merchant id and the store's
        // online id.
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("from", fromDate);
        request.addProperty("to", toDate);
        request.addProperty("merchant", ReceiptUtils.getUserId(getContext()));
        request.addProperty("store", storeSettings.onlineId);
        ReceiptUtils.createDefaultRetrofit().create(ApiService.class).getActivity(request.toString()).enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
                refreshLayout.setRefreshing(false);
                // The list is cleared before the checks, so a missing body or a detached fragment
                // leaves an empty, refiltered list.
                transactions.clear();
                if (getContext() == null || getActivity() == null || response.body() == null) {
                    applyFilter(searchText);
                    return;
                }
                Log.e("Ordersfrag", "Response body is " + response.body());
                transactions.addAll(ActivityEntry.parseActivities(context, response.body()));
                if (salesAdapter == null) return;
                applyFilter(searchText);
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // A failed call shows an empty list; unlike the offline case, no local fallback is
                // used.
                transactions.clear();
                applyFilter(searchText);
            }
        });
    }

    /**
     * The dialog starts at the calendar's date at setup time; later changes to calendar are not
     * pushed into the dialog.
     */
    private void setupFromPicker() {
        fromDateView.setOnClickListener(this);
        fromDatePicker = new DatePickerDialog(context, (view, year, month, day) -> onFromDateSet(view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setupList() {
        salesAdapter = new ActivitiesAdapter(context, filterOptions, transactions, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(salesAdapter);
    }

    private void setupToPicker() {
        toDateView.setOnClickListener(this);
        toDatePicker = new DatePickerDialog(context, (view, year, month, day) -> onToDateSet(view, year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void showWaitSnackbar() {
        snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.export_wait), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * reportPending is cleared first so that a permission grant arriving later resumes the PDF
     * export. The whole list is passed, while the CSV export skips entries whose visible flag is
     * false.
     */
    private void exportPdf() {
        reportPending = false;
        if (!checkStoragePermission()) return;
        if (transactions.size() > 0) {
            showWaitSnackbar();
            exportFile = ReceiptUtils
                    .createActivityReportPdf(context, transactions, fromDate, toDate);
            if (exportFile != null)
                shareFile("pdf");
        } else {
            Toast.makeText(requireContext(), "No transactions selected.", Toast.LENGTH_SHORT).show();
            Log.e("OrdersFragment", "File not created");
        }
    }

    /**
     * Relies on snackbar having been set by showWaitSnackbar, which both exports call first. The
     * authority string must match a FileProvider declared for the app; "pdf" maps to
     * application/pdf and any other type to application/csv.
     */
    private void shareFile(String type) {
        snackbar.dismiss();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        File sharefile = exportFile;
        share.putExtra(Intent.EXTRA_TEXT, "Activity Report");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "duka.pesapal.com.provider", sharefile));
        share.setType(type.equals("pdf") ? "application/pdf" : "application/csv");
        getActivity().startActivity(Intent.createChooser
                (share, context.getString(R.string.send_receipt)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_export_pdf:
                exportPdf();
                return true;
            case R.id.action_export_excel:
                exportReport();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Resume the export that asked for storage access
        if (requestCode == 103 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A denied request does nothing here, so the user has to start the export again.
            if (reportPending)
                exportReport();
            else exportPdf();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: bindViews must already have set anchorView and menuTitle for setupSpinners,
     * and setupList must run before the final loadOrders so the adapter exists when it is
     * filtered.
     */
    protected void setUpData() {
        calendar = Calendar.getInstance();
        // Resets the shared static selection index that onItemClick also writes.
        BaseModelAdapter.count = 0;
        filterOptions = new ArrayList<>();

        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        userType = preferences.getString("pust", "m");

        storeSettings = new Store(context);

        anchorView = binding.emptyMenuAnchor;
        storeId = preferences.getInt("iahdi", 0);
        storeSettings.load(storeId);

        getActivity().getIntent().getStringExtra("atype");
        // The range lives in static fields, so a range chosen earlier survives recreating the
        // fragment; it defaults to today only when both ends are unset.
        if (SalesActivity.startDate == null && SalesActivity.endDate == null) {
            SalesActivity.startDate = calendar.getTime();
            SalesActivity.endDate = calendar.getTime();
        }

        setupSpinners();

        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = durationAdapter.getItem(position).toString();
                // A fresh calendar each time keeps the adds below from building on an earlier
                // choice. Both ends keep the current time of day, and the queries drop it because
                // queryFormat holds only the date.
                calendar = Calendar.getInstance();
                if (TextUtils.equals(selected, getString(R.string.activity_duration_other))) {
                    // The custom choice only shows the date row and does not reload; the pickers
                    // reload when a date is set.
                    dateLayout.setVisibility(View.VISIBLE);
                } else {
                    dateLayout.setVisibility(View.GONE);
                    if (TextUtils.equals(selected, getString(R.string.activity_duration_today))) {
                        SalesActivity.startDate = calendar.getTime();
                        SalesActivity.endDate = calendar.getTime();
                    } else if (TextUtils.equals(selected, getString(R.string.activity_duration_yesterday))) {
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        SalesActivity.startDate = calendar.getTime();
                        SalesActivity.endDate = calendar.getTime();
                    } else if (TextUtils.equals(selected, getString(R.string.activity_duration_this_week))) {
                        SalesActivity.endDate = calendar.getTime();
                        // Moves back to the first day of the week; endDate was taken first, so the
                        // range ends today. With Monday as first day on a Wednesday this moves back
                        // 2 days, giving Monday. On a Sunday it moves back 6, giving the Monday before.
                        calendar.add(Calendar.DAY_OF_YEAR, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
                        SalesActivity.startDate = calendar.getTime();
                    } else if (TextUtils.equals(selected, getString(R.string.activity_duration_last_week))) {
                        // Goes back to the first day of this week, then back one more week, and
                        // adds 6 days for the end. On a Wednesday with Monday as first day: back 2
                        // to Monday, back 7 to the Monday before, and plus 6 gives the Sunday
                        // before today's week.
                        calendar.add(Calendar.DAY_OF_YEAR, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
                        calendar.add(Calendar.WEEK_OF_YEAR, -1);
                        SalesActivity.startDate = calendar.getTime();
                        calendar.add(Calendar.DAY_OF_MONTH, 6);
                        SalesActivity.endDate = calendar.getTime();
                    } else if (TextUtils.equals(selected, getString(R.string.activity_duration_this_month))) {
                        // Covers the whole current month, for example day 1 to day 30 in a 30-day
                        // month, including days still to come.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        SalesActivity.startDate = calendar.getTime();
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        SalesActivity.endDate = calendar.getTime();
                    } else if (TextUtils.equals(selected, getString(R.string.activity_duration_last_month))) {
                        // Calendar.add pins an out-of-range day, so moving back from day 31 into a
                        // 30-day month lands on day 30 before day 1 is set.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        SalesActivity.startDate = calendar.getTime();
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        SalesActivity.endDate = calendar.getTime();
                    }
                    loadOrders();
                }
                // Set after every choice, including the custom one, so later loadOrders calls
                // reload the list.
                SalesActivity.listVisible = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setupFromPicker();
        setupToPicker();
        setupList();
        loadOrders();
    }

    /**
     * Stores the text even when the adapter is missing, so the next reload applies it; the
     * adapter's labels are reset to filterOptions before each filter.
     */
    public void applyFilter(String filterText) {
        searchText = filterText;
        if (salesAdapter != null && filterOptions != null) {
            salesAdapter.labels = filterOptions;
            salesAdapter.getFilter().filter(filterText);
        }
    }

    /**
     * Must run before setUpData, which uses durationSpinner, menuTitle, anchorView and the picker
     * labels set here.
     */
    void bindViews(View view) {
        menuTitle = binding.transactionFilterTv;
        exportSpinner = binding.exportSpinner;
        refreshLayout = binding.swipeContainer;
        refreshLayout.setOnRefreshListener(() -> hideRefresh());
        coordinatorLayout = binding.rootLayout;
        fromDateView = binding.fromDate;
        toDateView = binding.toDate;
        searchEdit = binding.search;
        durationSpinner = binding.durationCategories;

        TextView title = view.findViewById(R.id.title);
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        dateLayout = view.findViewById(R.id.date_layout);
        recyclerView = view.findViewById(R.id.sales);
        emptyView = view.findViewById(R.id.empty);

        filterButton = binding.spinnerButton;
    }

    @Override
    public void onEntryClicked(ActivityEntry activityEntry) {
        if (activityEntry == null) return;
        if (activityEntry.type == null) return;
        switch (activityEntry.type) {
            case "stock":
                listener.select("stock", activityEntry);
                break;
            case "sale":
                listener.select("order", activityEntry);
                break;
            case "pay_receive":
            case "pay_made":
                listener.select("payment", activityEntry);
                break;
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchIconVisible(boolean inSelectMode) {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, and each click shows the dialog built in the setup
        // methods.
        if (view == fromDateView)
            fromDatePicker.show();
        else if (view == toDateView)
            toDatePicker.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ActivityEntry activityEntry = (ActivityEntry) adapterView.getItemAtPosition(position);
        BaseModelAdapter.count = position;
        if (activityEntry.visible)
            switch (activityEntry.type) {
                case "stock":
                    listener.select("stock", activityEntry);
                    break;
                case "sale":
                    listener.select("order", activityEntry);
                    break;
                case "pay_receive":
                case "pay_made":
                    listener.select("payment", activityEntry);
                    break;
            }
        view.setSelected(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OrderSelectListener) getActivity();
        } catch (ClassCastException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Counts the first export spinner selection, which comes from setup rather than from the user.
     */
    int initCount;

    public interface OrderSelectListener {
        void select(String type, ActivityEntry entry);
    }

    /**
     * initCount is reset before the adapter is set, because setting the adapter leads to that
     * first selection callback. After it, position 0 runs the PDF export and any other position
     * runs the CSV report.
     */
    public void setupSpinners() {
        durationAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.activity_duration, R.layout.category_item);
        durationAdapter.setDropDownViewResource(R.layout.category_item);
        durationSpinner.setAdapter(durationAdapter);

        CharSequence[] filterArray = getResources().getTextArray(R.array.search_filter);
        showSearchMenu(filterArray);
        exportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection comes from setting up the spinner, not from the user
                if (initCount == 0) {
                    initCount++;
                } else if (position == 0) {
                    exportPdf();
                } else
                    exportReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initCount = 0;
        exportSpinner.setSelected(false);
        exportAdapter = new ExportOptionAdapter(getActivity(), 0, getResources().getStringArray(R.array.export_options));
        exportSpinner.setAdapter(exportAdapter);
    }

    /**
     * The parameter hides the filterOptions field, and only the passed array is used. Item ids and
     * order equal each option's index, and the label starts at the first option, so the array must
     * not be empty.
     */
    public void showSearchMenu(CharSequence[] filterOptions) {
        PopupMenu menu = new PopupMenu(requireContext(), anchorView, Gravity.START);
        MenuInflater inflater = menu.getMenuInflater();

        for (int i = 0; i < filterOptions.length; i++) {
            menu.getMenu().add(0, i, i, filterOptions[i]);
        }
        menuTitle.setText(filterOptions[0]);
        inflater.inflate(R.menu.menu_to_be_deleted, menu.getMenu());
        menuTitle.setOnClickListener(v -> menu.show());
        menu.setOnMenuItemClickListener(item -> onMenuItemSelected(item));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * reportPending is set before the permission check so that a grant resumes this export rather
     * than the PDF one.
     */
    public void exportReport() {
        Log.e("OrdersFragment", "Path is " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        reportPending = true;
        if (!checkStoragePermission())
            return;
        if (transactions.size() > 0) {
            showWaitSnackbar();
            List<String[]> records = new ArrayList<>();
            String[] headers = {"Date", "Product", "Quantity", "Total", "Payment Method", "Customer"};
            for (ActivityEntry activity : transactions) {
                // Entries whose visible flag is false are left out of the report.
                if (!activity.visible) continue;
                ArrayList<String> itemStrings = new ArrayList<>();
                String detail = activity.description;
                if (activity.sale != null) {
                    Order sale = activity.sale;
                    for (OrderItem item : sale.items) {
                        // Each item becomes quantity, "x @", currency, price, "/=" and name; an
                        // item with qty 2, price 50 and name Soap gives "2x @" plus the currency
                        // plus " 50/=  Soap", and items are joined with ";".
                        itemStrings.add(item.qty + "x @" + activity.currency + " "
                                + item.price + "/=  " + item.name);
                    }
                    detail = TextUtils.join(";", itemStrings);
                    // Quantity is the sum of productQty and customQty; entries without a sale get
                    // their description, quantity 0 and empty payment and customer columns.
                    records.add(new String[]{activity.created, detail, String.valueOf(sale.productQty
                            + sale.customQty), String.valueOf(activity.amount), sale.paymentMethod, sale.customerName});
                } else {
                    records.add(new String[]{activity.created, detail, String.valueOf(0), String.valueOf(activity.amount), "", ""});
                }
            }

            exportFile = ReceiptUtils.exportCsv(context, headers, records);
            if (exportFile != null) {
                Log.e("OrdersFragment", "File is successful");
                shareFile("report");
            }
        } else {
            Toast.makeText(requireContext(), "No transactions selected.", Toast.LENGTH_SHORT).show();
            Log.e("OrdersFragment", "File not created");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // context must be set before setUpData, which uses it for preferences, the store and the
        // pickers.
        context = getContext();
        binding = DataBindingUtil.inflate(inflater, R.layout.orders, container, false);
        View view = binding.getRoot();
        bindViews(view);
        setUpData();
        durationSpinner.setUpInterface(this);
        // Touch input on the duration spinner is turned off; filterButton opens it through
        // performClick instead.
        durationSpinner.setEnabled(false);
        durationSpinner.setClickable(false);
        filterButton.setOnClickListener(v -> openDurationSpinner(v));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits that neither add nor delete text do not refilter.
                if (count == 0 && before == 0) return;
                Log.e("Dash", "Textchanged is " + s.toString());
                // Filters the adapter directly without updating searchText, so a reload reapplies
                // whatever applyFilter last stored.
                salesAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.cancelSearch.setOnClickListener(v -> showSearch(v));
        // The search icon only shows the search bar; cancelSearch hides it again through
        // showSearch.
        view.findViewById(R.id.search_icon).setOnClickListener(v -> binding.linearLayoutSearch.setVisibility(View.VISIBLE));
        return view;
    }
}
