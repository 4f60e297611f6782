/*
 * Abstract base for a header row's binding. It accepts seven views (three TextViews, three
 * ImageViews and a FrameLayout) but passes only the component, root and field count to
 * ViewDataBinding, and it keeps no fields.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HeaderBaseBinding extends ViewDataBinding {
  protected HeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView commodity
      , android.widget.ImageView header
      , android.widget.FrameLayout headerContainer
      , android.widget.ImageView headerIcon
      , android.widget.ImageView headerSelected
      , android.widget.TextView priceQuantity
      , android.widget.TextView stock
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
