/*
 * Concrete binding for the add-product layout. mapBindings fills 23 slots. Slot 0 is the root
 * LinearLayout, passed to the base as container. Slot 1 is an AppBarLayout kept privately. Slots 2
 * to 22 are the views listed in sViewsWithIds. The constructor casts each slot into its base-class
 * parameter, clears the tags on the two views that have no entry in sViewsWithIds, and triggers a
 * first binding pass, which for this layout only resets the dirty flags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class AddProductBinding extends AddProductBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots begin at 2 because 0 and 1 (root and app bar) are located by tag. In the constructor,
    // R.id.more (slot 7) becomes moreButton and R.id.close (slot 8) becomes closeButton.
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.relative_layout_complete, 3);
    sViewsWithIds.put(R.id.success_msg, 4);
    sViewsWithIds.put(R.id.success_img, 5);
    sViewsWithIds.put(R.id.btns, 6);
    sViewsWithIds.put(R.id.more, 7);
    sViewsWithIds.put(R.id.close, 8);
    sViewsWithIds.put(R.id.relative_layout, 9);
    sViewsWithIds.put(R.id.scroll_container, 10);
    sViewsWithIds.put(R.id.child_container, 11);
    sViewsWithIds.put(R.id.add_name, 12);
    sViewsWithIds.put(R.id.add_serial, 13);
    sViewsWithIds.put(R.id.add_amount, 14);
    sViewsWithIds.put(R.id.category, 15);
    sViewsWithIds.put(R.id.add_desc, 16);
    sViewsWithIds.put(R.id.transfer_to_label, 17);
    sViewsWithIds.put(R.id.add_store, 18);
    sViewsWithIds.put(R.id.min_qty, 19);
    sViewsWithIds.put(R.id.reorder_qty, 20);
    sViewsWithIds.put(R.id.profile_pic, 21);
    sViewsWithIds.put(R.id.add_btn, 22);
  }

  // views
  @NonNull
  private final com.google.android.material.appbar.AppBarLayout appBar;

  /**
   * 23 is the highest slot index (22) plus one. Adding an id to the layout needs a new slot here,
   * a larger count and a matching cast below.
   */
  public AddProductBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }
  private AddProductBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is passed as container, so callers reach the root through that public base
    // field.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[14]
        , (android.widget.Button) bindings[22]
        , (android.widget.EditText) bindings[16]
        , (android.widget.EditText) bindings[12]
        , (android.widget.EditText) bindings[13]
        , (android.widget.Spinner) bindings[18]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[6]
        , (duka.pesapal.com.views.CustomAutoCompleteTextView) bindings[15]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.Button) bindings[8]
        , (android.widget.EditText) bindings[19]
        , (android.widget.Button) bindings[7]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.EditText) bindings[20]
        , (android.widget.ScrollView) bindings[10]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (View) bindings[2]
        , (android.widget.TextView) bindings[17]
        );
    // container is bindings[0], so this clears the root view's tag after mapping.
    this.container.setTag(null);
    // Slot 1 is absent from sViewsWithIds, so mapBindings found the app bar by its tag. That tag
    // is cleared next.
    this.appBar = (com.google.android.material.appbar.AppBarLayout) bindings[1];
    this.appBar.setTag(null);
    // Attaches this binding to the root view so it can be retrieved from the view.
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x1 and schedules the first pass.
    invalidateAll();
  }

  /**
   * Flags are written under the lock, and the rebind is requested outside it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true while any flag bit is set, that is, from construction or invalidateAll until
   * executeBindings runs.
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
   * No expressions are bound, so the pass only resets the flags to 0.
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
   * The layout has no variables, so every id is refused. onFieldChange reports no change because
   * nothing is observed.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
