/*
 * Shows activity entries in a RecyclerView and narrows them by keyword through its Filter. Rows
 * are inflated with data binding in onCreateViewHolder and filled by ActivityViewHolder, which
 * also gets the click listener. The filter keeps the list the adapter held when getFilter was
 * first called and searches that list on each run. publishResults then swaps the adapter's
 * displayed list for the result. Each getItemCount call also tells the empty-state listener
 * whether the displayed list is empty.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.OrderRowBinding;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.util.viewholders.ActivityViewHolder;

import java.util.ArrayList;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivityViewHolder> implements Filterable {

    private Context context;

    private OnEmptyStateListener emptyStateListener;
    private OnItemClickListener itemClickListener;
    public ArrayList<String> labels;
    ActivityFilter filter;
    /**
     * The list currently shown. publishResults replaces it with each filter result, so after
     * filtering it may be a narrowed list rather than the one passed in.
     */
    private ArrayList<ActivityEntry> activities;


    public ActivitiesAdapter(Context context, ArrayList<String> labels, ArrayList<ActivityEntry> activities, OnEmptyStateListener emptyStateListener, OnItemClickListener itemClickListener) {
        this.context = context;
        this.labels = labels;
        this.emptyStateListener = emptyStateListener;
        this.itemClickListener = itemClickListener;
        this.activities = activities;
    }

    @Override
    public void onBindViewHolder(final ActivityViewHolder holder, final int position) {
        holder.bind(activities.get(position));
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderRowBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.activity_item, parent, false);
        return new ActivityViewHolder(context, itemBinding,itemClickListener);
    }

    @Override
    public Filter getFilter() {

            // Built once and then reused, so it keeps the activities list from the first call.
            // Later searches start from that list, not from whatever the adapter currently shows.
            if (filter == null) {
                filter = new ActivityFilter(activities, labels);
            }

        return filter;
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count often, so the listener gets repeated calls with the same
        // value. It reports true whenever the count is zero.
        if (emptyStateListener != null) {
            emptyStateListener.onEmptyStateChanged(activities.size() <= 0);
        }
        return activities.size();
    }

    public interface OnEmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }



    public interface OnItemClickListener {
        void onEntryClicked(ActivityEntry entry);
    }


    private class ActivityFilter extends Filter {

        /**
         * Fixed at construction, and every search reads from this list. The labels argument is not
         * stored.
         */
        ArrayList<ActivityEntry> activities;

        ActivityFilter(ArrayList<ActivityEntry> activities, ArrayList<String> labels) {
            this.activities = activities;
        }

        //INVOKED IN A WORKER THREAD TO FILTER THE DATA ACCORDING TO THE CONSTRAINT.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must not be null, since toString is called on it. Matching uses the
            // lowercased term.
            String searchTerm = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            ArrayList<ActivityEntry> filterList;
            ArrayList<ActivityEntry> entires = activities;
            int count = entires.size();
            filterList = new ArrayList<ActivityEntry>(count);

            // "all" anywhere in the term, or an empty term, returns the unfiltered list object
            // itself rather than a copy.
            if(searchTerm.contains("all") || searchTerm.equals("")){
                filterList = activities;
            }else{
                ActivityEntry activityEntry;
                for (int i = 0; i < count; i++) {
                    activityEntry = entires.get(i);
                    Log.e("Activities Adapter c", "Constraint is " + constraint);
                    Log.e("Activities Adapter c", "Type is " + activityEntry.type);

                    // Keywords combine: a term may hold several, and each one adds its own type.
                    // For example, "sales and stock" keeps entries of type "sale" and of type
                    // "stock".
                    if (((searchTerm.contains("sales") && TextUtils.equals(activityEntry.type, "sale") ||
                        ((searchTerm.contains("pay") && TextUtils.equals(activityEntry.type, "pay_made"))) ||
                                ((searchTerm.contains("stock") && TextUtils.equals(activityEntry.type, "stock")))))) {

                        filterList.add(activityEntry);
                    }else{
                        // Only tried when the entry did not match above, so no entry is added
                        // twice. "customer" keeps every "pay_receive" entry and each sale whose
                        // contact has a non-empty phone, and a sale's contact must be non-null
                        // because its phone is read. For example, "customer pay" keeps "pay_made"
                        // through "pay" and "pay_receive" through "customer".
                        if (searchTerm.contains("customer")) {

                            if ((TextUtils.equals(activityEntry.type, "sale") &&
                                    (activityEntry.contact.phone != null) && !TextUtils.isEmpty(activityEntry.contact.phone))
                                        || TextUtils.equals(activityEntry.type, "pay_receive")) {

                                filterList.add(activityEntry);
                            }
                        }
                    }
                }
            }


            //POPULATE THE FILTERED ARRAYLIST
            results.values = filterList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //update data in adapter
            ActivitiesAdapter.this.activities = (ArrayList<ActivityEntry>) results.values;
            // Full refresh, since the result can differ in size and order from the previous list.
            notifyDataSetChanged();
        }


    }

}
