/*
 * Concrete binding for a sale-detail screen, built on ListScreenBaseBinding. A static table gives
 * sixteen views slots 2 to 17, and mapBindings fills an 18-slot array. The private constructor
 * passes seventeen slots to the superclass and keeps the app bar itself. It has no variables or
 * observed fields, so binding work reduces to setting and clearing a dirty flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class SaleDetailBindingImpl extends ListScreenBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // This table starts at slot 2 because the root CoordinatorLayout (slot 0) and the app bar
        // (slot 1) are located by their binding tags. The toolbar at slot 2 is passed on as a
        // plain View.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.left_vertical_first, 3);
        sViewsWithIds.put(R.id.right_vertical_first, 4);
        sViewsWithIds.put(R.id.left_guideline, 5);
        sViewsWithIds.put(R.id.right_guideline, 6);
        sViewsWithIds.put(R.id.totals, 7);
        sViewsWithIds.put(R.id.total, 8);
        sViewsWithIds.put(R.id.date, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.sales, 11);
        sViewsWithIds.put(R.id.linear_customer, 12);
        sViewsWithIds.put(R.id.left_vertical_outer, 13);
        sViewsWithIds.put(R.id.customer_title, 14);
        sViewsWithIds.put(R.id.customer, 15);
        sViewsWithIds.put(R.id.refund, 16);
        sViewsWithIds.put(R.id.receipt, 17);
    }
    // views
    @NonNull
    private final com.google.android.material.appbar.AppBarLayout appBar;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Instance Methods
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
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings resets the
                // flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    public SaleDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 covers slots 0 to 17; receipt, at 17, is the highest.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SaleDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order must follow the superclass parameters. For example, bindings[17] (receipt) and
        // bindings[16] (refund) are passed as the two Buttons, receipt first.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ListView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Clears the binding tag on the inherited categorySwitchRoot view.
        categorySwitchRoot.setTag(null);
        this.appBar = (com.google.android.material.appbar.AppBarLayout) bindings[1];
        // The tag is cleared after the lookup, since slot 1 was found through it.
        this.appBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * No layout variables exist, so every id is rejected.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
