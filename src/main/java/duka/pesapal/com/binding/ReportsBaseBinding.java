/*
 * Abstract base for the reports screen's binding. It takes two guidelines, a toolbar and five
 * report TextViews, and exposes only the five TextViews (customer, profit, sales, stock and
 * supplier) as public final fields for callers to use.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ReportsBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView reportCustomer;
  @NonNull
  public final android.widget.TextView reportProfit;
  @NonNull
  public final android.widget.TextView reportSales;
  @NonNull
  public final android.widget.TextView reportStock;
  @NonNull
  public final android.widget.TextView reportSupplier;
  /**
   * The five TextViews share one type and are positional, so a swap in ReportsBinding's casts
   * would compile and put the wrong view in a field.
   */
  protected ReportsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , androidx.constraintlayout.widget.Guideline leftGuideline
      , android.widget.TextView reportCustomer
      , android.widget.TextView reportProfit
      , android.widget.TextView reportSales
      , android.widget.TextView reportStock
      , android.widget.TextView reportSupplier
      , androidx.constraintlayout.widget.Guideline rightGuideline
      , View toolbar
      ) {
    // Runs first so ViewDataBinding holds the root before the fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.reportCustomer = reportCustomer;
    this.reportProfit = reportProfit;
    this.reportSales = reportSales;
    this.reportStock = reportStock;
    this.reportSupplier = reportSupplier;
  }
}
