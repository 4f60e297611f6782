/*
 * Builds the stock entry binding. mapBindings fills a thirty-slot array with the root
 * RelativeLayout, an inner LinearLayout and twenty-eight id-mapped views. The constructor hands
 * those twenty-eight to StockBinding, then clears tags and schedules a first rebind. No variables
 * are bound, so executeBindings only resets the dirty flag, which invalidateAll sets and
 * hasPendingBindings reads under the object lock.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputLayout;

import duka.pesapal.com.R;

public class StockBindingImpl extends StockBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids start at slot 2 because slot 0 is the root and slot 1 the content LinearLayout, both
     * found by layout tag rather than by id. Slots 2 to 29 plus those two give the 30 passed to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v1, 2);
        sViewsWithIds.put(R.id.img, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.in_stock, 5);
        sViewsWithIds.put(R.id.price, 6);
        sViewsWithIds.put(R.id.store, 7);
        sViewsWithIds.put(R.id.quantity_label, 8);
        sViewsWithIds.put(R.id.linear, 9);
        sViewsWithIds.put(R.id.minus, 10);
        sViewsWithIds.put(R.id.quantity_et, 11);
        sViewsWithIds.put(R.id.add, 12);
        sViewsWithIds.put(R.id.price_buying_container, 13);
        sViewsWithIds.put(R.id.total_buying_cost, 14);
        sViewsWithIds.put(R.id.price_per_item, 15);
        sViewsWithIds.put(R.id.currency1, 16);
        sViewsWithIds.put(R.id.amount, 17);
        sViewsWithIds.put(R.id.pay_opt, 18);
        sViewsWithIds.put(R.id.cash, 19);
        sViewsWithIds.put(R.id.credit, 20);
        sViewsWithIds.put(R.id.supplier_name_layout, 21);
        sViewsWithIds.put(R.id.supplier_name, 22);
        sViewsWithIds.put(R.id.supplier_number_layout, 23);
        sViewsWithIds.put(R.id.supplier_phone, 24);
        sViewsWithIds.put(R.id.icon_phone, 25);
        sViewsWithIds.put(R.id.due_date_title, 26);
        sViewsWithIds.put(R.id.due_date_layout, 27);
        sViewsWithIds.put(R.id.due_date, 28);
        sViewsWithIds.put(R.id.add_btn, 29);
    }
    // views
    private final RelativeLayout rootLayout;
    private final LinearLayout contentLayout;

    public StockBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private StockBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in StockBinding's parameter order. bindings[12], R.id.add, goes to addBtn
        // and so to the addButton field. bindings[29], R.id.add_btn, goes to the addButton
        // parameter and the addItemButton field.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[12]
            , (Button) bindings[29]
            , (EditText) bindings[17]
            , (AppCompatRadioButton) bindings[19]
            , (AppCompatRadioButton) bindings[20]
            , (TextView) bindings[16]
            , (EditText) bindings[28]
            , (TextInputLayout) bindings[27]
            , (TextView) bindings[26]
            , (ImageView) bindings[25]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[9]
            , (AppCompatButton) bindings[10]
            , (TextView) bindings[4]
            , (RadioGroup) bindings[18]
            , (TextView) bindings[6]
            , (RadioGroup) bindings[13]
            , (AppCompatRadioButton) bindings[15]
            , (EditText) bindings[11]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (AutoCompleteTextView) bindings[22]
            , (TextInputLayout) bindings[21]
            , (TextInputLayout) bindings[23]
            , (AutoCompleteTextView) bindings[24]
            , (AppCompatRadioButton) bindings[14]
            , (RelativeLayout) bindings[2]
            );
        // Slots 0 and 1 are the views the layout located by tag, so both have their tags cleared
        // here.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // setRootTag links the root view to this binding once the tags are cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value reports pending work, and 1 is the only flag used.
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
            // Nothing else runs here because no expressions are bound; clearing the flag is what
            // ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Rejects every variable id by returning false, and onFieldChange likewise reports no change,
     * so only invalidateAll marks this binding dirty.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
