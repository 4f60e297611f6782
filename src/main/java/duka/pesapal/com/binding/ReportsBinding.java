/*
 * Concrete binding for the reports layout. mapBindings fills ten slots. Slot 0 is the
 * ConstraintLayout root and slot 1 the AppBarLayout, both held privately. Slots 2 to 9 hold the
 * toolbar, two guidelines and five report TextViews, which are handed to ReportsBaseBinding. No
 * variables are bound, so a binding pass clears mDirtyFlags and does nothing else.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class ReportsBinding extends ReportsBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots begin at 2 because 0 and 1 (root and app bar) are found by tag rather than by id.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.left_guideline, 3);
    sViewsWithIds.put(R.id.right_guideline, 4);
    sViewsWithIds.put(R.id.report_sales, 5);
    sViewsWithIds.put(R.id.report_stock, 6);
    sViewsWithIds.put(R.id.report_customer, 7);
    sViewsWithIds.put(R.id.report_supplier, 8);
    sViewsWithIds.put(R.id.report_profit, 9);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout root;
  @NonNull
  private final com.google.android.material.appbar.AppBarLayout appBar;

  /**
   * 10 is the highest slot index (9) plus one.
   */
  public ReportsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ReportsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the base constructor's order, not slot order. For example, report_customer
    // (slot 7) precedes report_profit (slot 9), which precedes report_sales (slot 5).
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (View) bindings[2]
        );
    this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag after mapping.
    this.root.setTag(null);
    this.appBar = (com.google.android.material.appbar.AppBarLayout) bindings[1];
    // The app bar was located by tag, so its tag is cleared too.
    this.appBar.setTag(null);
    // Attaches this binding to the root view for later lookup.
    setRootTag(root);
    // Sets the flags to 0x1 in place of the all-ones initial value and schedules the first pass.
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
   * No expressions are bound, so the pass only resets the flags.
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
   * No variables or observed fields, so both methods return false.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
