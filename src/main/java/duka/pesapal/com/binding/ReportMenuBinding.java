/*
 * Binds the report menu screen: a ConstraintLayout root with an AppBarLayout, a toolbar, two
 * guidelines and five report entry text views. mapBindings fills 10 slots, and the private
 * constructor passes most of them to the superclass. It keeps the root and app bar itself, clears
 * their mapping tags and stores this binding on the root. It then calls invalidateAll, whose
 * rebind only resets dirtyFlags because there are no variables.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.appbar.AppBarLayout;

import duka.pesapal.com.R;

public class ReportMenuBinding extends ReportGuidelinesBaseBinding {
    // views
    private final AppBarLayout mboundView1;

    private final ConstraintLayout rootLayout;

    private static final IncludedLayouts includeLayouts;
    /**
     * Lists ids from slot 2 upward. Slot 0 is the root and slot 1 the app bar, and both are found
     * through layout tags rather than this table.
     */
    private static final SparseIntArray viewIndexes;

    private long dirtyFlags = -1;

    static {
        includeLayouts = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.toolbar, 2);
        viewIndexes.put(R.id.left_guideline, 3);
        viewIndexes.put(R.id.right_guideline, 4);
        viewIndexes.put(R.id.report_sales, 5);
        viewIndexes.put(R.id.report_stock, 6);
        viewIndexes.put(R.id.report_customer, 7);
        viewIndexes.put(R.id.report_supplier, 8);
        viewIndexes.put(R.id.report_profit, 9);
    }

    public ReportMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includeLayouts, viewIndexes));
    }

    private ReportMenuBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameters. For example, reportCustomer is slot 7 and
        // reportProfit slot 9, and the toolbar in slot 2 is passed as a plain View.
        super(bindingComponent, root, 0
                , (Guideline) bindings[3]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (Guideline) bindings[4]
                , (View) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The app bar has no id entry, so it is read from slot 1, and its tag is cleared like the
        // root's.
        this.mboundView1 = (AppBarLayout) bindings[1];
        this.mboundView1.setTag(null);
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
