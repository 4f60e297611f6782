/*
 * Picks one report fragment from the intent action and keeps a typed reference to it, leaving the
 * other field null. A date range published through ReportFilterViewModel, which is scoped to this
 * activity, is forwarded to whichever of the two is visible. The home arrow closes the screen.
 */
package duka.pesapal.com.activities.Reports;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.FrameBaseBinding;
import duka.pesapal.com.fragments.ProfitFragment;
import duka.pesapal.com.fragments.SalesReportFragment;

/**
 * Hosts the sales report, or the profit report for the action "profit". Each report brings its
 * own toolbar and sets it as this activity's action bar. A range published by the day tab reloads
 * the report shown.
 */
public class SalesProfitReports extends AppCompatActivity {

    FrameBaseBinding binding;
    ReportFilterViewModel filterViewModel;
    private SalesReportFragment salesFragment;
    private ProfitFragment profitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.reports_frame);
        Fragment report;
        // Any action other than "profit", including none, gives the sales report.
        if ("profit".equals(getIntent().getAction())) {
            profitFragment = new ProfitFragment();
            report = profitFragment;
        } else {
            salesFragment = new SalesReportFragment();
            report = salesFragment;
        }
        // The fragment is replaced on every onCreate, so after recreation a new fragment is shown
        // instead of the restored one, and the typed field points at the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(binding.frame.getId(), report)
                .commit();

        // Fragments that get this ViewModel from the activity share this instance. LiveData hands
        // its latest value to a new observer, so a range set before recreation is applied again
        // once the activity starts.
        filterViewModel = new ViewModelProvider(this).get(ReportFilterViewModel.class);
        filterViewModel.getDateFilter().observe(this, range -> onDateFilter(range));
    }

    /**
     * Only a visible fragment receives the range. If neither is visible, the range is dropped and
     * not retried.
     */
    private void onDateFilter(String[] range) {
        if (salesFragment != null && salesFragment.isVisible()) {
            salesFragment.setDateRange(range[0], range[1]);
        } else if (profitFragment != null && profitFragment.isVisible()) {
            profitFragment.setDateRange(range[0], range[1]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
