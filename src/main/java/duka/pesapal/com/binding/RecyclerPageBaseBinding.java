/*
 * Abstract binding base for a page with an app bar, coordinator layout, action button, header and
 * footer text, and a RecyclerView. Subclass constructors pass the mapped views in, and callers
 * read them through the public final fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class RecyclerPageBaseBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Keeps the underscore name action_button, while the constructor parameter is actionButton.
     * Callers must use binding.action_button.
     */
    public final AppCompatButton action_button;
    public final TextView headerText;
    public final RecyclerView recyclerView;
    public final TextView footerText;

    protected RecyclerPageBaseBinding(
            Object _bindingComponent,
            View root, int _localFieldCount,
            AppBarLayout appBar,
            CoordinatorLayout coordinatorLayout,
            AppCompatButton actionButton,
            NestedScrollView headerContainer,
            TextView headerText,
            RecyclerView recyclerView,
            TextView footerText) {
        super(_bindingComponent, root, _localFieldCount);
        this.appBar = appBar;
        this.coordinatorLayout = coordinatorLayout;
        this.action_button = actionButton;
        this.headerText = headerText;
        this.recyclerView = recyclerView;
        this.footerText = footerText;
    }
}
