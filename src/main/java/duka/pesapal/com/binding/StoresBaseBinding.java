/*
 * Abstract base for the stores screen's binding. It takes an app bar, a root ConstraintLayout, a
 * content FrameLayout, a ListView and a toolbar, and exposes the app bar and the root as public
 * final fields.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class StoresBaseBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;
  /**
   * In StoresBinding this is bindings[0], the layout root.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout root;
  protected StoresBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.google.android.material.appbar.AppBarLayout appBar
      , androidx.constraintlayout.widget.ConstraintLayout root
      , android.widget.FrameLayout contentFrame
      , android.widget.ListView stores
      , View toolbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.root = root;
  }
}
