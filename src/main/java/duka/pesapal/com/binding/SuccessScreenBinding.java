/*
 * Binds the success screen layout to the fields of SuccessScreenBaseBinding. The public
 * constructor maps the tree into 8 slots: slot 0 is the root ConstraintLayout and slots 1 to 7
 * come from the id table, covering two guidelines, a title, an image, a message and two buttons.
 * The private constructor casts the slots and passes them to the superclass. No variables exist,
 * so binding passes only clear the dirty flag.
 */
package duka.pesapal.com.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import duka.pesapal.com.R;

public class SuccessScreenBinding extends SuccessScreenBaseBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here match the casts in the private constructor. For example, success_msg
        // at slot 5 becomes the superclass's titleText.
        sViewsWithIds.put(R.id.left_guideline, 1);
        sViewsWithIds.put(R.id.right_guideline, 2);
        sViewsWithIds.put(R.id.success_title, 3);
        sViewsWithIds.put(R.id.success_img, 4);
        sViewsWithIds.put(R.id.success_msg, 5);
        sViewsWithIds.put(R.id.add_more_items, 6);
        sViewsWithIds.put(R.id.close, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public SuccessScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots hold indices 0 through 7, with the unlisted root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SuccessScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindingComponents) {
        // Slot 6 (add_more_items) and slot 7 (close) are passed first, as addMoreButton and
        // closeButton.
        super(bindingComponent, root, 0
            , (Button) bindingComponents[6]
            , (Button) bindingComponents[7]
            , (Guideline) bindingComponents[1]
            , (Guideline) bindingComponents[2]
            , (ImageView) bindingComponents[4]
            , (TextView) bindingComponents[5]
            , (TextView) bindingComponents[3]
            );
        this.rootLayout = (ConstraintLayout) bindingComponents[0];
        // Removes the marker tag that mapBindings left on the root.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        // Starts the binding dirty so that the first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, because the layout has no variables.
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
            // No view values are bound, so the pass simply resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * With no layout variables, every id is refused with false.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
}
