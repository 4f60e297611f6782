/*
 * Abstract binding for a transactions screen holding a toolbar, a search bar, duration and export
 * spinners, a from/to date pair, a pull-to-refresh container and a sales list. A subclass passes
 * twenty views by position, and the constructor keeps thirteen of them as public final fields. The
 * card view, date layout, frame, scroll view, sales list, search icon and toolbar only fill
 * positions.
 */
package duka.pesapal.com.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class TransactionsBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageView cancelSearch;
    @NonNull
    public final duka.pesapal.com.CustomSpinner durationCategories;
    @NonNull
    public final android.view.View emptyMenuAnchor;
    @NonNull
    public final duka.pesapal.com.CustomSpinner exportSpinner;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView fromDate;
    @NonNull
    public final android.widget.LinearLayout linearLayoutSearch;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    
    @NonNull
    public final android.widget.EditText search;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton spinnerButton;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeContainer;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView toDate;
    @NonNull
    public final android.widget.TextView transactionFilterTv;
    @NonNull
    public final android.view.View view;
    /**
     * Arguments are matched purely by position, so inserting or reordering a parameter needs the
     * same change in every subclass's super call, or views land in the wrong fields or fail their
     * casts.
     */
    protected TransactionsBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.ImageView cancelSearch
        , androidx.cardview.widget.CardView cardView
        , android.widget.LinearLayout dateLayout
        , duka.pesapal.com.CustomSpinner durationCategories
        , android.view.View emptyMenuAnchor
        , duka.pesapal.com.CustomSpinner exportSpinner
        , android.widget.FrameLayout framelayout
        , androidx.appcompat.widget.AppCompatTextView fromDate
        , android.widget.LinearLayout linearLayoutSearch
        , androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout
        , androidx.core.widget.NestedScrollView nestedScrollView
        , androidx.recyclerview.widget.RecyclerView sales
        , android.widget.EditText search
        , android.widget.ImageView searchIcon
        , androidx.appcompat.widget.AppCompatButton spinnerButton
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeContainer
        , androidx.appcompat.widget.AppCompatTextView toDate
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView transactionFilterTv
        , android.view.View view
    ) {
        // ViewDataBinding is initialised with the component, root and field count before any field
        // is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelSearch = cancelSearch;
        this.durationCategories = durationCategories;
        this.emptyMenuAnchor = emptyMenuAnchor;
        this.exportSpinner = exportSpinner;
        this.fromDate = fromDate;
        this.linearLayoutSearch = linearLayoutSearch;
        this.rootLayout = rootLayout;
        this.search = search;
        this.spinnerButton = spinnerButton;
        this.swipeContainer = swipeContainer;
        this.toDate = toDate;
        this.transactionFilterTv = transactionFilterTv;
        this.view = view;
    }
}
