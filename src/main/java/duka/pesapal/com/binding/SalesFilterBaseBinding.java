/*
 * Abstract binding base for a sales filter panel with header, content and footer sections, cancel,
 * confirm and filter buttons, start and end date inputs, a spinner and summary text. The
 * constructor receives every view in the layout, and eleven of them are exposed as public final
 * fields for the filter screen's code to read and wire up.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SalesFilterBaseBinding extends ViewDataBinding {

    /**
     * Each field is assigned once from the parameter of the same name. They stay fixed for the
     * life of the binding, so swapping a view requires a new binding.
     */
    public final Button cancelButton;
    public final Button confirmButton;
    public final LinearLayout container;
    public final ImageView imageView;
    public final TextView titleText;
    public final Button filterButton;
    public final TextView dateText;
    public final EditText startEdit;
    public final EditText endEdit;
    public final Spinner spinner;
    public final TextView summaryText;

    protected SalesFilterBaseBinding(
            Object _bindingComponent,
            View root, int _localFieldCount,
            Button cancelButton,
            Button confirmButton,
            LinearLayout container,
            ImageView imageView,
            TextView titleText,
            Button filterButton,
            TextView dateText,
            EditText startEdit,
            EditText endEdit,
            LinearLayout header,
            LinearLayout content,
            TextView startLabelText,
            TextView endLabelText,
            LinearLayout footer,
            Spinner spinner,
            TextView summaryText,
            TextView tvPrompt,
            RelativeLayout viewDisable) {
        super(_bindingComponent, root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.container = container;
        this.imageView = imageView;
        this.titleText = titleText;
        this.filterButton = filterButton;
        this.dateText = dateText;
        this.startEdit = startEdit;
        this.endEdit = endEdit;
        this.spinner = spinner;
        this.summaryText = summaryText;
    }

}
