/*
 * Shows suppliers in a filterable list. Each row has a letter header on the first row of each
 * initial, a signed balance, and either a due-date badge or the supplier's initials. filteredItems
 * holds what the rows show and starts as the same list passed in as allItems. NameFilter searches
 * allItems, and publishResults swaps filteredItems for the matches and notifies the view. Rows and
 * arrow clicks read filteredItems by position, so positions sent to the listener index the
 * filtered list.
 */
package duka.pesapal.com.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SupplierAdapter extends ArrayAdapter<Supplier> {
    public interface OnArrowClickListener {
        void onArrowClick(int position, View view);
    }
    private static class SupplierViewHolder {
        TextView name;
        TextView phone;
        TextView dueDate;
        TextView balance;
        TextView initials;
        ImageView arrow;
    }
    private NameFilter filter;
    private ArrayList<Supplier> filteredItems;
    private ArrayList<Supplier> allItems;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Static, so all instances inflate the layout of the most recently built adapter.
     */
    private static int layoutId;
    private Set<Character> seenInitials;
    private OnArrowClickListener listener;


    public SupplierAdapter(Context context, int resource, ArrayList<Supplier> objects, Fragment fragment) {
        super(context, resource, objects);
        filter = new NameFilter();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        this.context = context;
        allItems = objects;
        seenInitials = new HashSet<>();
        filteredItems = objects;
        this.layoutId = resource;
        this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The fragment must implement OnArrowClickListener or this cast throws ClassCastException;
        // without a fragment, taps are ignored.
        if (fragment != null) this.listener = ((OnArrowClickListener) fragment);
    }
    private void onActionClicked(int position, SupplierViewHolder holder, View view) {
        if (listener != null) {
            listener.onArrowClick(position, holder.arrow);
        }
    }
    @Override
    public Supplier getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }
    @Override
    public Filter getFilter() {
        return filter;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupplierViewHolder holder = null;
        // Rows are recycled: a view is inflated only when none is passed in, and its holder
        // travels in the view's tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(layoutId, parent, false);
            holder = new SupplierViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.dueDate = convertView.findViewById(R.id.due_date);
            holder.balance = convertView.findViewById(R.id.balance);
            holder.initials = convertView.findViewById(R.id.initials);
            holder.arrow = convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (SupplierViewHolder) convertView.getTag();
        }

        final Supplier item = getItem(position);
        String cName = item.getName();
        //show initials
        char initial = cName.charAt(0);
        // A letter header shows on the first row in the list with that initial, whatever order
        // rows are bound in, so it shows again on rebinding, scrolling back or filtering. The check is
        // case-sensitive, so 'a' and 'A' count as different letters.
        boolean seen = false;
        for (int i = 0; i < position && !seen; i++) {
            seen = getItem(i).getName().charAt(0) == initial;
        }
        if (seen) {
            holder.initials.setVisibility(View.GONE);
        } else {
            holder.initials.setVisibility(View.VISIBLE);
            String iStr = String.valueOf(initial);
            holder.initials.setText(iStr.toUpperCase());
            seenInitials.add(initial);
        }
        holder.name.setText(cName);//fullname
        holder.phone.setText(item.getPhone());//telephone
        String inits ="";//initials
        // Initials come from the trimmed name: its first letter and the letter after its first
        // space. For "  Ann Bo", firstWhiteSpace is 3 and lead is 2, so chars 2 and 6 give "AB". A
        // name with no inner space gives one letter.
        int firstWhiteSpace = item.name.trim().indexOf(" ");
        int lead = item.name.indexOf(item.name.trim());
        if (firstWhiteSpace > 0) {
            inits = ""+item.name.charAt(lead)+item.name.charAt(lead + firstWhiteSpace + 1);
        } else {
            inits = ""+item.name.charAt(lead);
        }
        // Suppliers in debt show a red negative balance and a due-date badge; a date that fails to
        // parse leaves the badge blank and logs the raw value. Other suppliers show a green
        // positive balance and put their initials, enlarged by 1.1, in the due-date view.
        if (item.inDebt) {
            // The amount is made absolute so the shown sign comes only from inDebt, not from the
            // stored value's sign.
            holder.balance.setText("-" + InputValidator.formatAmount(Math.abs(item.balance.doubleValue())));
            holder.balance.setTextColor(ContextCompat.getColor(context, R.color.red_unpaid));
            try {
                holder.dueDate.setText(ReceiptUtils.formatDateBadge(item.dueDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dueDate.setText("");
                DukaLog.logError("SupplierAdapter "+item.dueDate);
            }
        } else {
            SpannableString initialsString = new SpannableString(inits.toUpperCase());
            initialsString.setSpan(new RelativeSizeSpan(1.1f), 0, inits.length(), 0);
            holder.dueDate.setText(initialsString);
            holder.balance.setText("+" + InputValidator.formatAmount(Math.abs(item.balance.doubleValue())));
            holder.balance.setTextColor(ContextCompat.getColor(context, R.color.success));
        }
        ImageView finalIv = holder.arrow;
        if (finalIv != null) {
            // Kept final so the lambda can capture it; the click reports this row's position in
            // the filtered list.
            final SupplierViewHolder finalHolder = holder;
            finalIv.setOnClickListener((v) -> onActionClicked(position, finalHolder, v));
        }
        return convertView;
    }
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Matching is case-insensitive and finds the text anywhere in the name or phone, not
            // only at the start; an empty query keeps every supplier.
            String prefixString = prefix.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Reads the full list, so each search starts from every supplier instead of narrowing
            // the last result; Filter runs this step off the main thread.
            final List<Supplier> allItems = SupplierAdapter.this.allItems;
            final int count = allItems.size();

            final List<Supplier> newValues = new ArrayList<Supplier>(count);

            for (int i = 0; i < count; i++) {
                final Supplier item = allItems.get(i);
                String cName = item.name.toLowerCase();
                String phone = item.phone.toLowerCase();
                if (cName.contains(prefixString) || phone.contains(prefixString)) {
                    newValues.add(item);
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread with the matches; rows now come from this new list while
            // allItems stays whole for the next search.
            filteredItems = (ArrayList<Supplier>) results.values;
            notifyDataSetChanged();
        }
    }
}
