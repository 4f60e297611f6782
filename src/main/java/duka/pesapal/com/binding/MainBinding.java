/*
 * Binds the main screen layout. mapBindings fills an 8-slot array: slot 0 is the root
 * LinearLayout, and slots 1 to 7 come from viewIdMap. The constructor casts each slot into
 * MainBaseBinding's parameters, so the root ends up as contentLayout. mDirtyFlags is shared by
 * invalidateAll, hasPendingBindings and executeBindings. With no variables or observed fields, a
 * pass only clears it.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import duka.pesapal.com.R;

public class MainBinding extends MainBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.store_title, 2);
        viewIdMap.put(R.id.empty_menu_anchor, 3);
        viewIdMap.put(R.id.stores, 4);
        viewIdMap.put(R.id.logout, 5);
        viewIdMap.put(R.id.framelayout_dash, 6);
        viewIdMap.put(R.id.bottom_nav, 7);
    }

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }
    private MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // contentLayout is slot 0, the root, and is passed as the fifth argument. The toolbar in
        // slot 1 is cast to the appcompat Toolbar, and a different class there would throw
        // ClassCastException.
        super(bindingComponent, root, 0
            , (BottomNavigationView) bindings[7]
            , (View) bindings[3]
            , (FrameLayout) bindings[6]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            , (ImageView) bindings[4]
            , (Toolbar) bindings[1]
            );
        // The root, here held as contentLayout, was located by tag; the tag is cleared once the
        // view is stored.
        this.contentLayout.setTag(null);
        // Ties this binding to the root view so it can be looked up from it, and then requests the
        // first pass.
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

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
