/*
 * Binds the products layout, which includes the empty_view layout inside a FrameLayout. sIncludes
 * tells mapBindings that the view in slot 1 includes R.layout.empty_view and that the include's
 * binding belongs in slot 2, out of eight slots in all. The include is registered as a contained
 * binding, and invalidateAll, hasPendingBindings and executeBindings each pass through to it, so
 * the included layout is invalidated and executed together with this one.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class ProductsBinding2 extends ProductsBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized to the eight binding slots. setIncludes(1, ...) says the view in slot 1 holds one
    // include, tagged empty_view, whose binding is stored at slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(1, new String[] {"empty_view"}, new int[] {2}, new int[] {R.layout.empty_view});
    sViewsWithIds = new SparseIntArray();
    // Id-mapped views start at slot 3, after root (0), the FrameLayout holding the include (1) and
    // the include itself (2).
    sViewsWithIds.put(R.id.categories, 3);
    sViewsWithIds.put(R.id.products_recycler_view, 4);
    sViewsWithIds.put(R.id.add, 5);
    sViewsWithIds.put(R.id.stock_add, 6);
    sViewsWithIds.put(R.id.stock_floating, 7);
  }

  // views
  @NonNull
  private final android.widget.FrameLayout mboundView1;
  /**
   * The included layout's binding is cast to TextBaseBinding, so empty_view must bind to a
   * subclass of it or construction throws ClassCastException.
   */
  @NonNull
  private final duka.pesapal.com.binding.TextBaseBinding emptyView;

  public ProductsBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
    // Count 8 is the highest slot index (7) plus one and matches the IncludedLayouts size.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ProductsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // root (slot 0) is the only argument the base keeps, as its public field.
    super(bindingComponent, root, 0
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
        , (android.widget.Spinner) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.FrameLayout) bindings[6]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
        );
    // Clears the root's tag after mapping.
    this.root.setTag(null);
    this.mboundView1 = (android.widget.FrameLayout) bindings[1];
    // mboundView1 was located by tag, not id, so its tag is cleared as well.
    this.mboundView1.setTag(null);
    this.emptyView = (duka.pesapal.com.binding.TextBaseBinding) bindings[2];
    // Registers the include as a child binding so it is tied to this binding's lifecycle.
    setContainedBinding(emptyView);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Invalidates the child too, so a full rebind here also refreshes the included layout.
    emptyView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the include counts as pending here. For example, if this binding's flags are
    // 0 but emptyView is dirty, the method still returns true.
    if (emptyView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the include's pending bindings as part of this pass.
    ViewDataBinding.executeBindingsOn(emptyView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /**
   * No variables or observed fields, so both methods return false.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
