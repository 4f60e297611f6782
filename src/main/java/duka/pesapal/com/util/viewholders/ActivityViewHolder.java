/*
 * Shows one activity-feed entry in a RecyclerView row that is either a date header or a detail
 * line. bind stores the entry, and its visible flag picks the form. Detail rows show the amount,
 * the description, an icon chosen by type and the hour of creation, while header rows show only
 * the creation date. A tap on the row hands the last bound entry to the adapter's listener.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.ActivitiesAdapter;
import duka.pesapal.com.binding.OrderRowBinding;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActivityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{

    private ActivitiesAdapter.OnItemClickListener listener;

    private TextView timeView, titleView, subtitleView, dateView;

    private ImageView iconView;

    private Context context;
    private Group detailsGroup;
    private LinearLayout dateLayout;
    /**
     * Parses the stored timestamp text; outputFormat turns it into a weekday, month, day and year
     * header.
     */
    private SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private  SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.ENGLISH);
    /**
     * Set by bind and read by onClick, so a tap before any bind passes null.
     */
    ActivityEntry item;


    public ActivityViewHolder(Context context, OrderRowBinding viewHolder, ActivitiesAdapter.OnItemClickListener listener) {
        super(viewHolder.getRoot());
        viewHolder.getRoot().setOnClickListener(this);

        this.context = context;

        titleView = viewHolder.amount;
        subtitleView = viewHolder.desc;
        timeView = viewHolder.time;
        dateView = viewHolder.orderDate;
        iconView = viewHolder.productTypeIcon;
        dateLayout = viewHolder.headerContainer;
        detailsGroup = viewHolder.bodyContainer;

        this.listener = listener;

    }

    public void bind(ActivityEntry data) {
        item = data;

        // true makes a detail row; false makes the row a date header built only from created.
        if (data.visible) {
            dateLayout.setVisibility(View.GONE);
            detailsGroup.setVisibility(View.VISIBLE);

            // Only sales with a currency show it; every other row is prefixed with
            // getCurrencyPrefix(context) instead.
            if (TextUtils.equals("sale",data.type) && data.currency != null) {
                titleView.setText(data.currency + " " + InputValidator.formatAmount(data.amount));
            } else {
                titleView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(data.amount)));
            }

            Log.e("ActivityViewholder", "TYpe is "+data.type);
            subtitleView.setText(data.description);

            // The checks run in order with contains, so a type holding both "sale" and "pay" gets
            // the bag icon. "stock" must match exactly, and any other type leaves the icon as it
            // was.
            if (data.type.contains("sale")) {
                iconView.setBackgroundResource(R.drawable.bag_icon);
            } else if (data.type.contains("pay")) {
                iconView.setBackgroundResource(R.drawable.wallet_icon);
            } else if (data.type.equals("stock")) {
                iconView.setBackgroundResource(R.drawable.update_icon);
            }

            try {
                final SimpleDateFormat createdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                // A null or empty created leaves the time text unchanged.
                if (data.created != null && !data.created.isEmpty()) {
                    final SimpleDateFormat hourFormatter = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

                    // h:mm a gives a 12-hour clock with AM or PM and no leading zero on the hour,
                    // such as 9:05 PM.
                    String strHour = hourFormatter.format(createdDateFormat.parseObject(data.created));
                    timeView.setText(strHour);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {

            try {
                dateView.setText(outputFormat.format(inputFormat.parseObject(data.created)));
            } catch (ParseException e) {
                // an unparseable date leaves the header text unchanged
            }
            // Only one of the two layouts is visible at a time; both are set on every bind because
            // holders are reused for other entries.
            detailsGroup.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);


        }
    }


    @Override
    public void onClick(View v) {
        listener.onEntryClicked(item);
    }
}
