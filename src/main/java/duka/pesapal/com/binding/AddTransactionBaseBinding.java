/*
 * Abstract data binding base for a form with a category, name, description, price, store choice
 * and save button. It exposes ten of the views its subclass passes to the constructor, under
 * different field names. Only the constructor writes the fields, copying each from a positional
 * parameter whose name differs in most cases.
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

/**
 * Views of the add-service screen exposed to callers; fields are final and set only by the
 * constructor.
 */
public abstract class AddTransactionBaseBinding extends ViewDataBinding {
  public final AutoCompleteTextView categoryInput;

  public final TextView currencyLabel;

  public final EditText descriptionInput;

  public final EditText nameInput;

  public final TextInputLayout nameLayout;

  /**
   * Typed as TextInputEditText, unlike the plain EditText name and description inputs.
   */
  public final TextInputEditText priceInput;

  public final TextInputLayout priceLayout;

  /**
   * Unlike most fields, rootLayout and nameLayout keep their parameter names.
   */
  public final CoordinatorLayout rootLayout;

  public final Button saveButton;

  public final Spinner storeSpinner;

  /**
   * Positional: AddTransactionBinding passes slots in exactly this order. The labels, containers,
   * categoryLayout, descLayout and toolbar receive no field.
   */
  protected AddTransactionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText addAmount, Button addBtn, EditText addDesc, EditText addName,
      Spinner addStore, TextInputLayout amountLayout, CoordinatorLayout rootLayout,
      AutoCompleteTextView category, TextInputLayout categoryLayout, LinearLayout childContainer,
      TextView currency, RelativeLayout currency1Container, TextInputLayout descLayout,
      TextView descriptionLabel, TextView nameLabel, TextInputLayout nameLayout,
      ScrollView scrollContainer, LinearLayout storeContainer, View toolbar,
      TextView transferToLabel) {
    // Passes the binding component, root and local field count unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryInput = category;
    this.currencyLabel = currency;
    this.descriptionInput = addDesc;
    this.nameInput = addName;
    this.nameLayout = nameLayout;
    // The amount input and its layout become the price fields.
    this.priceInput = addAmount;
    this.priceLayout = amountLayout;
    this.rootLayout = rootLayout;
    // addBtn becomes saveButton and addStore becomes storeSpinner.
    this.saveButton = addBtn;
    this.storeSpinner = addStore;
  }
}
