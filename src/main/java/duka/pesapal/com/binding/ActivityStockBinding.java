/*
 * Base binding type for the stock activity layout, exposing the coordinator, frame and tab views
 * as public final fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public abstract class ActivityStockBinding extends ViewDataBinding {
  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout frameLayout;

  public final TabLayout tabLayout;

  /**
   * The search view and the plain view are taken but not stored, and tabs is stored under the name
   * tabLayout.
   */
  protected ActivityStockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout, FrameLayout frameLayout, MaterialSearchView searchView,
      TabLayout tabs, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.frameLayout = frameLayout;
    this.tabLayout = tabs;
  }
}
