/*
 * Shows customers in a RecyclerView and updates them in place from a new list, notifying each
 * insert, removal and move so RecyclerView can animate each change. Row clicks come back from
 * CustomerViewHolder through onCustomerClick and go to the fragment as OnItemDismissedListener.
 * When the fragment is a CustomersFragment, each count request also switches between its list and
 * its empty view.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.fragments.CustomersFragment;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.util.viewholders.CustomerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemListAdapter extends RecyclerView.Adapter<CustomerViewHolder> implements CustomerViewHolder.CustomerClickListener{

    private final LayoutInflater inflater;
    /**
     * Holds a copy of the constructor's list, so changes come through updateItems rather than
     * through the caller's list.
     */
    private ArrayList<Customer> items = new ArrayList<>();
    private Set<Character> initials;
    private OnItemDismissedListener listener;

    private Fragment fragment;
    private int layoutId;
    private Context context;

    public ItemListAdapter(Context context, ArrayList<Customer> items, int resourceId, Fragment fragment){
        inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        this.context = context;
        layoutId = resourceId;
        if(fragment != null){
            this.fragment = fragment;
            // The fragment must implement OnItemDismissedListener, or this cast throws
            // ClassCastException. onCustomerClick needs this listener, so it needs a non-null
            // fragment.
            listener = (OnItemDismissedListener) fragment;
        }
        initials = new HashSet<>();
    }

    /**
     * The order matters: removing first leaves only items that stay, adding places new ones at
     * their target index, and moving fixes the rest. Example: [A,B,C] to [C,A,D] removes B to give
     * [A,C], inserts D at 2 to give [A,C,D], then moves A from 0 to 1 to give [C,A,D]. Items are
     * matched with Customer.equals.
     */
    public void updateItems(List<Customer> newItems){
        removeMissingItems(newItems);
        addMissingItems(newItems);
        moveItems(newItems);
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder viewHolder, int position) {
        Customer item = items.get(position);
        // An empty name throws here. The first item in the list with each letter gets false and
        // every later one gets true, whatever order rows are bound in.
        char charAt = item.getName().charAt(0);
        boolean seen = false;
        for(int i = 0; i < position && !seen; i++){
            seen = items.get(i).getName().charAt(0) == charAt;
        }
        if(seen){
            viewHolder.bind(item, true);
        }else {
            viewHolder.bind(item, false);
            initials.add(charAt);
        }
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(layoutId, viewGroup, false);
        return new CustomerViewHolder(view, context, this);
    }

    private void addItem(int position, Customer item){
        items.add(position, item);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition){
        final Customer item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    private Customer removeItem(int position){
        final Customer item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    private void addMissingItems(List<Customer> newItems){

        for(int i = 0, count = newItems.size(); i < count; ++i){
            final Customer item = newItems.get(i);

            // A linear lookup for each item, so this pass grows with the product of both list
            // sizes.
            if(!items.contains(item)){
                addItem(i, item);
            }

        }
    }

    private void moveItems(List<Customer> newItems){
        // Walks target positions from last to first. Each step looks up where the item sits now,
        // because earlier moves shift positions.
        for(int toPosition = newItems.size() - 1; toPosition >= 0; --toPosition){
            final Customer item = newItems.get(toPosition);
            final int fromPosition = items.indexOf(item);

            if(fromPosition >= 0 && fromPosition != toPosition){
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void removeMissingItems(List<Customer> newItems){
        // Walks backwards so removing an item does not shift the indices still to be visited.
        for(int i = items.size() - 1; i >= 0; --i){
            final Customer item = items.get(i);

            if(!newItems.contains(item)){
                removeItem(i);
            }
        }
    }

    @Override
    public void onCustomerClick(int position) {
        // The clicked position goes to onItemDismissed.
        listener.onItemDismissed(position);
    }

    @Override
    public int getItemCount() {

        if(fragment instanceof CustomersFragment){
            CustomersFragment customerFragment = (CustomersFragment) fragment;

            // Visibility is toggled on every count request, so it follows the list after each
            // update.
            if(items.size() == 0){
                customerFragment.recyclerView.setVisibility(View.INVISIBLE);
                customerFragment.emptyView.setVisibility(View.VISIBLE);

            }else{
                customerFragment.emptyView.setVisibility(View.GONE);
                customerFragment.recyclerView.setVisibility(View.VISIBLE);
            }
        }
        return items.size();
    }

    public interface OnItemDismissedListener{
        void onItemDismissed(int position);
    }
}
