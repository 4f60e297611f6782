/*
 * Binds a product list item layout to the view fields of ProductItemViewBaseBinding. The public
 * constructor maps the view tree into 9 slots: slot 0 is the root ConstraintLayout and slots 1 to
 * 8 come from the id table, covering a frame, an image, an image placeholder, name and stock text,
 * a warning icon, an amount and an arrow. The private constructor casts each slot and passes it to
 * the superclass. No variables exist, so a binding pass only clears the dirty flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class ProductItemBinding2 extends ProductItemViewBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slots must agree with the casts below. For example, warning at slot 6 is cast to
        // ImageView, while stock at slot 5 is cast to TextView.
        sViewsWithIds.put(R.id.frame, 1);
        sViewsWithIds.put(R.id.img, 2);
        sViewsWithIds.put(R.id.img_placeholder, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.stock, 5);
        sViewsWithIds.put(R.id.warning, 6);
        sViewsWithIds.put(R.id.amount, 7);
        sViewsWithIds.put(R.id.arrow, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ProductItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots hold indices 0 through 8. Slot 0 is the root, which the id table does not list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ProductItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // Arguments follow the superclass's parameter order. Slot 7 (amount) comes first and slot
        // 8 (arrow) second, ahead of the lower slots.
        super(bindingComponent, root, 0
            , (TextView) bindingComponents[7]
            , (ImageView) bindingComponents[8]
            , (FrameLayout) bindingComponents[1]
            , (ImageView) bindingComponents[2]
            , (ImageView) bindingComponents[3]
            , (TextView) bindingComponents[4]
            , (TextView) bindingComponents[5]
            , (ImageView) bindingComponents[6]
            );
        this.rootLayout = (ConstraintLayout) bindingComponents[0];
        // Removes the root's mapping marker tag after the lookup.
        this.rootLayout.setTag(null);
        // Stores this binding on the root so it can be recovered from the view.
        setRootTag(root);
        // The item starts dirty so a first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used, because the layout binds no variables.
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
            // The pass resets the flag and sets no view properties.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * No layout variables are defined, so every id is refused.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
