/*
 * Holds typed references to the product list screen's views: an add button, a category spinner
 * with its button, a search row with icon, text field and cancel icon, a frame, a divider and the
 * products RecyclerView. The subclass constructor locates the views and passes them in. The base
 * class keeps all of them as public final fields except the card view.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.CustomSpinner;

public abstract class ProductsBinding3 extends ViewDataBinding {

    /**
     * Taken from the add parameter.
     */
    public final AppCompatButton addButton;

    public final ImageView cancelSearch;

    /**
     * Taken from the categories parameter.
     */
    public final CustomSpinner categorySpinner;

    /**
     * Taken from the parameter named view.
     */
    public final View divider;

    public final FrameLayout frameLayout;

    public final LinearLayout linearLayoutSearch;

    public final RecyclerView productsRecyclerView;

    public final LinearLayout rootLayout;

    public final EditText search;

    public final ImageView searchIcon;

    public final AppCompatButton spinnerButton;

    protected ProductsBinding3(Object bindingComponent, View root_, int localFieldCount
        , AppCompatButton add
        , ImageView cancelSearch
        , CardView cardView
        , CustomSpinner categories
        , FrameLayout framelayout
        , LinearLayout linearLayoutSearch
        , LinearLayout rootLayout
        , RecyclerView productsRecyclerView
        , EditText search
        , ImageView searchIcon
        , AppCompatButton spinnerButton
        , View view
    ) {
        // The superclass records the binding component, root and observed-field count before any
        // view field is set.
        super(bindingComponent, root_, localFieldCount);
        this.addButton = add;
        this.searchIcon = searchIcon;
        // The cardView parameter is not stored in any field.
        this.categorySpinner = categories;
        this.frameLayout = framelayout;
        this.linearLayoutSearch = linearLayoutSearch;
        this.rootLayout = rootLayout;
        this.productsRecyclerView = productsRecyclerView;
        this.search = search;
        this.cancelSearch = cancelSearch;
        this.spinnerButton = spinnerButton;
        this.divider = view;
    }
}
