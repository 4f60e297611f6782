/*
 * Base binding type for the stock entry layout, exposing nineteen of its views as public final
 * fields. These cover product details, quantity controls, the buying-price and payment radio
 * groups, supplier inputs and a due date. Only the parameters assigned in the constructor become
 * fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class StockBinding extends ViewDataBinding {
  /**
   * Holds the addBtn parameter, which StockBindingImpl fills from R.id.add beside the minus
   * button, not from R.id.add_btn.
   */
  public final AppCompatButton addButton;

  /**
   * Holds the parameter named addButton, which is filled from R.id.add_btn; the two add names are
   * swapped between parameters and fields.
   */
  public final Button addItemButton;

  public final EditText amountEdit;

  public final TextView currencyText;

  public final EditText dueDateEdit;

  public final TextInputLayout dueDateLayout;

  public final TextView dueDateTitle;

  public final ImageView phoneIcon;

  public final ImageView productImage;

  public final TextView inStockText;

  public final AppCompatButton minusButton;

  public final TextView nameText;

  public final RadioGroup payOptGroup;

  public final TextView priceText;

  public final RadioGroup priceBuyingContainer;

  /**
   * Holds the quantityEt parameter, the R.id.quantity_et view in slot 11.
   */
  public final EditText quantityEdit;

  public final TextView storeText;

  public final AutoCompleteTextView supplierNameEdit;

  public final AutoCompleteTextView supplierPhoneEdit;

  /**
   * The radio buttons cash, credit, pricePerItem and totalBuyingCost are accepted but not stored
   * as fields. So are linear, quantityLabel, v1 and the two supplier TextInputLayouts.
   */
  protected StockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton addBtn, Button addButton, EditText amount, AppCompatRadioButton cash,
      AppCompatRadioButton credit, TextView currency1, EditText dueDate,
      TextInputLayout dueDateLayout, TextView dueDateTitle, ImageView iconPhone, ImageView img,
      TextView inStock, LinearLayout linear, AppCompatButton minus, TextView name,
      RadioGroup payOpt, TextView price, RadioGroup priceBuyingContainer,
      AppCompatRadioButton pricePerItem, EditText quantityEt, TextView quantityLabel,
      TextView store, AutoCompleteTextView supplierName, TextInputLayout supplierNameLayout,
      TextInputLayout supplierNumberLayout, AutoCompleteTextView supplierPhone,
      AppCompatRadioButton totalBuyingCost, RelativeLayout v1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addBtn;
    this.addItemButton = addButton;
    this.amountEdit = amount;
    this.currencyText = currency1;
    this.dueDateEdit = dueDate;
    this.dueDateLayout = dueDateLayout;
    this.dueDateTitle = dueDateTitle;
    this.phoneIcon = iconPhone;
    this.productImage = img;
    this.inStockText = inStock;
    this.minusButton = minus;
    this.nameText = name;
    this.payOptGroup = payOpt;
    this.priceText = price;
    this.priceBuyingContainer = priceBuyingContainer;
    this.quantityEdit = quantityEt;
    this.storeText = store;
    this.supplierNameEdit = supplierName;
    this.supplierPhoneEdit = supplierPhone;
  }
}
