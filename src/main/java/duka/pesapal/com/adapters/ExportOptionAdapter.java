package duka.pesapal.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import duka.pesapal.com.R;

/**
 * The export choices of the activity list. The given resource is not used: both the closed view
 * and the drop-down rows use category_item, like the duration spinner beside it.
 */
public class ExportOptionAdapter extends ArrayAdapter<String> {

    private Activity activity;

    public ExportOptionAdapter(Activity activity, int resourceId, String[] options) {
        super(activity, resourceId, options);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.category_item, parent, false);
        }
        TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
        nameTxt.setText(getItem(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
