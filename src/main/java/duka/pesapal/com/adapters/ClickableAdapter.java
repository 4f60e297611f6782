/*
 * Shows a list of Product or Service items plus an optional trailing add row, narrowed through an
 * android.widget.Filter whose matching rule ActionAdapter shares. Items fill positions 0 to n-1 of
 * the visible list, and the add row, when present, takes position n. Item taps go to the click
 * listener. A toggle from a holder goes to openAddScreen, and the add row is drawn for the
 * productMode the caller set.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.viewholders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Product or Service rows that report a tapped item to an ItemClickListener. The list can be
 * narrowed by "cat:<id>" or by name/serial text. Unless the page is special, a Listener gets one
 * extra last row that opens the add screen for the current mode.
 */
public class ClickableAdapter<T> extends RecyclerView.Adapter<ItemViewHolder<T>>
        implements Filterable, ItemViewHolder.OnItemClickListener<T>, ItemViewHolder.OnToggleListener {

    /**
     * The type comes from position alone: below the visible size it is an item, at the size it is
     * the add row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;

    private Context context;
    private ArrayList<T> allItems;
    private List<T> visibleItems;
    private int layoutId;
    private Fragment fragment;
    private ItemClickListener clickListener;
    private Listener listener;
    private boolean isPageSpecial;
    /**
     * Read only when the add row binds, so a change shows only after the adapter is notified.
     */
    private boolean productMode = true;
    private ItemFilter filter = new ItemFilter();

    public ClickableAdapter(Context context, ArrayList<T> items, int layoutId, ItemClickListener clickListener) {
        // Defaults isPageSpecial to true, and this form has no Listener, so it never shows the add
        // row.
        this(context, items, layoutId, clickListener, true);
    }

    public ClickableAdapter(Context context, ArrayList<T> items, int layoutId, ItemClickListener clickListener, boolean isPageSpecial) {
        this.context = context;
        // Both start as the caller's list, so refilling it in place shows after a notify.
        this.allItems = items;
        this.visibleItems = items;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.isPageSpecial = isPageSpecial;
    }

    /**
     * The listener receives both the item taps and the add-row taps.
     */
    public ClickableAdapter(Context context, ArrayList<T> items, int layoutId, Fragment fragment, Listener listener, boolean isPageSpecial) {
        // The same listener also serves as the click listener, so one object handles both item
        // taps and add-row taps.
        this(context, items, layoutId, listener, isPageSpecial);
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setProductMode(boolean productMode) {
        this.productMode = productMode;
    }

    /**
     * Shows the whole list again.
     */
    public void refresh() {
        // Drops any filter result without running the filter, and restores the caller's own list.
        visibleItems = allItems;
        notifyDataSetChanged();
    }

    private boolean hasAddRow() {
        // Both conditions are needed. A special page, or an adapter with no Listener, has exactly
        // as many rows as visible items.
        return !isPageSpecial && listener != null;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 visible items and an add row, positions 0 to 2 are items and position 3
        // is the add row.
        return position < visibleItems.size() ? TYPE_ITEM : TYPE_ADD;
    }

    @Override
    public ItemViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Both row types inflate the same layout, and the holder becomes the add row only when
        // onBindViewHolder sets it up that way. The adapter passes itself as both the click and
        // the toggle listener.
        return new ItemViewHolder<>(view, context, fragment, this, this);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<T> holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.setupAddProductOrService(productMode, false);
        } else {
            holder.bind(visibleItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Adds 1 for the add row. The count from the filter results is not used.
        return visibleItems.size() + (hasAddRow() ? 1 : 0);
    }

    @Override
    public void onItemClick(T item) {
        // A null clickListener drops the tap.
        if (clickListener != null) {
            clickListener.onItemClicked(item);
        }
    }

    @Override
    public void onToggle(boolean showProduct) {
        // listener is not null-checked. It is set only by the constructor that takes a Listener.
        listener.openAddScreen(showProduct);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public interface ItemClickListener {
        void onItemClicked(Object item);
    }

    public interface Listener extends ItemClickListener {
        void openAddScreen(boolean showProduct);
    }

    /**
     * The items a filter text keeps: "cat:<id>" those of that category ("cat:0" or no text: all), any
     * other text those whose name or serial holds it.
     */
    static <T> List<T> matching(List<T> allItems, CharSequence constraint) {
        // Lowercased once, so "CAT:3" and "cat:3" act alike and the text search ignores case.
        String query = constraint == null ? "" : constraint.toString().toLowerCase();
        List<T> result = new ArrayList<>();
        if (query.isEmpty() || query.equals("cat:0")) {
            // Returns the caller's list itself, not a copy, so an empty filter shows the live list
            // again.
            result = allItems;
        } else if (query.startsWith("cat:")) {
            // "cat:3" keeps the items of category 3
            int catId;
            try {
                catId = Integer.parseInt(query.substring(4));
            } catch (NumberFormatException e) {
                // A non-number after the prefix gives an empty list. For example, "cat:x" and
                // "cat:" both end here.
                return result;
            }
            for (T item : allItems) {
                // Products are compared by getCategoryId and services by getCatId.
                if ((item instanceof Product && ((Product) item).getCategoryId() == catId)
                        || (item instanceof Service && ((Service) item).getCatId() == catId)) {
                    result.add(item);
                }
            }
        } else {
            // any other text matches name or serial
            for (T item : allItems) {
                // Example: the query "sug" keeps an item whose name or serial contains "sug" in
                // any case. A null name or serial only fails its own side of the test.
                String name = item instanceof Product ? ((Product) item).getName() : ((Service) item).getName();
                String serial = item instanceof Product ? ((Product) item).getSerial() : ((Service) item).getSerial();
                if ((name != null && name.toLowerCase().contains(query))
                        || (serial != null && serial.toLowerCase().contains(query))) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread and only builds a list. The adapter is not
            // touched until publishResults.
            List<T> result = matching(allItems, constraint);
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. getItemCount adds the add row to the new size, so the row
            // stays after the narrowed items.
            visibleItems = (List<T>) results.values;
            notifyDataSetChanged();
        }
    }
}
