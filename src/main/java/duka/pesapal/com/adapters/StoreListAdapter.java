/*
 * Lists Store entries in an ArrayAdapter, with an optional arrow on each row that reports its
 * position to a listener. getView inflates a fresh row on every call instead of reusing
 * convertView. Enabled stores get the configured layout with name and location; disabled stores
 * get the manage_lists layout with no data bound. Count and items come straight from the list
 * passed in.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Store;

import java.util.ArrayList;

public class StoreListAdapter extends ArrayAdapter<Store> {
    public interface OnArrowClickListener{
        void onArrowClick(int position, View view);
    }
    private static class StoreViewHolder{
        TextView name;
        TextView location;
        ImageView arrow;
    }
    private ArrayList<Store> items;
    /**
     * Static, so every StoreListAdapter inflates the layout given to the most recently constructed
     * one.
     */
    private static int layoutId;
    private LayoutInflater inflater;
    private OnArrowClickListener listener;

    public StoreListAdapter(Context context, int resource, ArrayList<Store> objects, OnArrowClickListener listener) {
        super(context, resource, objects);
        this.items = objects;
        this.layoutId = resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (listener != null) this.listener = listener;
    }
    /**
     * Passes the holder's arrow view instead of the clicked view; with no listener, taps do
     * nothing.
     */
    private void onActionClicked(int position, StoreListAdapter.StoreViewHolder holder, View view) {
        if (listener != null) {
            listener.onArrowClick(position, holder.arrow);
        }
    }
    @Override
    public Store getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so ids cannot tell rows apart.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final Store store = getItem(position);
        View view;
        if (store.enabled) {
            view = inflater.inflate(layoutId, parent, false);
            //find all views
            StoreListAdapter.StoreViewHolder storeViewHolder = new StoreListAdapter.StoreViewHolder();
            storeViewHolder.name = view.findViewById(R.id.name);
            storeViewHolder.location = view.findViewById(R.id.location);
            storeViewHolder.arrow = view.findViewById(R.id.arrow);
            // Only the select_store_item layout shows the name upper-cased; other layouts show it
            // as stored.
            if (layoutId == R.layout.select_store_item) {
                storeViewHolder.name.setText(store.getName().toUpperCase());
            } else {
                storeViewHolder.name.setText(store.getName());
            }
            storeViewHolder.location.setText(store.getLocation());
            // Layouts without an arrow view skip the click hookup; each lambda captures its own
            // position, so the listener gets the index bound here.
            if (storeViewHolder.arrow != null)
                storeViewHolder.arrow.setOnClickListener((v) -> onActionClicked(position, storeViewHolder, v));
        } else view = inflater.inflate(R.layout.manage_lists, parent, false);
        return view;
    }
}
