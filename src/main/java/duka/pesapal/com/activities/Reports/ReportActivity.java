/*
 * Shows the report menu and starts the chosen report screen, naming the report in the intent
 * action. onCreate leaves all view setup to the protected initViews hook. A subclass that
 * overrides it builds its own layout instead, and the menu buttons below are then never wired. The
 * home arrow closes the screen.
 */
package duka.pesapal.com.activities.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.ReportsBaseBinding;

/**
 * Report menu, opened from the account tab. Sales and profit open SalesProfitReports; stock,
 * customer and supplier open OtherReports. The list fragments show their report mode for any
 * host that is a ReportActivity, so OtherReports extends this class.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener {

    ReportsBaseBinding binding;

    /**
     * A subclass that replaces this method leaves binding null, and onClick is then never attached
     * to any view.
     */
    protected void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        binding.reportSales.setOnClickListener(this);
        binding.reportStock.setOnClickListener(this);
        binding.reportCustomer.setOnClickListener(this);
        binding.reportSupplier.setOnClickListener(this);
        binding.reportProfit.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the only setup step. No saved state is read, so a recreated screen rebuilds its
        // views the same way.
        initViews();
    }

    /**
     * The report shown is passed as the intent action.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Compares the clicked view by identity with each bound view. A click from any other view
        // returns without starting anything.
        if (v == binding.reportSales) {
            intent = new Intent(this, SalesProfitReports.class).setAction("sales");
        } else if (v == binding.reportProfit) {
            intent = new Intent(this, SalesProfitReports.class).setAction("profit");
        } else if (v == binding.reportStock) {
            intent = new Intent(this, OtherReports.class).setAction("stock");
        } else if (v == binding.reportCustomer) {
            intent = new Intent(this, OtherReports.class).setAction("customer");
        } else if (v == binding.reportSupplier) {
            intent = new Intent(this, OtherReports.class).setAction("supplier");
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes rather than navigating up, which returns to whatever screen started this
            // one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
