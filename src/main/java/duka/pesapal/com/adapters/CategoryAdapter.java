/*
 * Fills a spinner of categories from the ArrayAdapter's list. The closed view always uses the
 * category_item layout. In the drop-down, the first entry gets category_item_dash and the others
 * get category_item.
 */
package duka.pesapal.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {

    private Activity activity;

    public CategoryAdapter(Activity activity, int resourceId, ArrayList<Category> categories) {
        super(activity, resourceId, categories);
        this.activity = activity;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

            Category category = getItem(position);
            // A fresh view is inflated on each call and convertView is ignored, since a recycled
            // row could come from the other of the two layouts.
            View v = position == 0? activity.getLayoutInflater().inflate(R.layout.category_item_dash, parent, false)
                    : activity.getLayoutInflater().inflate(R.layout.category_item, parent, false);
            TextView nameTxt = (TextView) v.findViewById(R.id.name);
            nameTxt.setText(category.name);

        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);
        if (convertView == null) {
            // Reuse works here because this method only ever builds category_item rows.
            convertView = activity.getLayoutInflater().inflate(R.layout.category_item, parent, false);
        }

        TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
        nameTxt.setText(category.name);

        return convertView;
    }
}
