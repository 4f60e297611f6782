/*
 * Abstract binding for a products screen with a toolbar, running total, keypad, category spinner,
 * search bar, tabs and a product list. A subclass passes nineteen views in a fixed order. Fifteen
 * are kept as public final fields, while the card view and the three tab items only fill
 * positions.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ProductsBinding extends ViewDataBinding  {

    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final android.widget.ImageView cancelSearch;
    @NonNull
    public final android.widget.FrameLayout framelayout;
    @NonNull
    public final android.widget.LinearLayout keypad;
    @NonNull
    public final android.widget.LinearLayout linearLayoutSearch;
    @NonNull
    public final androidx.core.widget.NestedScrollView nestedScrollView;
    /**
     * Typed as the app's CustomSpinner, so the subclass cast must produce that class or
     * construction fails with a ClassCastException.
     */
    @NonNull
    public final duka.pesapal.com.CustomSpinner productCategories;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView productsList;
    @NonNull
    public final android.widget.EditText search;
    @NonNull
    public final android.widget.ImageView searchIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton spinnerButton;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView total;
    /**
     * Has no narrower type than View, so callers get only View methods unless they cast.
     */
    @NonNull
    public final android.view.View view;
    /**
     * Parameter order must match the subclass's argument list exactly. cardView, newItem, products
     * and services are accepted for their position but are not assigned.
     */
    protected ProductsBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , android.widget.ImageView cancelSearch
        , androidx.cardview.widget.CardView cardView
        , android.widget.FrameLayout framelayout
        , android.widget.LinearLayout keypad
        , android.widget.LinearLayout linearLayoutSearch
        , androidx.core.widget.NestedScrollView nestedScrollView
        , com.google.android.material.tabs.TabItem newItem
        , duka.pesapal.com.CustomSpinner productCategories
        , com.google.android.material.tabs.TabItem products
        , androidx.recyclerview.widget.RecyclerView productsList
        , android.widget.EditText search
        , android.widget.ImageView searchIcon
        , com.google.android.material.tabs.TabItem services
        , androidx.appcompat.widget.AppCompatButton spinnerButton
        , com.google.android.material.tabs.TabLayout tabs
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView total
        , android.view.View view
    ) {
        // The base class is set up before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinatorLayout;
        this.cancelSearch = cancelSearch;
        this.framelayout = framelayout;
        this.keypad = keypad;
        this.linearLayoutSearch = linearLayoutSearch;
        this.nestedScrollView = nestedScrollView;
        this.productCategories = productCategories;
        this.productsList = productsList;
        this.search = search;
        this.searchIcon = searchIcon;
        this.spinnerButton = spinnerButton;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.total = total;
        this.view = view;
    }
}
