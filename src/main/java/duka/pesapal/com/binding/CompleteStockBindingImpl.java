/*
 * Builds the stock-complete binding by mapping the root and nine id-mapped views into a ten-slot
 * array, passing them to CompleteStockBinding and scheduling a first rebind. The rebind only
 * clears a dirty flag, since the class binds no variables.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import duka.pesapal.com.R;

public class CompleteStockBindingImpl extends CompleteStockBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids take slots 1 to 9 and the root layout takes slot 0. For example, R.id.title1 lands in
     * slot 5, reaches the base as title1 and is stored as titleText.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.success_msg, 3);
        sViewsWithIds.put(R.id.success_img, 4);
        sViewsWithIds.put(R.id.title1, 5);
        sViewsWithIds.put(R.id.supplier, 6);
        sViewsWithIds.put(R.id.amount, 7);
        sViewsWithIds.put(R.id.more, 8);
        sViewsWithIds.put(R.id.close, 9);
    }
    // views
    private final ConstraintLayout rootLayout;

    public CompleteStockBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CompleteStockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in base parameter order: bindings[7] (amount) comes first, then
        // bindings[9] (close).
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (Button) bindings[9]
            , (Guideline) bindings[1]
            , (Button) bindings[8]
            , (Guideline) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the lookup tag on the root layout; setRootTag then ties the root view to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 1 is the single flag this binding uses, and any non-zero value reports pending
                // work.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
