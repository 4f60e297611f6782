/*
 * Builds the sales screen binding. mapBindings fills a fifteen-slot array with the root
 * LinearLayout and fourteen id-mapped views, and the constructor passes them to SalesBaseBinding
 * and asks for a first rebind. The class binds no variables, so executeBindings just clears the
 * dirty flag that invalidateAll sets and hasPendingBindings reads, all under the object lock.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import duka.pesapal.com.R;

public class SalesBindingImpl extends SalesBaseBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 1 to 14 and leave slot 0 for the root. The count passed to mapBindings, 15,
     * must grow if an id is added.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.sales_title, 4);
        sViewsWithIds.put(R.id.sales_default, 5);
        sViewsWithIds.put(R.id.make_a_sale, 6);
        sViewsWithIds.put(R.id.make_payment, 7);
        sViewsWithIds.put(R.id.message_box, 8);
        sViewsWithIds.put(R.id.pager, 9);
        sViewsWithIds.put(R.id.navigator, 10);
        sViewsWithIds.put(R.id.update_stock, 11);
        sViewsWithIds.put(R.id.manage_customers, 12);
        sViewsWithIds.put(R.id.add_new_product, 13);
        sViewsWithIds.put(R.id.add_new_service, 14);
    }
    // views
    private final LinearLayout rootLayout;

    public SalesBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SalesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SalesBaseBinding's parameter order, so addNewProduct gets bindings[13]
        // first and the plain view, bindings[3], comes last.
        super(bindingComponent, root, 0
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (Guideline) bindings[1]
            , (CardView) bindings[6]
            , (CardView) bindings[7]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[8]
            , (ImageView) bindings[10]
            , (ViewPager) bindings[9]
            , (Guideline) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[11]
            , (View) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout lookup tag before setRootTag links the root view to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Non-zero means pending; this binding uses only the value 1.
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
