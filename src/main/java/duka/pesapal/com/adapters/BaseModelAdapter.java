/*
 * An ArrayAdapter of activity entries built with no layout resource, plus a shared static count
 * field; subclasses supply their own views.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import duka.pesapal.com.model.ActivityEntry;

public class BaseModelAdapter extends ArrayAdapter<ActivityEntry> {

    public static int count;

    protected BaseModelAdapter(Context context){
        super(context, 0);
    }
}
