/*
 * Concrete binding for the add-item layout. The public constructor has ViewDataBinding.mapBindings
 * collect eleven views into an array. The private constructor passes slots 1 to 10 to
 * AddItemBaseBinding and keeps slot 0 as the RelativeLayout root. No variables or observable
 * fields are bound, so the only state this binding tracks is a dirty-flag word that invalidateAll
 * sets and executeBindings clears.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class AddItemBinding extends AddItemBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers here must agree with the bindings[] indexes cast in the private constructor.
    // Slot 0 is left for the root, which is found by its tag rather than by an id.
    sViewsWithIds.put(R.id.view, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.name_title, 3);
    sViewsWithIds.put(R.id.add_name, 4);
    sViewsWithIds.put(R.id.number_title, 5);
    sViewsWithIds.put(R.id.add_phone, 6);
    sViewsWithIds.put(R.id.currency1_container, 7);
    sViewsWithIds.put(R.id.currency, 8);
    sViewsWithIds.put(R.id.add_amount, 9);
    sViewsWithIds.put(R.id.add_btn, 10);
  }

  // views
  @NonNull
  private final RelativeLayout root;

  /**
   * 11 is the highest slot index (10) plus one. A new id in the layout needs a new slot, a larger
   * count and a matching cast.
   */
  public AddItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private AddItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.textfield.TextInputEditText) bindings[9]
        , (android.widget.Button) bindings[10]
        , (android.widget.EditText) bindings[4]
        , (android.widget.EditText) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (View) bindings[1]
        );
    this.root = (android.widget.RelativeLayout) bindings[0];
    // Removes the tag the root carried once mapBindings has used it to locate the view.
    this.root.setTag(null);
    // Stores this binding on the root view so the binding can later be looked up from the view.
    setRootTag(root);
    // The field initializer left every bit set. This narrows the flags to 0x1 and schedules a
    // first binding pass.
    invalidateAll();
  }

  /**
   * Sets the single flag bit under the lock, then asks for a rebind after releasing it, so the
   * scheduling call does not run while this binding's monitor is held.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Reports true from construction, or from any invalidateAll, until executeBindings next runs.
   * For example, flags 0x1 give true and flags 0 give false.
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
   * The layout binds no expressions, so a pass only clears the flags back to 0.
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
   * Returns false for every variable id because the layout declares no variables. onFieldChange
   * likewise reports that nothing changed.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
