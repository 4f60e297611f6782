/*
 * Base for the amount-entry screen's binding. It holds the amount and reference inputs, the next
 * button and the root layout as public final references, which the subclass constructor sets once.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class AmountBaseBinding extends ViewDataBinding {

    public final EditText amount;
    public final AppCompatButton next;
    public final EditText reference;
    public final ConstraintLayout rootLayout;
    /**
     * Passes the binding component, the root and the observed-field count to ViewDataBinding
     * before it stores the views.
     */
    protected AmountBaseBinding(Object bindingComponent, View root, int localFieldCount
        , EditText amount
        , Guideline leftGuideline
        , Guideline middleGuideline
        , AppCompatButton next
        , EditText reference
        , Guideline rightGuideline
        , ConstraintLayout rootLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.amount = amount;
        this.next = next;
        this.reference = reference;
        this.rootLayout = rootLayout;
    }

}
