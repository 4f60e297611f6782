/*
 * Shows a week as a from/to pair of dates with previous and next arrows, and keeps the same range
 * as "yyyy-MM-dd" strings. onActivityCreated sets the calendar to now with Monday as the first
 * day, builds both formats and calls shiftWeek(0) to align to the current week; the arrows call
 * shiftWeek with 1 or -1. The current week ends at today, while any other week spans its start
 * plus six days. After a move the range is passed to a parent SalesReportFragment or
 * ProfitFragment.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class WeekFragment extends Fragment implements View.OnClickListener {
    private ImageView prevButton, nextButton;
    private TextView fromView, toView;
    Calendar calendar;
    SimpleDateFormat displayFormat, isoFormat;
    String fromDate, toDate;
    /**
     * today is taken once, in onActivityCreated; weekStart is the start of the current week, set
     * only by shiftWeek(0).
     */
    Date today, weekStart;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void computeLastWeek(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.calendar.getTime());
        calendar.add(Calendar.WEEK_OF_YEAR, -1);

    }

    /**
     * Direction 0 aligns the calendar to the start of today's week and records weekStart, while 1 or
     * -1 moves one week. Direction 0 must come first, since weekStart is null until then. A move
     * reloads the parent SalesReportFragment or ProfitFragment.
     */
    public void shiftWeek(int direction){
        // Created here when shiftWeek runs before onActivityCreated has set it.
        if (this.calendar == null)
           this.calendar = Calendar.getInstance();
        if(direction != 0)
            this.calendar.add(Calendar.WEEK_OF_YEAR, direction);


        if (direction == 0){
            // init week start date
            this.calendar.setTime(today);
            int start = this.calendar.getFirstDayOfWeek();

            int day = this.calendar.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SUNDAY)
                day = 8;

            // With Monday first, start is 2, and Sunday counts as 8 so that it moves back rather
            // than forward: Wednesday (4) gives a shift of -2 and Sunday gives -6, both landing on
            // that week's Monday.
            int shift = start - day;
            this.calendar.add(Calendar.DAY_OF_YEAR, shift);
            weekStart = this.calendar.getTime();
        }
        fromDate = isoFormat.format(this.calendar.getTime());
        fromView.setText(displayFormat.format(this.calendar.getTime()));

        // Only the current week matches; moves are whole weeks and keep today's time of day, so
        // the equality holds again on returning to it.
        if(weekStart.equals(this.calendar.getTime())){
            //today
            toDate = isoFormat.format(today);
            toView.setText(displayFormat.format(today));
        }else{
            // Six days are added only to format the end date, then taken off so the calendar stays
            // on the week start for the next move.
            this.calendar.add(Calendar.DAY_OF_MONTH, 6);
            toDate = isoFormat.format(this.calendar.getTime());
            toView.setText(displayFormat.format(this.calendar.getTime()));
            this.calendar.add(Calendar.DAY_OF_MONTH, -6);
        }

        computeLastWeek();

        // The first call, with direction 0, does not notify the parent.
        if (direction != 0 && getParentFragment() instanceof SalesReportFragment)
            ((SalesReportFragment)getParentFragment()).setDateRange(fromDate, toDate);
        else if (direction != 0 && getParentFragment() instanceof ProfitFragment)
            ((ProfitFragment)getParentFragment()).setDateRange(fromDate, toDate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getContext();
        calendar = Calendar.getInstance();
        today = calendar.getTime();
        // Must be set before shiftWeek(0), which reads the first day of the week.
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
        displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);

        isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        shiftWeek(0);
    }

    @Override
    public void onClick(View view) {
        if (view==nextButton){
            //SHIFT WEEK FORWARD
            shiftWeek(1);
        }

        if (view==prevButton){
            //SHIFT WEEK BACKWARD
            shiftWeek(-1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        prevButton = view.findViewById(R.id.prev);
        // Both arrows send their clicks to onClick, which moves one week back or forward.
        prevButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        fromView = view.findViewById(R.id.from_date);
        toView = view.findViewById(R.id.to_date);


        return view;
    }
}
