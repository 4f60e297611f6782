/*
 * Binds the amount-entry layout. mapBindings fills a 7-slot array from the view tree, and each
 * slot is cast and passed to AmountBaseBinding in constructor order. mDirtyFlags links
 * invalidateAll, hasPendingBindings and executeBindings. Because there are no variables or
 * observed fields, a binding pass only clears that flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class AmountBinding extends AmountBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.left_guideline, 1);
        viewIdMap.put(R.id.right_guideline, 2);
        viewIdMap.put(R.id.middle_guideline, 3);
        viewIdMap.put(R.id.amount, 4);
        viewIdMap.put(R.id.reference, 5);
        viewIdMap.put(R.id.next, 6);
    }

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public AmountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }
    private AmountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base parameter order. For example, slot 4 from R.id.amount becomes
        // the EditText amount. A layout with another class at that id throws ClassCastException.
        super(bindingComponent, root, 0
            , (EditText) bindings[4]
            , (Guideline) bindings[1]
            , (Guideline) bindings[3]
            , (AppCompatButton) bindings[6]
            , (EditText) bindings[5]
            , (Guideline) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
        // Registers this binding as the root view's tag, and then invalidateAll schedules the
        // first pass.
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

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
