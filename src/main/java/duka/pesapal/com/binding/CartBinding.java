/*
 * Binds the cart screen layout to typed view references. The public constructor walks the inflated
 * tree once with ViewDataBinding.mapBindings, which places each view at a fixed slot taken from
 * the id table. The private constructor then hands those slots, cast to their view types, to the
 * RecyclerPageBaseBinding constructor. The layout declares no variables and observes no fields, so
 * the dirty flag only records whether a rebind was requested, and executeBindings writes nothing
 * back to the views.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import duka.pesapal.com.R;

public class CartBinding extends RecyclerPageBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match an index cast in the private constructor. Slot 0 is the
        // root coordinator and slot 1 the collapsing toolbar, and neither is listed in this table.
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.total, 3);
        sViewsWithIds.put(R.id.content_container, 4);
        sViewsWithIds.put(R.id.list_cart, 5);
        sViewsWithIds.put(R.id.empty_tv, 6);
        sViewsWithIds.put(R.id.charge, 7);
    }
    // views
    @NonNull
    private final CollapsingToolbarLayout collapsingToolbar;

    public CartBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 sizes the slot array for indices 0 through 7, the highest index used below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CartBinding(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindingComponents[2]
            , (CoordinatorLayout) bindingComponents[0]
            , (AppCompatButton) bindingComponents[7]
            , (NestedScrollView) bindingComponents[4]
            , (TextView) bindingComponents[6]
            , (RecyclerView) bindingComponents[5]
            , (TextView) bindingComponents[3]
            );
        // coordinatorLayout is set by the superclass call above. Clearing its tag removes the
        // marker that mapBindings used to locate the view.
        this.coordinatorLayout.setTag(null);
        // The collapsing toolbar is the one view this class keeps itself rather than passing to
        // the superclass.
        this.collapsingToolbar = (CollapsingToolbarLayout) bindingComponents[1];
        this.collapsingToolbar.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Starts the binding dirty so that the first scheduled pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set, because the layout has no variables. Any non-zero value
                // means a rebind is pending.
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
            // There is nothing to bind, so the pass only clears the flag. hasPendingBindings then
            // returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * With no layout variables, every variable id is refused with false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
