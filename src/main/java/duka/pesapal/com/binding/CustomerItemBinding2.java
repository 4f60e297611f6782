/*
 * Abstract view-binding base for a layout whose root is a ConstraintLayout. A subclass supplies
 * the views through the constructor, and this class keeps a reference to the root layout for
 * callers.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class CustomerItemBinding2 extends ViewDataBinding  {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Views arrive by position, so a subclass must pass them in exactly this order. Of the eleven,
     * only rootLayout is assigned to a field. super receives the binding component, the root view
     * and the observed-field count.
     */
    protected CustomerItemBinding2(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.TextView amount
        , androidx.cardview.widget.CardView itemImage
        , android.widget.TextView mobile
        , android.widget.TextView name
        , androidx.constraintlayout.widget.Guideline startGuideline
        , android.widget.TextView status
        , android.widget.TextView time
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.constraintlayout.widget.Guideline verticalGuideline
        , android.widget.TextView customer
        , android.widget.TextView transactionId
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
