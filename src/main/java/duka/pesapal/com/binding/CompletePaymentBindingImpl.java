/*
 * Builds the payment-complete binding. mapBindings collects the root and fifteen id-mapped views
 * into a sixteen-slot array, and the constructor passes them to CompletePaymentBinding and asks
 * for a first rebind. With no variables bound, executeBindings only clears the shared dirty flag,
 * which invalidateAll and hasPendingBindings also set or read under the object lock.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import duka.pesapal.com.R;

public class CompletePaymentBindingImpl extends CompletePaymentBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 15 hold the id-mapped views and slot 0 is the root, found by its layout tag, so
     * mapBindings is told 16.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.left_guideline_card, 3);
        sViewsWithIds.put(R.id.right_guideline_card, 4);
        sViewsWithIds.put(R.id.success_msg, 5);
        sViewsWithIds.put(R.id.success_img, 6);
        sViewsWithIds.put(R.id.cash_container, 7);
        sViewsWithIds.put(R.id.cash_change, 8);
        sViewsWithIds.put(R.id.change_out_of, 9);
        sViewsWithIds.put(R.id.send_email, 10);
        sViewsWithIds.put(R.id.send_sms, 11);
        sViewsWithIds.put(R.id.newsale, 12);
        sViewsWithIds.put(R.id.close, 13);
        sViewsWithIds.put(R.id.note, 14);
        sViewsWithIds.put(R.id.btns, 15);
    }

    public CompletePaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private CompletePaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor: bindings[0] becomes the root field, and
        // bindings[15], the btns row, comes second.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[9]
            , (Button) bindings[13]
            , (Guideline) bindings[1]
            , (Guideline) bindings[3]
            , (Button) bindings[12]
            , (TextView) bindings[14]
            , (Guideline) bindings[2]
            , (Guideline) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (ImageView) bindings[6]
            , (TextView) bindings[5]
            );
        // this.root is the inherited RelativeLayout field taken from bindings[0]; the bare root on
        // the next line is the View parameter, which setRootTag tags with this binding.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means pending work; only the value 1 is used.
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
