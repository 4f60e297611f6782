/*
 * Abstract base that holds the add-product form's views as public final fields for callers to read
 * and configure. The constructor receives twenty-two views in a fixed order and stores seventeen
 * of them after ViewDataBinding has taken the binding component, root and observed-field count.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AddProductBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText addAmount;
  @NonNull
  public final android.widget.Button addBtn;
  @NonNull
  public final android.widget.EditText addDesc;
  @NonNull
  public final android.widget.EditText addName;
  @NonNull
  public final android.widget.EditText addSerial;
  @NonNull
  public final android.widget.Spinner addStore;
  /**
   * In AddProductBinding this is bindings[0], the layout's root.
   */
  @NonNull
  public final android.widget.LinearLayout container;
  @NonNull
  public final duka.pesapal.com.views.CustomAutoCompleteTextView category;
  @NonNull
  public final android.widget.LinearLayout childContainer;
  @NonNull
  public final android.widget.Button closeButton;
  @NonNull
  public final android.widget.EditText minQty;
  @NonNull
  public final android.widget.Button moreButton;
  @NonNull
  public final android.widget.ImageView profilePic;
  @NonNull
  public final android.widget.RelativeLayout relativeLayout;
  @NonNull
  public final android.widget.RelativeLayout relativeLayoutComplete;
  @NonNull
  public final android.widget.EditText reorderQty;
  @NonNull
  public final android.widget.ScrollView scrollContainer;
  /**
   * Arguments are positional, and several share a type (six EditTexts, three Buttons). Swapping
   * two of them here without changing the casts in AddProductBinding still compiles but assigns
   * the wrong view to a field.
   */
  protected AddProductBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.EditText addAmount
      , android.widget.Button addBtn
      , android.widget.EditText addDesc
      , android.widget.EditText addName
      , android.widget.EditText addSerial
      , android.widget.Spinner addStore
      , android.widget.LinearLayout container
      , android.widget.LinearLayout btns
      , duka.pesapal.com.views.CustomAutoCompleteTextView category
      , android.widget.LinearLayout childContainer
      , android.widget.Button closeButton
      , android.widget.EditText minQty
      , android.widget.Button moreButton
      , android.widget.ImageView profilePic
      , android.widget.RelativeLayout relativeLayout
      , android.widget.RelativeLayout relativeLayoutComplete
      , android.widget.EditText reorderQty
      , android.widget.ScrollView scrollContainer
      , android.widget.ImageView successImg
      , android.widget.TextView successMsg
      , View toolbar
      , android.widget.TextView transferToLabel
      ) {
    // Must come first. ViewDataBinding records the root and the observed-field count before any
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.addBtn = addBtn;
    this.addDesc = addDesc;
    this.addName = addName;
    this.addSerial = addSerial;
    this.addStore = addStore;
    this.container = container;
    this.category = category;
    this.childContainer = childContainer;
    this.closeButton = closeButton;
    this.minQty = minQty;
    this.moreButton = moreButton;
    this.profilePic = profilePic;
    this.relativeLayout = relativeLayout;
    this.relativeLayoutComplete = relativeLayoutComplete;
    this.reorderQty = reorderQty;
    this.scrollContainer = scrollContainer;
  }
}
