/*
 * Base binding type for the stock form layout, exposing ten of its views as public final fields.
 * They cover the product name, the save button, cost and price inputs, a category spinner and
 * supplier entry.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class StockFormBaseBinding extends ViewDataBinding {
  public final TextInputEditText productNameInput;

  public final Button saveButton;

  public final EditText costEdit;

  public final EditText priceEdit;

  public final Spinner categorySpinner;

  public final TextInputLayout nameLayout;

  public final CoordinatorLayout coordinatorLayout;

  public final AutoCompleteTextView supplierAutoComplete;

  public final TextView stockLabel;

  /**
   * Holds the quantityLayout parameter under the same name, as the nameLayout field does with its
   * parameter.
   */
  public final TextInputLayout quantityLayout;

  /**
   * Twenty views are accepted but only ten are stored, several under new names: productName, save,
   * cost, price, category and stock become productNameInput, saveButton, costEdit, priceEdit,
   * categorySpinner and stockLabel. The rest, such as costLayout, taxLayout, scrollView and
   * otherOptions, are not kept as fields.
   */
  protected StockFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText productName, Button save, EditText cost, EditText price, Spinner category,
      TextInputLayout nameLayout, CoordinatorLayout coordinatorLayout,
      AutoCompleteTextView supplierAutoComplete, TextInputLayout costLayout, LinearLayout unit,
      TextView stock, RelativeLayout v1, TextInputLayout taxLayout, TextView defaultTaxes,
      TextView addNewTax, TextInputLayout quantityLayout, ScrollView scrollView,
      LinearLayout formLayout, View view, TextView otherOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productNameInput = productName;
    this.saveButton = save;
    this.costEdit = cost;
    this.priceEdit = price;
    this.categorySpinner = category;
    this.nameLayout = nameLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.supplierAutoComplete = supplierAutoComplete;
    this.stockLabel = stock;
    this.quantityLayout = quantityLayout;
  }
}
