/*
 * Binds the product list screen layout, which also includes a separate empty-view layout, to the
 * fields of ProductsBinding3. The public constructor maps 14 slots. Slot 0 is the root
 * LinearLayout, slot 1 is a FrameLayout that holds the include, slot 2 is the included layout's
 * own binding, and slots 3 to 13 come from the id table. Each of invalidateAll, hasPendingBindings
 * and executeBindings first handles this binding's flag and then forwards to the included binding,
 * so the included binding is invalidated, checked and run together with its parent.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.CustomSpinner;
import duka.pesapal.com.R;

public class ProductsFragmentBinding extends ProductsBinding3 {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to the same 14 slots as the view array.
        sIncludes = new IncludedLayouts(14);
            // Declares that the view at slot 1 contains one include, tagged empty_view. Its
            // binding fills slot 2 and is inflated from R.layout.empty_view.
            sIncludes.setIncludes(1, new String[] {"empty_view"}, new int[] {2}, new int[] {R.layout.empty_view});
        sViewsWithIds = new SparseIntArray();
        // These slots start at 3 because slots 0 to 2 are already taken by the root, the frame and
        // the included binding.
        sViewsWithIds.put(R.id.card_view, 3);
        sViewsWithIds.put(R.id.framelayout, 4);
        sViewsWithIds.put(R.id.categories, 5);
        sViewsWithIds.put(R.id.spinner_button, 6);
        sViewsWithIds.put(R.id.view, 7);
        sViewsWithIds.put(R.id.search_icon, 8);
        sViewsWithIds.put(R.id.linear_layout_search, 9);
        sViewsWithIds.put(R.id.search, 10);
        sViewsWithIds.put(R.id.cancel_search, 11);
        sViewsWithIds.put(R.id.products_recycler_view, 12);
        sViewsWithIds.put(R.id.add, 13);
    }
    // views
    @NonNull
    private final FrameLayout frameLayout2;
    @NonNull
    private final TextBaseBinding emptyView;

    public ProductsFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProductsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // The order follows ProductsBinding3's parameters. Slot 13 (add) comes first, and slot 0
        // (the root LinearLayout) is passed as rootLayout.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindingComponents[13]
            , (ImageView) bindingComponents[11]
            , (CardView) bindingComponents[3]
            , (CustomSpinner) bindingComponents[5]
            , (FrameLayout) bindingComponents[4]
            , (LinearLayout) bindingComponents[9]
            , (LinearLayout) bindingComponents[0]
            , (RecyclerView) bindingComponents[12]
            , (EditText) bindingComponents[10]
            , (ImageView) bindingComponents[8]
            , (AppCompatButton) bindingComponents[6]
            , (View) bindingComponents[7]
            );
        // rootLayout was set by the superclass call just above. Its mapping marker tag is cleared
        // here.
        this.rootLayout.setTag(null);
        this.frameLayout2 = (FrameLayout) bindingComponents[1];
        this.frameLayout2.setTag(null);
        // Slot 2 holds a binding object rather than a view, and it is cast to TextBaseBinding.
        this.emptyView = (TextBaseBinding) bindingComponents[2];
        // Registers the included binding as a child of this one, so settings applied to the
        // parent, such as a lifecycle owner, reach it.
        setContainedBinding(this.emptyView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Marks the included layout dirty as well, so both are rebound in the next pass.
        emptyView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if the included binding has any, even when this binding's own flag
        // is clear.
        if (emptyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending pass after this binding's flag is cleared.
        ViewDataBinding.executeBindingsOn(emptyView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * There are no layout variables, so every id returns false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
