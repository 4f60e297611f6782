/*
 * Concrete binding for the calculator layout, built on KeypadBinding. mapBindings gathers 16
 * slots. Slot 0 is the ConstraintLayout root, kept here. Slots 1 to 15 hold the currency and total
 * TextViews, a LinearLayout, and the digit, clear and plus buttons, all passed positionally to the
 * KeypadBinding constructor. Nothing is bound by expression, so a binding pass only resets
 * mDirtyFlags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class CalculatorBinding extends KeypadBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 0 is reserved for the root, found by tag, so ids start at 1.
    sViewsWithIds.put(R.id.currency, 1);
    sViewsWithIds.put(R.id.input_total, 2);
    sViewsWithIds.put(R.id.recyclerview_calculator, 3);
    // Slots 4 to 12 follow the digits one to nine. Clear takes 13 and zero 14, so digit value and
    // slot number do not line up.
    sViewsWithIds.put(R.id.one, 4);
    sViewsWithIds.put(R.id.two, 5);
    sViewsWithIds.put(R.id.three, 6);
    sViewsWithIds.put(R.id.four, 7);
    sViewsWithIds.put(R.id.five, 8);
    sViewsWithIds.put(R.id.six, 9);
    sViewsWithIds.put(R.id.seven, 10);
    sViewsWithIds.put(R.id.eight, 11);
    sViewsWithIds.put(R.id.nine, 12);
    sViewsWithIds.put(R.id.clear, 13);
    sViewsWithIds.put(R.id.zero, 14);
    sViewsWithIds.put(R.id.plus, 15);
  }

  // views
  private final ConstraintLayout root;

  /**
   * 16 is the highest slot index (15) plus one.
   */
  public CalculatorBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private CalculatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow KeypadBinding's parameter order, not slot order. For example, slot 13
    // (R.id.clear) is passed first and slot 1 (R.id.currency) second, so the two orders must be
    // changed together.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[13]
        , (android.widget.TextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatButton) bindings[11]
        , (androidx.appcompat.widget.AppCompatButton) bindings[8]
        , (androidx.appcompat.widget.AppCompatButton) bindings[7]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatButton) bindings[12]
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatButton) bindings[15]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.appcompat.widget.AppCompatButton) bindings[10]
        , (androidx.appcompat.widget.AppCompatButton) bindings[9]
        , (androidx.appcompat.widget.AppCompatButton) bindings[6]
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatButton) bindings[14]
        );
    this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that let mapBindings find the root.
    this.root.setTag(null);
    // Attaches this binding to the root view for later lookup from the view.
    setRootTag(root);
    // Sets the flags to 0x1 in place of the all-ones initial value and schedules the first pass.
    invalidateAll();
  }

  /**
   * Sets the flag under the lock and requests the rebind outside it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true until executeBindings has cleared the flags.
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
   * No expressions exist, so a pass only clears the flags.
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
   * No variables are declared, so every id is refused. onFieldChange reports no change.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
