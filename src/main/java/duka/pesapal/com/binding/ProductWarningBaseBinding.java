/*
 * Abstract binding base for a product row with a warning image alongside the frame, images, name,
 * amount, stock and arrow. Its constructor forwards the component, root and field count to
 * ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductWarningBaseBinding extends ViewDataBinding {

    protected ProductWarningBaseBinding(Object _bindingComponent, View root, int _localFieldCount, TextView amount, ImageView arrow, FrameLayout frame, ImageView img, ImageView imgPlaceholder, TextView name, TextView stock, ImageView warning) {
        super(_bindingComponent, root, _localFieldCount);
    }

}
