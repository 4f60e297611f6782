/*
 * Binds a compact product row of image, name, stock and amount under a ConstraintLayout root. The
 * public constructor has mapBindings fill a 5-slot array, and the private one hands the views to
 * the superclass, clears the root's mapping tag, stores this binding on the root and calls
 * invalidateAll. That call schedules a rebind. Because the layout has no variables, the rebind
 * only clears dirtyFlags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import duka.pesapal.com.R;

public class ProductNameItemBinding extends ProductNameBaseBinding {
    // views
    private final ConstraintLayout rootLayout;

    private static final IncludedLayouts includeLayouts;
    /**
     * Slots 1 to 4 follow the row's view order (image, name, stock, amount), and slot 0 is the
     * root. The 5 passed to mapBindings must match this count plus the root.
     */
    private static final SparseIntArray viewIndexes;

    private long dirtyFlags = -1;

    static {
        includeLayouts = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.img, 1);
        viewIndexes.put(R.id.name, 2);
        viewIndexes.put(R.id.stock, 3);
        viewIndexes.put(R.id.amount, 4);
    }


    public ProductNameItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includeLayouts, viewIndexes));
    }
    private ProductNameItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Amount is passed first because the superclass lists it first, yet it comes from slot 4,
        // the last one. Reordering the id table would require changing these indices to match.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
