/*
 * Concrete binding for the products screen that nests two included layouts. mapBindings fills a
 * 22-slot array in which slots 2 and 3 hold child bindings, for an empty view and an add-to-cart
 * sheet, rather than views. The constructor passes the view slots to ProductsBinding, keeps the
 * child bindings and the empty-view container privately, and registers each child as contained.
 * invalidateAll, executeBindings and hasPendingBindings each act on this binding's dirty flag and
 * then forward to both children, so a rebind of the screen also refreshes the included layouts.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class ProductsBindingImpl extends ProductsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to the same 22 slots. setIncludes(0, ...) says the root in
        // slot 0 includes add_to_cart_bottom_sheet, whose binding goes in slot 3. setIncludes(1,
        // ...) says the view in slot 1 includes empty_view, which is bound into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, new String[] {"add_to_cart_bottom_sheet"}, new int[] {3}, new int[] {R.layout.add_to_cart_bottom_sheet});
        sIncludes.setIncludes(1, new String[] {"empty_view"}, new int[] {2}, new int[] {R.layout.empty_view});
        sViewsWithIds = new SparseIntArray();
        // Id slots start at 4 because slots 0 to 3 are taken by the root, the empty-view container
        // and the two include bindings. list_view at slot 7 is the NestedScrollView passed as
        // nestedScrollView.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.total, 5);
        sViewsWithIds.put(R.id.keypad, 6);
        sViewsWithIds.put(R.id.list_view, 7);
        sViewsWithIds.put(R.id.card_view, 8);
        sViewsWithIds.put(R.id.framelayout, 9);
        sViewsWithIds.put(R.id.product_categories, 10);
        sViewsWithIds.put(R.id.spinner_button, 11);
        sViewsWithIds.put(R.id.view, 12);
        sViewsWithIds.put(R.id.search_icon, 13);
        sViewsWithIds.put(R.id.linear_layout_search, 14);
        sViewsWithIds.put(R.id.search, 15);
        sViewsWithIds.put(R.id.cancel_search, 16);
        sViewsWithIds.put(R.id.products_list, 17);
        sViewsWithIds.put(R.id.tabs, 18);
        sViewsWithIds.put(R.id.products, 19);
        sViewsWithIds.put(R.id.services, 20);
        sViewsWithIds.put(R.id.new_item, 21);
    }
    // views
    @NonNull
    private final duka.pesapal.com.binding.ProductQuantityBaseBinding addToCartBottomSheet;
    @NonNull
    private final android.widget.LinearLayout emptyViewContainer;
    @NonNull
    private final duka.pesapal.com.binding.TextBaseBinding emptyView;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The children run after this binding's flag is cleared: the empty view first, then the
        // sheet.
        executeBindingsOn(emptyView);
        executeBindingsOn(addToCartBottomSheet);
    }
    // Instance Methods
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work makes the whole screen pending even when this binding's own
        // flag is 0.
        if (emptyView.hasPendingBindings()) {
            return true;
        }
        if (addToCartBottomSheet.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The children are invalidated before requestRebind, so the scheduled pass finds them
        // dirty too.
        emptyView.invalidateAll();
        addToCartBottomSheet.invalidateAll();
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    public ProductsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 matches the IncludedLayouts size and covers slots 0 to 21.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ProductsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (com.google.android.material.tabs.TabItem) bindings[21]
            , (duka.pesapal.com.CustomSpinner) bindings[10]
            , (com.google.android.material.tabs.TabItem) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (com.google.android.material.tabs.TabItem) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (com.google.android.material.tabs.TabLayout) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[12]
            );
        coordinatorLayout.setTag(null);
        // Slot 3 holds a binding object, not a view, so it is cast to ProductQuantityBaseBinding.
        // setContainedBinding links it to this binding, so its rebind requests go through this
        // one.
        this.addToCartBottomSheet = (duka.pesapal.com.binding.ProductQuantityBaseBinding) bindings[3];
        setContainedBinding(this.addToCartBottomSheet);
        this.emptyViewContainer = (android.widget.LinearLayout) bindings[1];
        // Slot 1 was found by its binding tag, which is cleared here just as for the root.
        this.emptyViewContainer.setTag(null);
        this.emptyView = (duka.pesapal.com.binding.TextBaseBinding) bindings[2];
        setContainedBinding(this.emptyView);
        setRootTag(root);
        // Must run last, after both children are assigned, because invalidateAll calls into them.
        invalidateAll();
    }

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
