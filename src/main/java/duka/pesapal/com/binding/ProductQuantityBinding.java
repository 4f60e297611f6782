/*
 * Binds the product-quantity layout, whose root is a LinearLayout. mapBindings fills 20 slots from
 * the id table, and the private constructor casts them into the superclass parameter order. The
 * root goes into the container field, then the constructor clears the root's tag, stores this
 * binding on it and schedules a first rebind. With no variables or observable fields, the rebind
 * only resets dirtyFlags.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;

import duka.pesapal.com.R;

public class ProductQuantityBinding extends ProductQuantityBaseBinding {

    private static final IncludedLayouts includeLayouts;
    /**
     * Maps ids 1 to 19 in layout order, from view through save. Slot 0 is the root, which gives
     * the 20 passed to mapBindings.
     */
    private static final SparseIntArray viewIndexes;

    /**
     * -1 means pending until the constructor's invalidateAll sets it to 1 and executeBindings sets
     * it to 0.
     */
    private long dirtyFlags = -1;

    static {
        includeLayouts = null;
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.view, 1);
        viewIndexes.put(R.id.left_guideline, 2);
        viewIndexes.put(R.id.right_guideline, 3);
        viewIndexes.put(R.id.product_name, 4);
        viewIndexes.put(R.id.amount, 5);
        viewIndexes.put(R.id.per_name, 6);
        viewIndexes.put(R.id.quantity, 7);
        viewIndexes.put(R.id.linear, 8);
        viewIndexes.put(R.id.minus, 9);
        viewIndexes.put(R.id.quantity_et, 10);
        viewIndexes.put(R.id.add, 11);
        viewIndexes.put(R.id.notes, 12);
        viewIndexes.put(R.id.add_notes_et, 13);
        viewIndexes.put(R.id.totals_tv, 14);
        viewIndexes.put(R.id.total_amount, 15);
        viewIndexes.put(R.id.remove_item, 16);
        viewIndexes.put(R.id.horizontal_view, 17);
        viewIndexes.put(R.id.close, 18);
        viewIndexes.put(R.id.save, 19);
    }

    public ProductQuantityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includeLayouts, viewIndexes));
    }

    private ProductQuantityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root LinearLayout, is passed as container, and the quantity_et EditText from
        // slot 10 becomes the superclass quantity field. Each index must stay in step with the id
        // table. For example, add is slot 11 and save is slot 19.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[11]
                , (EditText) bindings[13]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[0]
                , (AppCompatButton) bindings[18]
                , (View) bindings[17]
                , (Guideline) bindings[2]
                , (LinearLayout) bindings[8]
                , (AppCompatButton) bindings[9]
                , (TextView) bindings[12]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
                , (EditText) bindings[10]
                , (AppCompatButton) bindings[16]
                , (Guideline) bindings[3]
                , (AppCompatButton) bindings[19]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (View) bindings[1]
        );
        // container is only assigned inside the super call, so the tag can be cleared only after
        // it returns. Since container is the root, setRootTag then places this binding on that
        // same view.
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
