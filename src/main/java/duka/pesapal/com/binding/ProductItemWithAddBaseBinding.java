/*
 * Abstract binding base for a product row that adds an add-product/service text view to the frame,
 * images, name, amount, stock and arrow. Its constructor forwards the component, root and local
 * field count to ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductItemWithAddBaseBinding extends ViewDataBinding {

    protected ProductItemWithAddBaseBinding(Object _bindingComponent, View root, int _localFieldCount, TextView addProductService, TextView amount, ImageView arrow, FrameLayout frame, ImageView img, ImageView imgPlaceholder, TextView name, TextView stock) {
        super(_bindingComponent, root, _localFieldCount);
    }

}
