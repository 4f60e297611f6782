/*
 * Concrete binding for the transactions screen with one included empty-view layout. mapBindings
 * fills a 21-slot array in which slot 1 holds the child binding, and the private constructor
 * passes the view slots to TransactionsBinding and keeps the child privately. Rebinding forwards
 * to the child: invalidateAll marks both dirty, executeBindings clears this flag and then runs the
 * child, and hasPendingBindings is true if either has work.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class TransactionsBindingImpl extends TransactionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes(0, ...) records that the root in slot 0 includes the empty_view layout,
        // whose binding is placed in slot 1, so the id slots below start at 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(0, new String[] {"empty_view"}, new int[] {1}, new int[] {R.layout.empty_view});
        sViewsWithIds = new SparseIntArray();
        // Slot numbers pair with the casts below. For example, R.id.sales maps to 20, the
        // RecyclerView passed as sales.
        sViewsWithIds.put(R.id.nestedScrollView, 2);
        sViewsWithIds.put(R.id.swipeContainer, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.empty_menu_anchor, 5);
        sViewsWithIds.put(R.id.transaction_filter_tv, 6);
        sViewsWithIds.put(R.id.export_spinner, 7);
        sViewsWithIds.put(R.id.card_view, 8);
        sViewsWithIds.put(R.id.framelayout, 9);
        sViewsWithIds.put(R.id.duration_categories, 10);
        sViewsWithIds.put(R.id.spinner_button, 11);
        sViewsWithIds.put(R.id.view, 12);
        sViewsWithIds.put(R.id.search_icon, 13);
        sViewsWithIds.put(R.id.linear_layout_search, 14);
        sViewsWithIds.put(R.id.search, 15);
        sViewsWithIds.put(R.id.cancel_search, 16);
        sViewsWithIds.put(R.id.date_layout, 17);
        sViewsWithIds.put(R.id.from_date, 18);
        sViewsWithIds.put(R.id.to_date, 19);
        sViewsWithIds.put(R.id.sales, 20);
    }
    // views
    @NonNull
    private final duka.pesapal.com.binding.TextBaseBinding emptyView;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The child binding runs only after this binding's flag is reset.
        executeBindingsOn(emptyView);
    }
    // Instance Methods
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this flag is clear, a dirty child keeps the screen pending.
        if (emptyView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidating the child first means the rebind requested next covers both bindings.
        emptyView.invalidateAll();
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    public TransactionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 matches the IncludedLayouts size, covering slots 0 to 20.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private TransactionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root CoordinatorLayout, passed as rootLayout. The child binding in
        // slot 1 is the one slot not passed on.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.LinearLayout) bindings[17]
            , (duka.pesapal.com.CustomSpinner) bindings[10]
            , (android.view.View) bindings[5]
            , (duka.pesapal.com.CustomSpinner) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[12]
            );
        rootLayout.setTag(null);
        // Slot 1 is a binding object, cast to TextBaseBinding and registered as contained, so
        // rebind requests from it route through this binding.
        this.emptyView = (duka.pesapal.com.binding.TextBaseBinding) bindings[1];
        setContainedBinding(this.emptyView);
        setRootTag(root);
        // Must follow the assignment of emptyView, since invalidateAll calls
        // emptyView.invalidateAll.
        invalidateAll();
    }

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
