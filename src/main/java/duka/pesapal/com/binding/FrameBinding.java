/*
 * Binds a two-view layout whose root CoordinatorLayout (slot 0) contains a FrameLayout with id
 * frame (slot 1). The public constructor maps both views, and the private one stores them in
 * FrameBaseBinding and starts with one dirty flag. executeBindings only clears that flag, since
 * nothing is bound.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class FrameBinding extends FrameBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the frame needs an id entry. The root takes slot 0 by tag.
    sViewsWithIds.put(R.id.frame, 1);
  }

  /**
   * Count 2 covers slots 0 and 1.
   */
  public FrameBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private FrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow FrameBaseBinding's order: frame (slot 1) first, then the root (slot 0).
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        );
    // coordinator is bindings[0], the root, so this clears the root's tag after mapping.
    this.coordinator.setTag(null);
    // Attaches this binding to the root for later lookup.
    setRootTag(root);
    // Sets the flags to 0x1 in place of the all-ones initial value and schedules a pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true until executeBindings clears the flags.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Nothing is bound, so the pass only resets the flags to 0.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /**
   * No variables or observed fields exist, so both methods return false.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
