/*
 * Abstract binding for an order row layout. The constructor receives eleven views by position and
 * keeps seven of them as public fields for callers to fill: amount, body group, description,
 * header, date, product icon and time.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class OrderRowBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.TextView amount;
    /**
     * A ConstraintLayout Group, so changing its visibility shows or hides all of its referenced
     * views together.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Group bodyContainer;
    @NonNull
    public final android.widget.TextView desc;
    @NonNull
    public final android.widget.LinearLayout headerContainer;
    @NonNull
    public final android.widget.TextView orderDate;
    @NonNull
    public final android.widget.ImageView productTypeIcon;
    @NonNull
    public final android.widget.TextView time;
    /**
     * Argument order is fixed. arrow, framelayout and the two guidelines fill positions but are
     * not stored.
     */
    protected OrderRowBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.TextView amount
        , android.widget.ImageView arrow
        , androidx.constraintlayout.widget.Group bodyContainer
        , android.widget.TextView desc
        , android.widget.FrameLayout framelayout
        , android.widget.LinearLayout headerContainer
        , androidx.constraintlayout.widget.Guideline leftVertical
        , android.widget.TextView orderDate
        , android.widget.ImageView productTypeIcon
        , androidx.constraintlayout.widget.Guideline rightVertical
        , android.widget.TextView time
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amount = amount;
        this.bodyContainer = bodyContainer;
        this.desc = desc;
        this.headerContainer = headerContainer;
        this.orderDate = orderDate;
        this.productTypeIcon = productTypeIcon;
        this.time = time;
    }
}
