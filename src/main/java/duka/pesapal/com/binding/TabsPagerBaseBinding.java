/*
 * Abstract binding base for a tabbed report page with a title, ViewPager, container, TabLayout and
 * sales views. The constructor exposes four of the passed views as public final fields.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class TabsPagerBaseBinding extends ViewDataBinding {
    /**
     * Filled by the subclass. For example, SalesReportBinding passes its month_date view here.
     */
    public final TextView title;
    public final ViewPager pager;
    public final LinearLayout container;
    public final TabLayout tabs;

    protected TabsPagerBaseBinding(Object _bindingComponent, View root, int _localFieldCount, TextView title, ViewPager pager, LinearLayout container, ExpandableListView expandableListView, TextView salesDefault, TextView salesUsd, TabLayout tabs, View toolbar, TextView total) {
        super(_bindingComponent, root, _localFieldCount);
        this.title = title;
        this.pager = pager;
        this.container = container;
        this.tabs = tabs;
    }

}
