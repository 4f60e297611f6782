/*
 * Base for the main screen's binding. It exposes the bottom navigation, the dashboard frame, the
 * content layout and the toolbar as public final fields that are set once in the constructor.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainBaseBinding extends ViewDataBinding {

    public final BottomNavigationView bottomNav;
    public final FrameLayout dashFrame;
    public final LinearLayout contentLayout;
    public final Toolbar toolbar;
    /**
     * The argument order must match the subclass call. The framelayoutDash view is stored under
     * the name dashFrame.
     */
    protected MainBaseBinding(Object bindingComponent, View root, int localFieldCount
        , BottomNavigationView bottomNav
        , View emptyMenuAnchor
        , FrameLayout framelayoutDash
        , ImageView logout
        , LinearLayout contentLayout
        , TextView storeTitle
        , ImageView stores
        , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomNav = bottomNav;
        this.dashFrame = framelayoutDash;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }

}
