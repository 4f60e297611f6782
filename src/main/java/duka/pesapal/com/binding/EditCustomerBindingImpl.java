/*
 * Concrete data binding for a customer screen with summary figures, an edit form and an actions
 * row. A static table maps view ids to slots, and the public constructor has
 * ViewDataBinding.mapBindings fill a 26-slot array from the inflated tree. The private constructor
 * then casts each slot and hands it to the superclass. The layout declares no variables or
 * observed fields, so the dirty flag is the only binding state: invalidateAll sets it and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports whether it is set.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class EditCustomerBindingImpl extends SummaryBaseBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each R.id to its slot in the bindings array; slot 0 is left for the root, which
        // mapBindings finds by its binding tag rather than by id. For example, R.id.add_btn maps
        // to 15, so bindings[15] is the Button passed third to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.summary, 1);
        sViewsWithIds.put(R.id.view_green, 2);
        sViewsWithIds.put(R.id.title_advance, 3);
        sViewsWithIds.put(R.id.advance, 4);
        sViewsWithIds.put(R.id.view_red, 5);
        sViewsWithIds.put(R.id.title_credit, 6);
        sViewsWithIds.put(R.id.credit, 7);
        sViewsWithIds.put(R.id.edit_container, 8);
        sViewsWithIds.put(R.id.name_layout, 9);
        sViewsWithIds.put(R.id.add_name, 10);
        sViewsWithIds.put(R.id.phone_layout, 11);
        sViewsWithIds.put(R.id.add_phone, 12);
        sViewsWithIds.put(R.id.email_layout, 13);
        sViewsWithIds.put(R.id.add_email, 14);
        sViewsWithIds.put(R.id.add_btn, 15);
        sViewsWithIds.put(R.id.view_container, 16);
        sViewsWithIds.put(R.id.name, 17);
        sViewsWithIds.put(R.id.phone, 18);
        sViewsWithIds.put(R.id.email, 19);
        sViewsWithIds.put(R.id.actions, 20);
        sViewsWithIds.put(R.id.edit_cus, 21);
        sViewsWithIds.put(R.id.update, 22);
        sViewsWithIds.put(R.id.reminder, 23);
        sViewsWithIds.put(R.id.activity, 24);
        sViewsWithIds.put(R.id.delete, 25);
    }

    /**
     * There are no expressions to evaluate, so running the bindings only marks them as up to date.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Instance Methods
    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting a nonzero flag before requestRebind makes hasPendingBindings report true
                // until the scheduled executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    public EditCustomerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the array size and must exceed the highest slot in sViewsWithIds, which is 25
        // (delete).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private EditCustomerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are positional. Each slot's view type and its place in this list must match the
        // superclass constructor's parameter order, or a ClassCastException or swapped views
        // result. Passing 0 as the field count matches onFieldChange observing nothing.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[5]
            );
        // Clears the binding tag on the inherited customerLayout view, then tags the root with
        // this binding so the binding can be looked up from the view.
        customerLayout.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so hasPendingBindings starts out true.
        invalidateAll();
    }

    /**
     * No layout variables exist, so every variable id is rejected with false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
