/*
 * Connects the account screen layout to its binding object. At construction it finds fourteen
 * views by id plus the root, hands them to the base class and schedules a first rebind. No
 * variables or observable fields are bound, so a rebind only clears the dirty flag. invalidateAll,
 * hasPendingBindings and executeBindings share that one flag under the object's lock.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import duka.pesapal.com.R;

public class AccountFragmentBindingImpl extends AccountFragmentBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is left for the
     * root layout, so ids start at 1 and the array needs 15 slots.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.card_view_cashier_details, 3);
        sViewsWithIds.put(R.id.framelayout, 4);
        sViewsWithIds.put(R.id.initals_tv, 5);
        sViewsWithIds.put(R.id.cashier_name, 6);
        sViewsWithIds.put(R.id.phone, 7);
        sViewsWithIds.put(R.id.divider_view, 8);
        sViewsWithIds.put(R.id.edit_profile, 9);
        sViewsWithIds.put(R.id.manage_business, 10);
        sViewsWithIds.put(R.id.reports, 11);
        sViewsWithIds.put(R.id.settings, 12);
        sViewsWithIds.put(R.id.log_out, 13);
        sViewsWithIds.put(R.id.version, 14);
    }
    // views
    private final ConstraintLayout rootLayout;

    public AccountFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AccountFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so slot 3, the
        // card_view_cashier_details view, goes first.
        super(bindingComponent, root, 0
            , (CardView) bindings[3]
            , (TextView) bindings[6]
            , (View) bindings[8]
            , (TextView) bindings[9]
            , (FrameLayout) bindings[4]
            , (TextView) bindings[5]
            , (Guideline) bindings[1]
            , (TextView) bindings[13]
            , (TextView) bindings[10]
            , (TextView) bindings[7]
            , (TextView) bindings[11]
            , (Guideline) bindings[2]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root so it could be found during mapping;
        // setRootTag then ties the view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value marks work as pending; 1 is the only flag this binding uses.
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
