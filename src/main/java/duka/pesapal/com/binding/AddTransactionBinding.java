/*
 * Connects the add-transaction screen's inflated views to typed fields and runs an empty bind
 * cycle for them. The public constructor has mapBindings walk the view tree into a 21-slot array.
 * The private constructor casts each slot to its view class and hands the views to the base class
 * in a fixed order. The only state the bind methods share is mDirtyFlags: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it. No layout variables or observed
 * fields exist, so a binding pass changes nothing on screen.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;

public class AddTransactionBinding extends AddTransactionBaseBinding {

    /**
     * Null means the layout has no included layouts, so mapBindings resolves every slot from this
     * one view tree.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.scroll_container, 3);
        viewIdMap.put(R.id.child_container, 4);
        viewIdMap.put(R.id.name_label, 5);
        viewIdMap.put(R.id.name_layout, 6);
        viewIdMap.put(R.id.add_name, 7);
        viewIdMap.put(R.id.currency1_container, 8);
        viewIdMap.put(R.id.currency, 9);
        viewIdMap.put(R.id.amount_layout, 10);
        viewIdMap.put(R.id.add_amount, 11);
        viewIdMap.put(R.id.category_layout, 12);
        viewIdMap.put(R.id.category, 13);
        viewIdMap.put(R.id.description_label, 14);
        viewIdMap.put(R.id.desc_layout, 15);
        viewIdMap.put(R.id.add_desc, 16);
        viewIdMap.put(R.id.store_container, 17);
        viewIdMap.put(R.id.transfer_to_label, 18);
        viewIdMap.put(R.id.add_store, 19);
        viewIdMap.put(R.id.add_btn, 20);
    }

    // views
    
    private final AppBarLayout appBar;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public AddTransactionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 21 is the array length, one more than the highest slot, 20, used in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includes, viewIdMap));
    }
    private AddTransactionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor's parameters. For example, slot 11,
        // found through R.id.add_amount, is cast to TextInputEditText and passed first. A cast
        // throws ClassCastException if the layout puts another view class at that id. The 0 is the
        // count of observed local fields.
        super(bindingComponent, root, 0
            , (TextInputEditText) bindings[11]
            , (Button) bindings[20]
            , (EditText) bindings[16]
            , (EditText) bindings[7]
            , (Spinner) bindings[19]
            , (TextInputLayout) bindings[10]
            , (CoordinatorLayout) bindings[0]
            , (AutoCompleteTextView) bindings[13]
            , (TextInputLayout) bindings[12]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[9]
            , (RelativeLayout) bindings[8]
            , (TextInputLayout) bindings[15]
            , (TextView) bindings[14]
            , (TextView) bindings[5]
            , (TextInputLayout) bindings[6]
            , (ScrollView) bindings[3]
            , (LinearLayout) bindings[17]
            , (View) bindings[2]
            , (TextView) bindings[18]
            );
        // The root and the app bar were located by tag, so their tags are cleared once the views
        // are held.
        this.rootLayout.setTag(null);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * No variables are declared, so every id is rejected with false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
