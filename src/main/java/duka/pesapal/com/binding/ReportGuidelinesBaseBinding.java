/*
 * Abstract binding base for a report menu with two guidelines, a toolbar and customer, profit,
 * sales, stock and supplier entries. Its constructor forwards the component, root and field count
 * to ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ReportGuidelinesBaseBinding extends ViewDataBinding {

    protected ReportGuidelinesBaseBinding(Object _bindingComponent, View root, int _localFieldCount, Guideline leftGuideline, TextView reportCustomer, TextView reportProfit, TextView reportSales, TextView reportStock, TextView reportSupplier, Guideline rightGuideline, View toolbar) {
        super(_bindingComponent, root, _localFieldCount);
    }

}
