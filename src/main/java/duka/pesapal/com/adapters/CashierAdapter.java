/*
 * Shows cashiers in a list view, each row with name, phone, store name and initials, plus an arrow
 * that reports clicks through OnArrowClickListener. Rows are recycled through a view holder stored
 * as the view's tag. A letter header appears on a row only when no earlier row starts with the
 * same character, which is checked by scanning the rows above on every bind. The list passed to
 * the constructor backs both ArrayAdapter and the overridden getItem and getCount.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Cashier list that shows each first letter once, as a header on the first row in the list with it.
 */
public class CashierAdapter extends ArrayAdapter<Cashier> {

    /**
     * Static, so every instance inflates with the layout id given to the most recently constructed
     * adapter.
     */
    private static int layoutId;
    private LayoutInflater inflater;
    private ArrayList<Cashier> items;
    private OnArrowClickListener listener;

    /**
     * Entries are only ever added. Records letters whose header has been shown; the header goes
     * on the first row in the list with that letter, however often it is bound.
     */
    private Set<Character> uniqueInitials;

    public CashierAdapter(Context context, int layoutId, ArrayList<Cashier> listItems, OnArrowClickListener onArrowClickListener) {
        super(context, layoutId, listItems);
        this.items = listItems;
        uniqueInitials = new HashSet<>();
        this.layoutId = layoutId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(onArrowClickListener != null){
            listener = onArrowClickListener;
        }
    }

    private static class CashierViewHolder{
        TextView nameView;
        TextView phoneView;
        TextView storeView;
        TextView initialsLabel, initialsView;
        ImageView arrowView;

    }

    public interface OnArrowClickListener{
        void onArrowClick(int position, View view);
    }

    /**
     * Compares the exact first character, so 'a' and 'A' count as different letters. Example: for
     * Ann, Bob, Al, position 2 finds 'A' at row 0 and returns false. Each bind scans all earlier
     * rows, so the cost grows with position, and every earlier name must be non-empty.
     */
    private boolean isFirstWithInitial(int position, char initial){
        for(int i = 0; i < position; i++){
            if(items.get(i).getName().charAt(0) == initial){
                return false;
            }
        }
        return true;
    }

    private void onRowArrowClicked(int position, CashierViewHolder holder, View view){
        if(listener != null){
            listener.onArrowClick(position, holder.arrowView);
        }
    }

    @Override
    public Cashier getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CashierViewHolder holder;

        // For a new row, the child views are looked up once and kept in the tag, so recycled rows
        // skip findViewById.
        if(convertView == null){
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new CashierViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            holder.phoneView = convertView.findViewById(R.id.phone);
            holder.storeView = convertView.findViewById(R.id.store);
            holder.initialsLabel = convertView.findViewById(R.id.initals_tv);
            holder.initialsView = convertView.findViewById(R.id.initials);
            holder.arrowView = convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);

        } else {
            holder =  (CashierViewHolder) convertView.getTag();
        }

        Cashier cashier = getItem(position);
        Log.d("Cashier Adapter", new com.google.gson.Gson().toJson(cashier));

        holder.nameView.setText(cashier.getName());
        holder.phoneView.setText(cashier.getPhone());
        // The cashier's store must be non-null here.
        holder.storeView.setText(cashier.getStore().getName());
        holder.initialsLabel.setText(ReceiptUtils.getInitials(cashier.getName()));



        // An empty name throws here.
        char charAt = cashier.getName().charAt(0);
        if(!isFirstWithInitial(position, charAt)){
            Log.e("Cashier", "Character in set");
            holder.initialsView.setVisibility(View.GONE);
        }else {
            holder.initialsView.setVisibility(View.VISIBLE);
            holder.initialsView.setText(String.valueOf(charAt).toUpperCase());
            uniqueInitials.add(charAt);
        }

        Log.e("Cashieradapter", "Character is " + charAt);

        if(holder.arrowView != null){
            CashierViewHolder finalHolder = holder;
            // Set again on every bind so a recycled row reports its current position, not the one
            // it was first built for.
            holder.arrowView.setOnClickListener((view) -> onRowArrowClicked(position, finalHolder, view));
        }

        return convertView;
    }

}
