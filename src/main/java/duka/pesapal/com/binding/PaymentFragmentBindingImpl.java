/*
 * Builds the payment fragment binding, which also owns the binding of an included empty_view
 * layout. The root, the included layout and three id-mapped views fill a five-slot array. The
 * constructor registers the included binding as contained. invalidateAll, hasPendingBindings and
 * executeBindings each handle this object's own dirty flag and then pass on to the included
 * binding.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import duka.pesapal.com.R;

public class PaymentFragmentBindingImpl extends PaymentFragmentBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: 0 holds the root, 1 the empty_view include placed at index 0 of the root,
        // and 2 to 4 the three text views.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"empty_view"},
                new int[]{1}, new int[]{R.layout.empty_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pay_supplier, 2);
        sViewsWithIds.put(R.id.make_payment_staff, 3);
        sViewsWithIds.put(R.id.pay_other, 4);
    }
    // views
    private final TextBaseBinding emptyViewBinding;
    private final FrameLayout rootLayout;

    public PaymentFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PaymentFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is makePaymentStaff, payOther, paySupplier, which is why slots 3, 4 and 2
        // appear out of numeric order.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        this.emptyViewBinding = (TextBaseBinding) bindings[1];
        setContainedBinding(this.emptyViewBinding);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        emptyViewBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here, so callers waiting on this
        // binding also wait on the include.
        if (emptyViewBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(emptyViewBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
