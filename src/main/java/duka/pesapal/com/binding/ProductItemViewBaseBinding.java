/*
 * Abstract binding base for a product row with frame, image, placeholder, name, amount, stock,
 * arrow and warning views. Its constructor forwards the binding component, root and local field
 * count to ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductItemViewBaseBinding extends ViewDataBinding {

    protected ProductItemViewBaseBinding(Object _bindingComponent, View root, int _localFieldCount, TextView amount, ImageView arrow, FrameLayout frame, ImageView img, ImageView imgPlaceholder, TextView name, TextView stock, ImageView warning) {
        super(_bindingComponent, root, _localFieldCount);
    }

}
