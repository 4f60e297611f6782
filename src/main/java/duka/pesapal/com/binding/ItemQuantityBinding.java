/*
 * Binds an item quantity layout to typed views. The view ids cover an image, a name, stock and
 * total text, store and transfer-to spinner controls, minus and add buttons around a quantity
 * field, a price field and a final add button. The public constructor maps the tree into 18 slots,
 * with slot 0 as the root LinearLayout and slots 1 to 17 taken from the id table. The private
 * constructor passes every slot to SalesFilterBaseBinding. The layout has no variables, so the
 * dirty flag only tracks whether a rebind was asked for.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class ItemQuantityBinding extends SalesFilterBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Every id here is paired with the slot that the private constructor casts. For example,
        // qty at slot 14 is cast to EditText, and to_store at slot 9 is cast to Spinner.
        sViewsWithIds.put(R.id.v1, 1);
        sViewsWithIds.put(R.id.img, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.in_stock, 4);
        sViewsWithIds.put(R.id.totals, 5);
        sViewsWithIds.put(R.id.store, 6);
        sViewsWithIds.put(R.id.to_container, 7);
        sViewsWithIds.put(R.id.transfer_to_label, 8);
        sViewsWithIds.put(R.id.to_store, 9);
        sViewsWithIds.put(R.id.quantity_title, 10);
        sViewsWithIds.put(R.id.qty_box_main, 11);
        sViewsWithIds.put(R.id.qty_box, 12);
        sViewsWithIds.put(R.id.minus, 13);
        sViewsWithIds.put(R.id.qty, 14);
        sViewsWithIds.put(R.id.add, 15);
        sViewsWithIds.put(R.id.price, 16);
        sViewsWithIds.put(R.id.add_btn, 17);
    }

    public ItemQuantityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots cover indices 0 through 17. Index 17 (add_btn) is the highest index the table
        // uses.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ItemQuantityBinding(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // The argument order follows the superclass constructor's parameters, not the slot order.
        // Slot 15 (add) goes first and slot 0 (the root) goes third.
        super(bindingComponent, root, 0
            , (Button) bindingComponents[15]
            , (Button) bindingComponents[17]
            , (LinearLayout) bindingComponents[0]
            , (ImageView) bindingComponents[2]
            , (TextView) bindingComponents[4]
            , (Button) bindingComponents[13]
            , (TextView) bindingComponents[3]
            , (EditText) bindingComponents[16]
            , (EditText) bindingComponents[14]
            , (LinearLayout) bindingComponents[12]
            , (LinearLayout) bindingComponents[11]
            , (TextView) bindingComponents[10]
            , (TextView) bindingComponents[6]
            , (LinearLayout) bindingComponents[7]
            , (Spinner) bindingComponents[9]
            , (TextView) bindingComponents[5]
            , (TextView) bindingComponents[8]
            , (RelativeLayout) bindingComponents[1]
            );
        // container is a superclass field. Its tag is cleared once mapping no longer needs it.
        this.container.setTag(null);
        // Attaches this binding to the root view so it can be found from that view.
        setRootTag(root);
        // Leaves the binding dirty so the first scheduled pass still runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, because nothing else in the layout is bound.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check is made under the same lock used for writes, so a flag set on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view values depend on variables, so the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * There are no layout variables, so every id returns false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
