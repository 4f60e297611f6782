/*
 * Binds the checkout payment layout to the view fields of PaymentFormBinding. The public
 * constructor maps the view tree into 12 slots: slot 0 is the root ConstraintLayout and slots 1 to
 * 11 come from the id table. The private constructor passes these slots, cast to their view types,
 * to the superclass in the order its parameters expect. No variables are declared, so binding
 * passes only clear the one-bit dirty flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;

public class CheckoutPaymentBinding extends PaymentFormBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here are the indices the private constructor casts. Changing one without
        // changing the matching cast would hand the superclass a view of the wrong type.
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.amount_received_label, 3);
        sViewsWithIds.put(R.id.currency, 4);
        sViewsWithIds.put(R.id.received_layout, 5);
        sViewsWithIds.put(R.id.received, 6);
        sViewsWithIds.put(R.id.view, 7);
        sViewsWithIds.put(R.id.change_cont, 8);
        sViewsWithIds.put(R.id.change_lbl, 9);
        sViewsWithIds.put(R.id.change, 10);
        sViewsWithIds.put(R.id.complete, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public CheckoutPaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CheckoutPaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // The superclass keeps five of these arguments as fields: slot 10 (change) becomes
        // titleText, slot 8 (change_cont) becomes contentLayout, slot 11 (complete) becomes
        // submitButton, slot 4 (currency) becomes amountText and slot 6 (received) becomes
        // inputField.
        super(bindingComponent, root, 0
            , (TextView) bindingComponents[3]
            , (TextView) bindingComponents[10]
            , (LinearLayout) bindingComponents[8]
            , (TextView) bindingComponents[9]
            , (Button) bindingComponents[11]
            , (TextView) bindingComponents[4]
            , (Guideline) bindingComponents[1]
            , (EditText) bindingComponents[6]
            , (TextInputLayout) bindingComponents[5]
            , (Guideline) bindingComponents[2]
            , (View) bindingComponents[7]
            );
        // The root view sits at slot 0 and is held only by this class.
        this.rootLayout = (ConstraintLayout) bindingComponents[0];
        // Clears the marker tag left on the root, which mapBindings used to find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right away so that a first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules a later pass that calls executeBindings.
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
            // Clearing the flag is the whole pass, since no view property depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * The layout has no variables, so every id is rejected.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
