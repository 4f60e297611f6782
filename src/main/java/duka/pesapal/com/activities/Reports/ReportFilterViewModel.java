package duka.pesapal.com.activities.Reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date filter shared by the report tabs and their host: the day tab publishes its range here and
 * the host reloads the report shown. The formats give the filter value (yyyy-MM-dd) and the label.
 */
public class ReportFilterViewModel extends ViewModel {

    public final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);

    private final MutableLiveData<String[]> dateFilter = new MutableLiveData<>();
    private final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();

    /**
     * Publishes {from, to}; both are yyyy-MM-dd, and equal for a single day.
     */
    public void setDateFilter(String from, String to) {
        dateFilter.setValue(new String[]{from, to});
    }

    public LiveData<String[]> getDateFilter() {
        return dateFilter;
    }

    public LiveData<Integer> getTabIndex() {
        return tabIndex;
    }
}
