/*
 * Binds Service rows into a RecyclerView through ServiceViewHolder and passes arrow taps to a
 * ServicesFragment host. updateItems brings the adapter's own list in line with a new one by
 * removing, inserting and then moving entries, issuing one notify call per step. getItemAt exposes
 * that list by position. getItemCount also toggles the host fragment's empty-state views.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.fragments.ServicesFragment;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.viewholders.ServiceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SaleAdapter extends RecyclerView.Adapter<ServiceViewHolder> implements ServiceViewHolder.OnProductArrowClickListener {
    private ArrayList<Service> items = new ArrayList<>();
    private ArrayList<Service> sourceItems;
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private Fragment fragment;
    /**
     * Set only when the host is a ServicesFragment; with any other host, or none, arrow taps are
     * dropped.
     */
    private OnItemClickListener listener;
    public SaleAdapter(Context context, int layoutId, ArrayList<Service> items, Fragment fragment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // sourceItems is the caller's list itself, while items is a separate copy. getItemAt reads
        // items, so its positions match the rows shown.
        sourceItems = items;
        this.items.addAll(items);
        this.layoutId = layoutId;
        if (fragment != null) {
            this.fragment = fragment;
            if (fragment instanceof ServicesFragment) {
                listener = ((ServicesFragment)fragment);
            }
        }
    }
    //replace values in an existing list
    private void insertItem(int position, Service service) {
        items.add(position, service);
        notifyItemInserted(position);
    }
    /**
     * Each absent item goes in at its index in the new list. Because removeMissing already ran,
     * and given no duplicates in the new list, at least i items are present by then, so add(i)
     * stays in range.
     */
    private void insertMissing(List<Service> newModels) {
        int totalItems = newModels.size();
        for (int i = 0; i < totalItems; i++) {
            Service service =  newModels.get(i);
            if (!items.contains(service)) {
                insertItem(i, service);
            }
        }
    }
    private void moveItem(int fromPosition, int toPosition) {
        Service service = items.remove(fromPosition);
        items.add(toPosition, service);
        notifyItemMoved(fromPosition, toPosition);
    }
    /**
     * Runs from the last target index down. Once every position above t holds its final item, the
     * item for t must sit at or below t, so each move leaves the already placed higher positions
     * untouched.
     */
    private void moveExisting(List<Service> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            Service service = newModels.get(toPosition);
            int fromPosition = items.indexOf(service);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }
    private Service removeItem(int position) {
        final Service service = items.remove(position);
        notifyItemRemoved(position);
        return service;
    }
    private void removeMissing(List<Service> newModels) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Service product = items.get(i);
            if (!newModels.contains(product)) {
                removeItem(i);
            }
        }
    }
    public void updateItems(List<Service> newModels) {
        removeMissing(newModels);
        insertMissing(newModels);
        moveExisting(newModels);
    }
    public Service getItemAt(int position){
        return items.get(position);
    }
    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return  new ServiceViewHolder(view, context, this);
    }
    /**
     * Replaces the contents with no notify call; the rows change on screen only after a later
     * refresh.
     */
    public void replaceItems(ArrayList<Service> items){
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Called by the row's ServiceViewHolder; the position and view pass unchanged to the host's
     * onItemClick.
     */
    @Override
    public void onArrowClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position, view);
        }
    }

    @Override
    public int getItemCount() {
        // Toggles the host's empty text against the list on every count query; an empty list hides
        // the RecyclerView but keeps its layout space.
        if (fragment != null && fragment instanceof ServicesFragment) {
            if (items.size() == 0) {
                ((ServicesFragment) fragment).recyclerView.setVisibility(View.INVISIBLE);
                ((ServicesFragment) fragment).emptyText.setVisibility(View.VISIBLE);
            } else {
                ((ServicesFragment) fragment).emptyText.setVisibility(View.GONE);
                ((ServicesFragment) fragment).recyclerView.setVisibility(View.VISIBLE);
            }
        }
        return items.size();
    }
}
