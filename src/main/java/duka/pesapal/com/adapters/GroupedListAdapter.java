/*
 * Shows products or services as an expandable list in which every group has exactly one child, and
 * both are built from the same item. Group rows are bound by CartItemView in group mode with
 * bindItem, and child rows in its other mode with setItem. Each call passes the quantity listener
 * and the group position. The adapter keeps a full list and a visible list: ItemFilter searches
 * the full one and replaces the visible one, either by name and serial text or by a "cat:"
 * category id.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.viewholders.CartItemView;

import java.util.ArrayList;
import java.util.List;

public class GroupedListAdapter<T> extends BaseExpandableListAdapter implements Filterable {

    /**
     * Public so callers can run it directly; getFilter returns this same instance.
     */
    public ItemFilter filter = new ItemFilter();
    private Context context;
    /**
     * Starts as the constructor's list itself, so both fields point to one list until the first
     * filter result arrives.
     */
    private ArrayList<T> allItems = new ArrayList<>();
    private List<T> visibleItems = new ArrayList<>();
    /**
     * Replaced on every group or child view, so it only refers to the most recently built row.
     */
    private CartItemView childHolder;
    private CartItemView.CartQuantityListener listener;

    public GroupedListAdapter(Context context, ArrayList<T> items, CartItemView.CartQuantityListener listener) {
        this.context = context;
        allItems = items;
        visibleItems = items;
        this.listener = listener;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: the single child of each group is the group's own item.
        return visibleItems.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Object child = getChild(groupPosition, childPosition);

        // A new CartItemView is made on each call; whether convertView is reused is up to
        // inflateView.
        childHolder = new CartItemView(context, false, listener, groupPosition);
        View view = childHolder.inflateView(convertView);
        childHolder.setItem(child);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Passing groupPosition twice still returns the group's item, since getChild reads only
        // the first argument.
        final Object item = getChild(groupPosition, groupPosition);

        childHolder = new CartItemView(context, true, listener, groupPosition);
        View view = childHolder.inflateView(convertView);

        childHolder.bindItem(item);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and these change whenever the filter changes the visible list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must not be null, since toString is called on it. The search ignores case
            // because names and serials are lowercased too.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            List<T> filteredList = new ArrayList<>();
            List<T> matches;

            if (!filterString.isEmpty()) {
                // "cat:" is matched anywhere, case-insensitively. "cat:12" keeps category 12 and
                // "cat:0" shows everything. Text without a category number after the prefix is
                // searched by name or serial instead.
                Integer parsedCatId = parseCategoryId(filterString);
                if (parsedCatId == null) {

                    // match by name or serial
                    for (T item : allItems) {

                        // Anything that is not a Product is cast to Service here, so T must be one
                        // of these two types. Example: "soap" keeps a Product named "Bar Soap", or
                        // one whose serial contains "soap".
                        if (item instanceof Product) {

                            Product product = (Product) item;
                            if (product.getName().toLowerCase().contains(filterString)
                                    || product.getSerial().toLowerCase().contains(filterString)) {

                                filteredList.add(item);
                            }
                        } else {

                            Service service = (Service) item;
                            if (service.getName().toLowerCase().contains(filterString)
                                    || service.getSerial().toLowerCase().contains(filterString)) {

                                filteredList.add(item);

                            }
                        }

                    }
                    matches = filteredList;
                    // filter by category id
                } else {

                    int catId = parsedCatId;

                    if (catId != 0) {
                        for (T item : allItems) {
                            // Unlike the name search, items of any other type are skipped here
                            // rather than cast.
                            if (item instanceof Product) {
                                Product product = (Product) item;
                                if (product.getCategoryId() == catId) {

                                    filteredList.add(item);
                                }

                            } else if (item instanceof Service) {

                                Service service = (Service) item;
                                if (service.getCatId() == catId) {

                                    filteredList.add(item);
                                }
                            }
                        }

                        matches = filteredList;

                    } else {

                        // category 0 shows the full list
                        matches = allItems;
                    }

                }

            } else {

                // An empty term shows every item.
                matches = allItems;
            }

            results.values = matches;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Only swaps the visible list; this method makes no notify call of its own.
            visibleItems = (ArrayList<T>) results.values;
        }

        private Integer parseCategoryId(String filterString) {
            // The prefix can follow other text: for "shoes cat:3" the prefix starts at index 6 and
            // "3" is parsed.
            int start = filterString.indexOf("cat:");
            if (start < 0) {
                return null;
            }
            try {
                // The rest after the prefix, once trimmed, must be a whole integer. "cat: 5 "
                // gives 5, while "cat:5x" or "cat:" throws NumberFormatException and returns null,
                // which sends the term to the name search.
                return Integer.parseInt(filterString.substring(start + 4).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
