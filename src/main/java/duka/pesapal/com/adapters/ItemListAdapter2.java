/*
 * Feeds a RecyclerView with Service rows built by ServiceViewHolder and forwards row clicks to the
 * hosting fragment. The adapter keeps its own copy of the caller's list. updateItems brings that
 * copy in line with a new list through remove, insert and move steps, each issuing the matching
 * fine-grained notify call so rows animate. When the host is a ServicesFragment, every item-count
 * query also switches between the fragment's list and its empty text.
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

public class ItemListAdapter2 extends RecyclerView.Adapter<ServiceViewHolder> implements ServiceViewHolder.OnPositionClickListener  {
    private ArrayList<Service> items = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private int layoutId;
    private Fragment fragment;
    private ServiceViewHolder.OnPositionClickListener listener;

    /**
     * A non-null fragment must implement ServiceViewHolder.OnPositionClickListener or the cast
     * throws ClassCastException; onServiceClick forwards through that listener, so clicks need a
     * fragment here.
     */
    public ItemListAdapter2(Context context, ArrayList<Service> items, int layoutId, Fragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        this.context = context;
        this.layoutId = layoutId;
        if (fragment != null) {
            this.fragment = fragment;
            this.listener = ((ServiceViewHolder.OnPositionClickListener) fragment);
        }
    }
    //replace values in an existing list
    private void insertItem(int position, Service service) {
        items.add(position, service);
        notifyItemInserted(position);
    }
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
        // Walks backwards so that removing index i leaves the indices still to be visited
        // unchanged.
        for (int i = items.size() - 1; i >= 0; i--) {
            Service product = items.get(i);
            if (!newModels.contains(product)) {
                removeItem(i);
            }
        }
    }
    /**
     * The order matters: removing first leaves only shared items, inserting then adds new ones at
     * their target index, and moving last fixes the order. Example: items [A,B,C] and new [C,A,D]:
     * removing B gives [A,C], inserting D at 2 gives [A,C,D], and moving A from 0 to 1 gives
     * [C,A,D]. Matching uses Service.equals through contains and indexOf.
     */
    public void updateItems(List<Service> newModels) {
        removeMissing(newModels);
        insertMissing(newModels);
        moveExisting(newModels);
    }
    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return new ServiceViewHolder(view, this.context, this);
    }
    /**
     * Swaps the contents without any notify call, so the RecyclerView shows the change only after
     * a later refresh.
     */
    public void replaceItems(ArrayList<Service> items){
        this.items.clear();
        this.items.addAll(items);
    }
    @Override
    public void onServiceClick(int serviceId) {
        listener.onServiceClick(serviceId);
    }

    @Override
    public int getItemCount() {
        // Runs on every count query, so the empty-state swap tracks the list size without the
        // fragment checking it; INVISIBLE keeps the list's layout space while the empty text
        // shows.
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
