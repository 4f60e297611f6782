/*
 * Base for a list screen's binding. It exposes the category-switch container and its left and
 * right buttons, the header title, the ListView with its empty-state text, and the item labels as
 * public final references. The subclass constructor assigns each reference once.
 */
package duka.pesapal.com.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ListScreenBaseBinding extends ViewDataBinding {

    public final CoordinatorLayout categorySwitchRoot;
    public final TextView headerTitle;
    public final TextView itemsLabel;
    public final Button leftCategoryButton;
    public final Button rightCategoryButton;
    public final ListView lvItems;
    public final TextView lvItemsEmpty;
    public final TextView totalItemsLabel;
    /**
     * The parameter order must match the subclass's call. The parameter header_title is stored as
     * headerTitle, and the other views are passed in without being kept as fields here.
     */
    protected ListScreenBaseBinding(Object bindingComponent, View root, int localFieldCount
        , CoordinatorLayout categorySwitchRoot
        , TextView header_title
        , TextView headerTitleLabel
        , TextView itemsLabel
        , Guideline leftGuideline
        , Guideline middleGuideline
        , Guideline rightGuideline
        , ConstraintLayout rootLayout
        , Button leftCategoryButton
        , Button rightCategoryButton
        , Guideline topGuideline
        , Guideline topGuideline2
        , ListView lvItems
        , TextView lvItemsEmpty
        , View toolbar
        , TextView totalItemsLabel
        , LinearLayout totalItemsLayout
    ) {
        // ViewDataBinding receives the component, the root and the observed-field count before any
        // field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.categorySwitchRoot = categorySwitchRoot;
        this.headerTitle = header_title;
        this.itemsLabel = itemsLabel;
        this.leftCategoryButton = leftCategoryButton;
        this.rightCategoryButton = rightCategoryButton;
        this.lvItems = lvItems;
        this.lvItemsEmpty = lvItemsEmpty;
        this.totalItemsLabel = totalItemsLabel;
    }

}
