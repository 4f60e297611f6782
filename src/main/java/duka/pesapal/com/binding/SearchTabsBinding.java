/*
 * Binds a layout made of a coordinator, a root frame, a toolbar, a search view, a tab bar and a
 * content frame, using ActivityStockBinding as its base. mapBindings fills a 6-slot array: slots 0
 * and 1 are found by tag, and slots 2 to 5 by id. The constructor hands five views to the base and
 * keeps the root frame itself. mDirtyFlags links invalidateAll, hasPendingBindings and
 * executeBindings, and a pass binds no values.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;

public class SearchTabsBinding extends ActivityStockBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.m_search_view, 3);
        viewIdMap.put(R.id.tabbar, 4);
        viewIdMap.put(R.id.content_frame, 5);
    }

    // views
    
    private final FrameLayout rootFrame;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public SearchTabsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }
    private SearchTabsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is fixed by the base constructor: the coordinator from slot 0, the content
        // frame from slot 5, the search view from slot 3, the tab layout from slot 4, and the
        // toolbar from slot 2 as a plain View.
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[0]
            , (FrameLayout) bindings[5]
            , (MaterialSearchView) bindings[3]
            , (TabLayout) bindings[4]
            , (View) bindings[2]
            );
        // The coordinator passed from slot 0 was found by tag, and its tag is cleared here.
        this.coordinatorLayout.setTag(null);
        // The root frame, slot 1, is kept in this class rather than passed to the base.
        this.rootFrame = (FrameLayout) bindings[1];
        this.rootFrame.setTag(null);
        // Registers the binding on the root view, and then queues the first pass.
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
     * No variables are declared, so every id returns false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
