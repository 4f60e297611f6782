/*
 * Abstract base for the add-item screen's binding. Its constructor accepts the layout's ten views
 * but hands only the binding component, root view and observed-field count to ViewDataBinding, and
 * it exposes no view fields.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AddItemBaseBinding extends ViewDataBinding {
  /**
   * Parameter order must match the casts in AddItemBinding's private constructor.
   */
  protected AddItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.textfield.TextInputEditText addAmount
      , android.widget.Button addBtn
      , android.widget.EditText addName
      , android.widget.EditText addPhone
      , android.widget.TextView currency
      , android.widget.RelativeLayout currency1Container
      , android.widget.TextView nameTitle
      , android.widget.TextView numberTitle
      , android.widget.TextView title
      , View view
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
