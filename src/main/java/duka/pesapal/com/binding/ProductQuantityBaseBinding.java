/*
 * Abstract binding base for a product-quantity layout with add, minus, remove, save and close
 * buttons, a quantity editor and amount and total text views. The constructor receives every view
 * in the layout but exposes only ten as public final fields for callers to read.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ProductQuantityBaseBinding extends ViewDataBinding {

    /**
     * Fields are set once in the constructor. Their names differ from some parameter names, for
     * example add becomes addButton and removeItem becomes removeButton.
     */
    public final AppCompatButton addButton;
    public final TextView amount;
    public final LinearLayout container;
    public final AppCompatButton closeButton;
    public final AppCompatButton minusButton;
    public final TextView productName;
    public final EditText quantity;
    public final AppCompatButton removeButton;
    public final AppCompatButton saveButton;
    public final TextView totalAmount;

    protected ProductQuantityBaseBinding(
            Object _bindingComponent,
            View root, int _localFieldCount,
            AppCompatButton add,
            EditText addNotesEt,
            TextView amount,
            LinearLayout container,
            AppCompatButton close,
            View horizontalView,
            Guideline leftGuideline,
            LinearLayout linear,
            AppCompatButton minus,
            TextView notes,
            TextView perName,
            TextView productName,
            TextView quantity,
            EditText quantityEt,
            AppCompatButton removeItem,
            Guideline rightGuideline,
            AppCompatButton save,
            TextView totalAmount,
            TextView totalsTv,
            View view) {
        super(_bindingComponent, root, _localFieldCount);
        this.addButton = add;
        this.amount = amount;
        this.container = container;
        this.closeButton = close;
        this.minusButton = minus;
        this.productName = productName;
        // The quantity field holds the EditText passed as quantityEt, not the TextView passed as
        // quantity. Code reading binding.quantity therefore gets the editable input.
        this.quantity = quantityEt;
        this.removeButton = removeItem;
        this.saveButton = save;
        this.totalAmount = totalAmount;
    }

}
