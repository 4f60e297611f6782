/*
 * Concrete binding for a payment-mode layout, built on CustomerItemBinding2. mapBindings fills 11
 * slots. Slot 0 is a ConstraintLayout root, slots 1 and 2 are guidelines, slot 3 is the
 * selected-mode TextView, slot 4 is a CardView, and slots 5 to 10 are six option TextViews. All of
 * them reach the superclass constructor positionally, and the binding pass only resets the dirty
 * flags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class PaymentModeBinding extends CustomerItemBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 0 is left for the root, which mapBindings finds by tag.
    sViewsWithIds.put(R.id.left_guideline, 1);
    sViewsWithIds.put(R.id.right_guideline, 2);
    sViewsWithIds.put(R.id.selected_mode, 3);
    sViewsWithIds.put(R.id.card_view, 4);
    sViewsWithIds.put(R.id.cash, 5);
    sViewsWithIds.put(R.id.credit, 6);
    sViewsWithIds.put(R.id.mobile, 7);
    sViewsWithIds.put(R.id.card, 8);
    sViewsWithIds.put(R.id.sabi, 9);
    sViewsWithIds.put(R.id.other, 10);
  }

  /**
   * 11 is the highest slot index (10) plus one.
   */
  public PaymentModeBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private PaymentModeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow CustomerItemBinding2's parameter order, not slot order. For example, slot 8
    // (R.id.card) is passed first and slot 0, the root, eighth.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[3]
        );
    // rootLayout is inherited from CustomerItemBinding2 and is set by the call above. Its tag is
    // cleared once mapping is done.
    this.rootLayout.setTag(null);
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
   * Returns true until executeBindings next clears the flags.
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
   * Nothing is bound, so the pass only resets the flags.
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
