/*
 * Binds one customer row layout. mapBindings collects the root and seven views with ids into an
 * 8-slot array. The constructor casts those views in the order CustomerItemBaseBinding expects and
 * keeps the root ConstraintLayout itself. Binding state is a single mDirtyFlags value that
 * invalidateAll sets, hasPendingBindings tests and executeBindings clears. With no variables or
 * observed fields, nothing else happens in a pass.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class CustomerItemBinding extends CustomerItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.initials, 1);
        viewIdMap.put(R.id.framelayout, 2);
        viewIdMap.put(R.id.due_date, 3);
        viewIdMap.put(R.id.name, 4);
        viewIdMap.put(R.id.phone, 5);
        viewIdMap.put(R.id.balance, 6);
        viewIdMap.put(R.id.arrow, 7);
    }

    // views
    
    private final ConstraintLayout rootLayout;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public CustomerItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }
    private CustomerItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor fixes the argument order: the arrow in slot 7 comes first, then
        // balance, due date, frame, initials, name and phone.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // The root has no viewIdMap entry; it is taken from slot 0 and its tag is cleared.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Lets the binding be looked up later from the row's root view, and then schedules the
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

    /**
     * The row declares no variables, so every variable id is refused.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
