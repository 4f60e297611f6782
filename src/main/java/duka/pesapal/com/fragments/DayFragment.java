package duka.pesapal.com.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.Reports.ReportFilterViewModel;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a single day and sends it to the shared report view model as both the start and the end of
 * the date filter.
 */
public class DayFragment extends Fragment implements View.OnClickListener {
    private TextView dateLabel;
    private ImageView prevButton, nextButton;
    ReportFilterViewModel reportViewModel;
    String selectedDate;
    DatePickerDialog datePicker;
    Calendar calendar;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is resolved against getActivity(), so any other screen resolving
        // ReportFilterViewModel against the same owner sees the same filter.
        reportViewModel = new ViewModelProvider(getActivity()).get(ReportFilterViewModel.class);
    }

    /*onrange selected*/
    private void onRangeSelected(Integer range) {
        Log.e("Day", "The range is " + range);
        shiftDate(range);
    }

    private void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based like Calendar.MONTH, so the value is passed straight
        // through.
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        // isoDateFormat gives the filter value and dateFormat gives the label text, so both stay
        // in step with the calendar.
        selectedDate = reportViewModel.isoDateFormat.format(date);
        updateDateLabel();
    }

    private void setupDatePicker() {
        dateLabel.setOnClickListener(this);
        // The dialog's initial year, month and day are read once, when it is built.
        datePicker = new DatePickerDialog(context, (view, year, month, day) -> onDateSet(view, year, month, day), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    protected void updateDateLabel() {
        Date date = calendar.getTime();
        dateLabel.setText(reportViewModel.dateFormat.format(date));
        Log.e("day", "From is " + selectedDate + " to is " + selectedDate);
        // Passing the same value as from and to limits the filter to one day. Only the page shown
        // publishes, so a day page rebuilt beside another tab reloads nothing.
        if (getUserVisibleHint()) reportViewModel.setDateFilter(selectedDate, selectedDate);
    }

    /**
     * day is an offset in days, and a negative value moves back. Adding to DAY_OF_YEAR rolls
     * across years, e.g. 31 Dec + 1 gives 1 Jan of the next year. An offset of 0 goes back to today.
     */
    public void shiftDate(int day) {

        // Number of dates to move forward or backwards
        if (calendar == null || day == 0) {
            calendar = Calendar.getInstance();
        }
        if (day != 0) {
            calendar.add(Calendar.DAY_OF_YEAR, day);
        }

        Date selected = calendar.getTime();
        selectedDate = reportViewModel.isoDateFormat.format(selected);
        updateDateLabel();
    }

    public void onClick(View view) {
        if (view == prevButton) {
            shiftDate(-1);
        }

        if (view == nextButton) {
            shiftDate(1);
        }

        if (view == dateLabel) {
            datePicker.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        prevButton = view.findViewById(R.id.prev);
        prevButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        dateLabel = view.findViewById(R.id.date);
        dateLabel.setOnClickListener(this);
        context = getContext();
        // The calendar is reset to now each time the view is built, so a previously shifted date
        // is not kept.
        calendar = Calendar.getInstance();
        calendar.getTime();
        setupDatePicker();
        // Shows today's date and, on the page shown, publishes it before any user action.
        shiftDate(0);
        // Each value of getTabIndex is applied as a day offset relative to the current date.
        reportViewModel.getTabIndex().observe(getViewLifecycleOwner(), range -> onRangeSelected(range));
        return view;
    }
}
