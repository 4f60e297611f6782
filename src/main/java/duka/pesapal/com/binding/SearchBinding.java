/*
 * Abstract binding for a search screen that keeps three of its five constructor views: the root
 * CoordinatorLayout, plus a frame and a container, both of which are FrameLayouts.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.FrameLayout frame;
    
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    
    @NonNull
    public final android.widget.FrameLayout container;
    /**
     * mSearchView and toolbar are typed as plain View and are taken only for their position.
     */
    protected SearchBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.FrameLayout frame
        , android.view.View mSearchView
        , androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout
        , android.view.View toolbar
        , android.widget.FrameLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
        this.rootLayout = rootLayout;
        this.container = container;
    }
}
