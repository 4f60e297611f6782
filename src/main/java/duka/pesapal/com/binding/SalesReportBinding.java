/*
 * Binds the sales report screen: a LinearLayout root with an app bar, toolbar, tabs, pager,
 * month-date and total text, default and USD sales text, and an expandable sales list. mapBindings
 * fills 10 slots, and the private constructor passes them to the superclass, which keeps title,
 * pager, container and tabs as fields. It then clears the tags of the root and the app bar, stores
 * this binding on the root and schedules a first rebind, which only clears dirtyFlags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;

public class SalesReportBinding extends TabsPagerBaseBinding {
    // views
    private final AppBarLayout mboundView1;

    private static final IncludedLayouts includeLayouts;
    /**
     * Covers slots 2 to 9. Slot 0, the root, and slot 1, the AppBarLayout, are located through
     * layout tags.
     */
    private static final SparseIntArray viewIndexes;

    private long dirtyFlags = -1;

    static {
        includeLayouts = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.toolbar, 2);
        viewIndexes.put(R.id.tabs, 3);
        viewIndexes.put(R.id.pager, 4);
        viewIndexes.put(R.id.month_date, 5);
        viewIndexes.put(R.id.total, 6);
        viewIndexes.put(R.id.sales_default, 7);
        viewIndexes.put(R.id.sales_usd, 8);
        viewIndexes.put(R.id.sales, 9);
    }


    public SalesReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includeLayouts, viewIndexes));
    }

    private SalesReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The month_date view in slot 5 is passed as title, and the root in slot 0 becomes
        // container. Binding.title therefore refers to that month-date text view.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (ViewPager) bindings[4]
                , (LinearLayout) bindings[0]
                , (ExpandableListView) bindings[9]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TabLayout) bindings[3]
                , (View) bindings[2]
                , (TextView) bindings[6]
        );
        this.mboundView1 = (AppBarLayout) bindings[1];
        this.mboundView1.setTag(null);
        // container is assigned inside the super call, so its tag can only be cleared after it.
        // That view is also the root given to setRootTag.
        this.container.setTag(null);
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
