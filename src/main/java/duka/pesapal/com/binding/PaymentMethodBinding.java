/*
 * Binds the payment-method layout. mapBindings walks the view tree into a 16-slot array, and the
 * constructor casts each slot into the order PaymentMethodBaseBinding expects. The constructor
 * keeps the root ConstraintLayout in its own field. invalidateAll, hasPendingBindings and
 * executeBindings coordinate only through mDirtyFlags. There are no variables or observed fields,
 * so each pass just resets that flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class PaymentMethodBinding extends PaymentMethodBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.left_guideline, 1);
        viewIdMap.put(R.id.right_guideline, 2);
        viewIdMap.put(R.id.amount_received_title, 3);
        viewIdMap.put(R.id.amount_received, 4);
        viewIdMap.put(R.id.transfer_to_label, 5);
        viewIdMap.put(R.id.paid_via, 6);
        viewIdMap.put(R.id.radio_group, 7);
        viewIdMap.put(R.id.buy_goods, 8);
        viewIdMap.put(R.id.pay_bill, 9);
        viewIdMap.put(R.id.transfer, 10);
        viewIdMap.put(R.id.radio_group_other, 11);
        viewIdMap.put(R.id.other, 12);
        viewIdMap.put(R.id.other_cheque, 13);
        viewIdMap.put(R.id.other_trade, 14);
        viewIdMap.put(R.id.complete, 15);
    }

    // views
    
    private final ConstraintLayout rootLayout;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public PaymentMethodBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the highest slot, 15, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIdMap));
    }
    private PaymentMethodBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the base parameter order. For example, slot 4 from
        // R.id.amount_received is the first argument, as an EditText, and slot 15 from
        // R.id.complete is the fourth, as a Button. A mismatched view class throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (EditText) bindings[4]
            , (TextView) bindings[3]
            , (RadioButton) bindings[8]
            , (Button) bindings[15]
            , (Guideline) bindings[1]
            , (RadioButton) bindings[12]
            , (RadioButton) bindings[13]
            , (RadioButton) bindings[14]
            , (Spinner) bindings[6]
            , (RadioButton) bindings[9]
            , (RadioGroup) bindings[7]
            , (RadioGroup) bindings[11]
            , (Guideline) bindings[2]
            , (RadioButton) bindings[10]
            , (TextView) bindings[5]
            );
        // The root has no id entry; it comes from slot 0 and its tag is cleared.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // invalidateAll sets the dirty bit and asks for the first executeBindings run.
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
