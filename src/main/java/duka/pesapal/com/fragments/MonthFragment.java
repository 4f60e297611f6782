/*
 * Shows a month label with previous and next arrows. When the month is moved, it passes the first
 * and last day of the shown month to the parent report fragment. onCreateView finds the views, and
 * onActivityCreated then creates the calendar and both formats and shows the current month, so
 * updateMonth needs both steps done first.
 */
package duka.pesapal.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthFragment extends Fragment implements View.OnClickListener {
    Date selectedDate;
    Calendar calendar;
    SimpleDateFormat dateFormat, monthFormat;
    private TextView monthLabel;
    private ImageView prevButton, nextButton;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void computePreviousMonth() {
        Calendar date = Calendar.getInstance();
        date.setTime(calendar.getTime());
        date.add(Calendar.MONTH, -1);
    }

    // unitType 1 moves by years, any other value by months; an amount of 0 shows this month
    public void updateMonth(int unitType, int amount) {
        // An amount of 0 resets the calendar to now. Otherwise the existing calendar is moved; for
        // example, (0, -1) moves it from March to February.
        if (calendar == null || amount == 0) {
            calendar = Calendar.getInstance();
        }
        if (amount != 0) {
            unitType = unitType == 1 ? Calendar.YEAR : Calendar.MONTH;
            calendar.add(unitType, amount);
        }

        // Day 1 is set after the shift, so the day the shift lands on does not matter. For
        // example, 31 January plus one month clamps to 29 February 2024 and is then moved to 1
        // February. The range runs from this first day to the actual last day set below, giving
        // 2024-02-01 to 2024-02-29.
        calendar.set(Calendar.DATE, calendar.getActualMinimum(calendar.DATE));
        if (amount == 0) {
            selectedDate = calendar.getTime();
        }
        Date first = calendar.getTime();
        selectedDate.equals(first);
        dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DATE, calendar.getActualMaximum(calendar.DATE));
        dateFormat.format(calendar.getTime());
        // The label is formatted from the month's last day, which gives the same month and year,
        // for example FEBRUARY, 2024.
        monthLabel.setText(monthFormat.format(calendar.getTime()).toUpperCase());
        computePreviousMonth();
        // Only a move publishes a range, so the first call with amount 0 sets the label but sends
        // nothing. Parents other than SalesReportFragment and ProfitFragment receive nothing.
        if (amount != 0 && getParentFragment() instanceof SalesReportFragment)
            ((SalesReportFragment) getParentFragment()).setDateRange(dateFormat.format(first), dateFormat.format(calendar.getTime()));
        else if (amount != 0 && getParentFragment() instanceof ProfitFragment)
            ((ProfitFragment) getParentFragment()).setDateRange(dateFormat.format(first), dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContext();
        calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the month names and digits in English whatever the device locale
        // is.
        monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        updateMonth(0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            updateMonth(0, 1);
        }

        if (view == prevButton) {
            updateMonth(0, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        prevButton = view.findViewById(R.id.month_prev);
        prevButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.month_next);
        nextButton.setOnClickListener(this);
        monthLabel = view.findViewById(R.id.month_date);
        return view;
    }
}
