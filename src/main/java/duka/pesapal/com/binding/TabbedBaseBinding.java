/*
 * Abstract base for a tabbed screen's binding. It keeps part of its views as public final fields:
 * texts for balance, summary, date, type, status and count, a pager container and ViewPager, a
 * Spinner, a filter container, a TabLayout and a RecyclerView. The constructor takes twenty-three
 * views in a fixed order and stores twelve of them once ViewDataBinding has been set up.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TabbedBaseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView balanceText;
  @NonNull
  public final android.widget.TextView summaryText;
  @NonNull
  public final android.widget.TextView dateText;
  @NonNull
  public final android.widget.LinearLayout pagerContainer;
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;
  /**
   * Only this first Spinner argument is stored. periodSpinner and sortSpinner are accepted
   * positionally but not kept.
   */
  @NonNull
  public final android.widget.Spinner spinner;
  @NonNull
  public final android.widget.LinearLayout filterContainer;
  @NonNull
  public final android.widget.TextView typeText;
  @NonNull
  public final android.widget.TextView statusText;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  @NonNull
  public final android.widget.TextView countText;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  /**
   * Ten TextViews and three Spinners share types among these parameters, so any subclass must pass
   * arguments in exactly this order. A swapped argument still compiles and lands in the wrong
   * field.
   */
  protected TabbedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView balanceText
      , android.widget.TextView summaryText
      , android.widget.TextView dateText
      , android.widget.LinearLayout pagerContainer
      , androidx.viewpager.widget.ViewPager viewPager
      , android.widget.Spinner spinner
      , android.widget.LinearLayout filterContainer
      , android.widget.Spinner periodSpinner
      , android.widget.TextView typeText
      , android.widget.Spinner sortSpinner
      , android.widget.TextView statusText
      , android.widget.LinearLayout detailContainer
      , com.google.android.material.tabs.TabLayout tabLayout
      , android.widget.TextView totalText
      , android.widget.TextView averageText
      , android.widget.TextView noteText
      , android.widget.TextView countText
      , View divider
      , android.widget.TextView footerText
      , androidx.recyclerview.widget.RecyclerView recyclerView
      , View topDivider
      , View middleDivider
      , View bottomDivider
      ) {
    // Runs first so ViewDataBinding holds the root and observed-field count before the fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceText = balanceText;
    this.summaryText = summaryText;
    this.dateText = dateText;
    this.pagerContainer = pagerContainer;
    this.viewPager = viewPager;
    this.spinner = spinner;
    this.filterContainer = filterContainer;
    this.typeText = typeText;
    this.statusText = statusText;
    this.tabLayout = tabLayout;
    this.countText = countText;
    this.recyclerView = recyclerView;
  }
}
