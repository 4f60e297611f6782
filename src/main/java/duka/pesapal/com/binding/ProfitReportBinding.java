/*
 * Binds the profit report screen: a NestedScrollView root holding an app bar, tabs, pager,
 * date-range and spinner filters, total and summary views, and a transaction list. It also
 * contains an included empty_view layout. mapBindings fills 26 slots and inflates the include as a
 * child binding, which this binding registers and then forwards every invalidate, pending check
 * and execute call to. No variables are declared, so the only work in executeBindings is clearing
 * its own flag and running the child's bindings.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.R;

public class ProfitReportBinding extends TabbedBaseBinding {

    /**
     * Set in the static block. The include table tells mapBindings to bind the empty_view layout
     * found inside slot 1 into slot 4.
     */
    private static final IncludedLayouts includeLayouts;
    private static final SparseIntArray viewIndexes;

    // views
    private final AppBarLayout mboundView1;
    private final NestedScrollView mboundView0;
    /**
     * The child binding for the included empty_view. Its state is folded into this binding's
     * pending checks and rebinds.
     */
    private final TextBaseBinding mboundView4;

    private long dirtyFlags = -1;

    static {
        // setIncludes(1, ...) names slot 1 as the parent that holds the include. The include's
        // binding goes into slot 4 and is built from R.layout.empty_view. Slots 1, 2 and 4 are
        // absent from viewIndexes, so mapBindings fills them from the layout's binding tags and
        // this table rather than from ids.
        includeLayouts = new IncludedLayouts(26);
        includeLayouts.setIncludes(1
                , new String[]{"empty_view"}
                , new int[]{4}
                , new int[]{R.layout.empty_view});
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.toolbar, 3);
        viewIndexes.put(R.id.tabs, 5);
        viewIndexes.put(R.id.pager, 6);
        viewIndexes.put(R.id.layout_select_date_range, 7);
        viewIndexes.put(R.id.from, 8);
        viewIndexes.put(R.id.dash, 9);
        viewIndexes.put(R.id.to, 10);
        viewIndexes.put(R.id.profit_cashier_spinner, 11);
        viewIndexes.put(R.id.profit_sort_spinner, 12);
        viewIndexes.put(R.id.profit_period_spinner, 13);
        viewIndexes.put(R.id.totals, 14);
        viewIndexes.put(R.id.view_blue, 15);
        viewIndexes.put(R.id.title_total_profit, 16);
        viewIndexes.put(R.id.profit_total, 17);
        viewIndexes.put(R.id.summary, 18);
        viewIndexes.put(R.id.view_green, 19);
        viewIndexes.put(R.id.title_advance, 20);
        viewIndexes.put(R.id.view_red, 21);
        viewIndexes.put(R.id.title_credit, 22);
        viewIndexes.put(R.id.profit_purchase_total, 23);
        viewIndexes.put(R.id.item_description_tv, 24);
        viewIndexes.put(R.id.transaction_items, 25);
    }


    public ProfitReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, includeLayouts, viewIndexes));
    }

    private ProfitReportBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[24]
                , (LinearLayout) bindings[7]
                , (ViewPager) bindings[6]
                , (Spinner) bindings[11]
                , (LinearLayout) bindings[1]
                , (Spinner) bindings[13]
                , (TextView) bindings[23]
                , (Spinner) bindings[12]
                , (TextView) bindings[17]
                , (LinearLayout) bindings[18]
                , (TabLayout) bindings[5]
                , (TextView) bindings[20]
                , (TextView) bindings[22]
                , (TextView) bindings[16]
                , (TextView) bindings[10]
                , (View) bindings[3]
                , (TextView) bindings[14]
                , (RecyclerView) bindings[25]
                , (View) bindings[15]
                , (View) bindings[19]
                , (View) bindings[21]
        );
        // The field named mboundView1 holds the AppBarLayout from slot 2. Slot 1 is the
        // LinearLayout passed to the superclass and also named in the include table.
        this.mboundView1 = (AppBarLayout) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 4 holds the binding object for the include, not a view. setContainedBinding links
        // it to this parent binding so lifecycle and rebind scheduling pass down to it.
        this.mboundView4 = (TextBaseBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        filterContainer.setTag(null);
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
        // Pending work in the included layout also counts, so callers see true even when this
        // binding's own flag is 0.
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // Invalidating the child here means a full rebind of this screen also redraws the empty
        // view.
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // The child runs after the flag is cleared. With no variables of its own, this is the only
        // work the parent does.
        executeBindingsOn(mboundView4);
    }

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
