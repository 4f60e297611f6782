/*
 * Abstract binding base for a compact product row with amount, image, name and stock views. Its
 * constructor forwards only the component, root and field count to ViewDataBinding.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProductNameBaseBinding extends ViewDataBinding {

    protected ProductNameBaseBinding(Object _bindingComponent, View root, int _localFieldCount, TextView amount, ImageView img, TextView name, TextView stock) {
        super(_bindingComponent, root, _localFieldCount);
    }

}
