/*
 * Binds a product row with an extra add-product/service view. mapBindings first fills a 9-slot
 * array from the id table, then the private constructor casts each slot to its widget type, passes
 * them to the superclass, tags the root with this binding and requests a first rebind. There are
 * no variables or observable fields, so setVariable rejects every id and onFieldChange never
 * reports a change. executeBindings only resets the dirty flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import duka.pesapal.com.R;

public class ProductItemWithAddBinding extends ProductItemWithAddBaseBinding {
    // views
    private final ConstraintLayout rootLayout;

    private static final IncludedLayouts includeLayouts;
    /**
     * Slot map for the 9-slot array, with slot 0 as the root. Because add_product_service takes
     * slot 4, name, amount, stock and arrow sit at 5 to 8, one higher than in the plain product
     * row.
     */
    private static final SparseIntArray viewIndexes;

    /**
     * -1 marks the binding as pending. The constructor's invalidateAll sets it to 1 and the first
     * executeBindings sets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        includeLayouts = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.frame, 1);
        viewIndexes.put(R.id.img, 2);
        viewIndexes.put(R.id.img_placeholder, 3);
        viewIndexes.put(R.id.add_product_service, 4);
        viewIndexes.put(R.id.name, 5);
        viewIndexes.put(R.id.amount, 6);
        viewIndexes.put(R.id.stock, 7);
        viewIndexes.put(R.id.arrow, 8);
    }


    public ProductItemWithAddBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includeLayouts, viewIndexes));
    }

    private ProductItemWithAddBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // addProductService comes from slot 4, amount from slot 6 and arrow from slot 8. A layout
        // widget of another type in a slot throws ClassCastException here.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (ImageView) bindings[8]
                , (FrameLayout) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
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
