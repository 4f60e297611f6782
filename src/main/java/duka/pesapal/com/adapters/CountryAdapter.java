/*
 * Shows a country name with its flag in a spinner. The flags array is read by position, so its
 * entries must line up with the countries list. buildView builds the closed view with the
 * constructor's layout, and drop-down rows use country_item, so both layouts need the country_logo
 * and country views.
 */
package duka.pesapal.com.adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import duka.pesapal.com.R;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<CharSequence> {

    private Activity activity;
    private List<CharSequence> items;
    /**
     * Entry n holds the drawable for country n, and getResourceId returns -1 when an entry has no
     * resource.
     */
    TypedArray flags;
    int layoutId;


    public CountryAdapter(Activity context, int resourceId, List<CharSequence> countries,
                          TypedArray flags) {
        super(context, resourceId, countries);
        this.activity = context;
        this.items = countries;
        this.flags = flags;
        layoutId = resourceId;
    }

    public View buildView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, since every closed-view row comes from the
        // same layout.
        View v = convertView != null? convertView :
                activity.getLayoutInflater().inflate(layoutId, parent, false);
        String item = items.get(position).toString();

        ImageView icon = (ImageView) v.findViewById(R.id.country_logo);
        TextView nameTxt = (TextView) v.findViewById(R.id.country);

        icon.setImageResource(flags.getResourceId(position, -1));
        nameTxt.setText(item);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // the drop-down always uses the country_item layout
        View v = convertView != null? convertView :
                activity.getLayoutInflater().inflate(R.layout.country_item, parent, false);
        // The text comes from toString, so any CharSequence works.
        String item = items.get(position).toString();

        ImageView icon = (ImageView) v.findViewById(R.id.country_logo);
        TextView nameTxt = (TextView) v.findViewById(R.id.country);

        icon.setImageResource(flags.getResourceId(position, -1));
        nameTxt.setText(item);

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner shows the selected country using the constructor's layout.
        return buildView(position, convertView, parent);
    }
}
