/*
 * Shows cashier names as plain text rows, reading from its own list rather than from
 * ArrayAdapter's storage.
 */
package duka.pesapal.com.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Cashier;

import java.util.List;

public class SimpleTextAdapter extends ArrayAdapter<Cashier> {

    private List<Cashier> items;
    private LayoutInflater inflater;

    public SimpleTextAdapter(Context context, List<Cashier> cashierList) {
        // No list is passed to ArrayAdapter, so its own storage stays empty and the overrides
        // below serve the data.
        super(context, R.layout.text_view);
        this.items = cashierList;
        inflater = LayoutInflater.from(context);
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
        // Ids come from each cashier's online id, so a row keeps its id when the list order
        // changes.
        return items.get(position).getOnlineId();
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. With a null parent,
        // the layout root's layout params are dropped.
        View view = inflater.inflate(R.layout.text_view, null);
        TextView textView = (TextView) view.findViewById(R.id.my_text_view);
        textView.setText(items.get(position).getName());
        return view;
    }


}
