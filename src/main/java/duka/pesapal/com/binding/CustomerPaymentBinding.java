/*
 * Binds the customer-payment form. mapBindings collects the root and thirteen views with ids into
 * a 14-slot array. The constructor casts each slot and passes it to CustomerPaymentBaseBinding,
 * and it keeps the root LinearLayout locally. invalidateAll, hasPendingBindings and
 * executeBindings share only mDirtyFlags. No variables or observed fields are bound, so a pass
 * just clears the flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;

public class CustomerPaymentBinding extends CustomerPaymentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    // view id -> index in the bindings array
    private static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.customer_name_layout, 1);
        viewIdMap.put(R.id.customer_name, 2);
        viewIdMap.put(R.id.customer_number_layout, 3);
        viewIdMap.put(R.id.customer_number, 4);
        viewIdMap.put(R.id.icon_phone, 5);
        viewIdMap.put(R.id.customer_email_layout, 6);
        viewIdMap.put(R.id.customer_email, 7);
        viewIdMap.put(R.id.due_layout, 8);
        viewIdMap.put(R.id.due, 9);
        viewIdMap.put(R.id.received, 10);
        viewIdMap.put(R.id.change_cont, 11);
        viewIdMap.put(R.id.change, 12);
        viewIdMap.put(R.id.complete, 13);
    }

    // views
    
    private final LinearLayout rootLayout;

    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public CustomerPaymentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 is the highest slot, 13, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewIdMap));
    }
    private CustomerPaymentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must line up with the base parameters. For example, slot 12 from R.id.change
        // becomes the first argument as a TextView, and slot 5 from R.id.icon_phone is passed as
        // the ImageView that the base stores as phone.
        super(bindingComponent, root, 0
            , (TextView) bindings[12]
            , (LinearLayout) bindings[11]
            , (Button) bindings[13]
            , (AutoCompleteTextView) bindings[7]
            , (TextInputLayout) bindings[6]
            , (AutoCompleteTextView) bindings[2]
            , (TextInputLayout) bindings[1]
            , (AutoCompleteTextView) bindings[4]
            , (TextInputLayout) bindings[3]
            , (EditText) bindings[9]
            , (TextInputLayout) bindings[8]
            , (ImageView) bindings[5]
            , (EditText) bindings[10]
            );
        // The root comes from slot 0 rather than viewIdMap, and its tag is cleared after mapping.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Stores the binding on the root view, and invalidateAll then queues the first
        // executeBindings call.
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
