/*
 * Serves contact suggestions to an autocomplete input by keeping two lists: allItems, the full set
 * given at construction, and filteredItems, the current matches. The shared ContactFilter builds a
 * new match list from allItems in performFiltering and swaps it into filteredItems in
 * publishResults. After that swap, getCount, getItem and getView all read the new list. Until a
 * filter first publishes, both fields point to the same list, so every contact is shown.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact suggestions for the name and phone inputs. The typed text is matched against name or
 * phone, and a row shows both. Positions refer to the matched list, so getContact returns the row
 * that was picked.
 */
public class ContactAdapter extends ArrayAdapter<Contact> {

    private LayoutInflater inflater;
    private int layoutId;
    private ArrayList<Contact> allItems;
    private List<Contact> filteredItems;
    /**
     * One filter per adapter; getFilter always hands back this instance.
     */
    private ContactFilter filter = new ContactFilter();

    public ContactAdapter(Context context, int resource, ArrayList<Contact> contacts) {
        super(context, resource, contacts);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = resource;
        this.allItems = contacts;
        this.filteredItems = contacts;
    }

    public Contact getContact(int position) {
        return filteredItems.get(position);
    }

    @Override
    public Contact getItem(int position) {
        // Reads from filteredItems instead of the superclass storage, so a position picked in the
        // drop-down maps to the matched row.
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        Contact contact = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.phone)).setText(contact.getPhone());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes the empty string, which every name or phone contains, so
            // all contacts with a non-null name or phone pass.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            List<Contact> result = new ArrayList<>();
            for (Contact contact : allItems) {
                // Only the name is lowercased; the phone is matched, as stored, against the
                // lowercased query. For example, typing "JU" gives "ju", which matches the name
                // "Juma".
                if ((contact.name != null && contact.name.toLowerCase().contains(query))
                        || (contact.phone != null && contact.phone.contains(query))) {
                    result.add(contact);
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // allItems is never changed, so a later, broader query can bring back rows dropped
            // here.
            filteredItems = (List<Contact>) results.values;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The picked row puts its name into the input; the caller then sets both fields.
            return ((Contact) resultValue).getName();
        }
    }
}
