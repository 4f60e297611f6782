/*
 * Base for the customer list row binding. Its constructor takes the row's seven views in a fixed
 * order and forwards only the binding component, the root and the observed-field count to
 * ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CustomerItemBaseBinding extends ViewDataBinding {

    protected CustomerItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView arrow
        , TextView balance
        , TextView dueDate
        , FrameLayout framelayout
        , TextView initials
        , TextView name
        , TextView phone
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
