/*
 * Lists products with an arrow on each row and narrows them through an android.widget.Filter. The
 * filtering runs off the main thread using ClickableAdapter.matching over the full list. The
 * result then replaces the visible list on the main thread, followed by a full refresh. Arrow taps
 * go straight to the listener, carrying the position in the visible list.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.model.Product;
import duka.pesapal.com.util.viewholders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows whose arrow reports its position and view to a ProductItemListener, which opens a
 * menu for that row. The list can be narrowed by "cat:<id>" or by name/serial text; positions
 * and getItem refer to the narrowed list.
 */
public class ActionAdapter extends RecyclerView.Adapter<ItemViewHolder<Product>>
        implements Filterable, ItemViewHolder.OnItemArrowClickListener {

    private Context context;
    private int layoutId;
    private ArrayList<Product> allItems;
    private List<Product> visibleItems;
    private ProductItemListener listener;
    private ProductFilter filter = new ProductFilter();

    public ActionAdapter(Context context, int layoutId, ArrayList<Product> items, ProductItemListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        // Both start as the caller's list, so refilling it in place shows after a notify.
        this.allItems = items;
        this.visibleItems = items;
        this.listener = listener;
    }

    /**
     * position indexes the narrowed list, so a position reported by onMenuClick must be read
     * through this method, not from the caller's list.
     */
    public Product getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public ItemViewHolder<Product> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The adapter passes itself as the holder's arrow listener, with no fragment and no toggle
        // listener.
        return new ItemViewHolder<>(view, context, null, this, null);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder<Product> holder, int position) {
        holder.bind(visibleItems.get(position));
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onArrowClick(int position, View view) {
        // There is no null check, so the listener given to the constructor must not be null.
        listener.onMenuClick(position, view);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public interface ProductItemListener {
        void onMenuClick(int position, View view);
    }

    private class ProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Product> result = ClickableAdapter.matching(allItems, constraint);
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After a narrowing filter this is a new list, so in-place changes to the caller's
            // list show only once the filter is cleared. Clearing works because matching then
            // hands back the caller's list itself.
            visibleItems = (List<Product>) results.values;
            notifyDataSetChanged();
        }
    }
}
