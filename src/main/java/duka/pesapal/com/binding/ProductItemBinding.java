/*
 * Binds a product row layout whose root is a ConstraintLayout. The public constructor maps the
 * inflated view tree into an 8-slot array, and the private one passes the frame, image and text
 * views to the superclass and then requests a first rebind. The layout declares no variables or
 * observed fields. So the dirty-flag cycle of invalidateAll, executeBindings and
 * hasPendingBindings only records whether that first pass has run.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import duka.pesapal.com.R;

public class ProductItemBinding extends HeaderBaseBinding {

    private static final IncludedLayouts includeLayouts = null;
    /**
     * Gives each child view id its slot in the array that mapBindings returns. Slot 0 is not
     * listed here and holds the root, which the constructor reads as rootLayout.
     */
    private static final SparseIntArray viewIndexes;

    // views
    private final ConstraintLayout rootLayout;

    /**
     * Starts as -1, with every bit set, so the binding counts as pending. The constructor's
     * invalidateAll sets it to 1, and executeBindings clears it to 0, after which
     * hasPendingBindings returns false.
     */
    private long dirtyFlags = -1;

    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.frame, 1);
        viewIndexes.put(R.id.img, 2);
        viewIndexes.put(R.id.img_placeholder, 3);
        viewIndexes.put(R.id.name, 4);
        viewIndexes.put(R.id.amount, 5);
        viewIndexes.put(R.id.stock, 6);
        viewIndexes.put(R.id.arrow, 7);
    }


    public ProductItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includeLayouts, viewIndexes));
    }

    private ProductItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (ImageView) bindings[7]
                , (FrameLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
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
            dirtyFlags = 1L;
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
