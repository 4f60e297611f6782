/*
 * Abstract base that exposes a FrameLayout and a CoordinatorLayout as public final fields. The
 * constructor sets both once ViewDataBinding has been initialised.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FrameBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout frame;
  /**
   * In FrameBinding this is bindings[0], the layout root.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  protected FrameBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.FrameLayout frame
      , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frame = frame;
    this.coordinator = coordinator;
  }
}
