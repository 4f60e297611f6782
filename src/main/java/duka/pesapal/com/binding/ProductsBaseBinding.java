/*
 * Abstract base for the products screen's binding. It takes six views (two floating action
 * buttons, a Spinner, a RecyclerView, a FrameLayout and the root LinearLayout) and keeps only that
 * root LinearLayout as a public final field.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProductsBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout root;
  /**
   * In ProductsBinding2 the root argument is bindings[0].
   */
  protected ProductsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.floatingactionbutton.FloatingActionButton add
      , android.widget.Spinner categories
      , android.widget.LinearLayout root
      , androidx.recyclerview.widget.RecyclerView productsRecyclerView
      , android.widget.FrameLayout stockAdd
      , com.google.android.material.floatingactionbutton.FloatingActionButton stockFloating
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
