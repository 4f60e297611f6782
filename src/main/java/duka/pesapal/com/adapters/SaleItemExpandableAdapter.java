/*
 * Drives an ExpandableListView of Summary2 rows where each group has exactly one child holding its
 * detail figures. A group row shows a Picasso-loaded image, the upper-cased title, an amount and
 * an expand indicator. The child row shows either sales figures or stock levels. The stockMode
 * flag, fixed at construction, picks the child layout and the group amount, so all recycled child
 * views of one adapter share one layout. Views are built only from groups, a copy of the caller's
 * list.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.model.ActivityEntry;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Summary2;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;

public class SaleItemExpandableAdapter extends BaseExpandableListAdapter {
    private ArrayList<Summary2> originalGroups;
    private ArrayList<Summary2> groups;
    private LayoutInflater inflater;
    private Context context;
    boolean stockMode;//so the child and group layout knows which layout to retrieve

    public SaleItemExpandableAdapter(Context context, ArrayList<Summary2> groups, boolean stockMode) {
        this.groups = new ArrayList<>();
        this.groups.addAll(groups);
        originalGroups = new ArrayList<>();
        originalGroups.addAll(groups);
        this.context = context;
        this.stockMode = stockMode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ActivityEntry getChild(int groupPosition, int childPosition) {
        // No child object backs the detail row; getChildView reads its figures from the group
        // instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group the position is always 0, so every child id is 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View childView, ViewGroup parent) {
        Summary2 group = getGroup(groupPosition);
            // Because stockMode never changes after construction, a recycled childView always
            // carries the holder type this branch casts its tag to.
            if (!stockMode) {
                ChildViewHolder viewHolder;
                if (childView == null) {
                    viewHolder = new ChildViewHolder();
                    childView = inflater.inflate(R.layout.activity_sale_item_item, parent, false);
                    viewHolder.soldTextView = childView.findViewById(R.id.sold);
                    viewHolder.balance = childView.findViewById(R.id.discount);
                    viewHolder.total = childView.findViewById(R.id.amount);

                    childView.setTag(viewHolder);
                } else
                    viewHolder = (ChildViewHolder) childView.getTag();

                //set the data
                viewHolder.soldTextView.setText(String.format(context.getString(R.string.sold_title), String.valueOf(group.minimumLevel)));
                // Total and balance each print as the currency prefix followed by the formatted
                // amount; the sold line fills sold_title with minimumLevel.
                viewHolder.total.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(group.total)));
                viewHolder.balance.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(group.balance)));
            } else { //stockMode
                // Stock rows put maximumLevel in the min view, reorderLevel in restock and rank in
                // max.
                StockViewHolder viewHolder;
                if (childView == null) {
                    viewHolder = new StockViewHolder();
                    childView = inflater.inflate(R.layout.activity_stock_item_item, parent, false);
                    viewHolder.slowMoving = childView.findViewById(R.id.min);
                    viewHolder.reorder = childView.findViewById(R.id.restock);
                    viewHolder.fastMoving = childView.findViewById(R.id.max);
                    childView.setTag(viewHolder);
                } else viewHolder = (StockViewHolder) childView.getTag();
                //set the data;
                viewHolder.slowMoving.setText(String.valueOf(group.maximumLevel));
                viewHolder.reorder.setText(String.valueOf(group.reorderLevel));
                viewHolder.fastMoving.setText(String.valueOf(group.rank));
            }
            return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;//one child only per section
    }

    @Override
    public Summary2 getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports them as stable, so they hold only
        // while the groups list keeps its order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {
        Summary2 group = getGroup(groupPosition);
        // A fresh holder is made on each call, but the tagged holder replaces it whenever a
        // recycled view is passed in.
        GroupViewHolder viewHolder = new GroupViewHolder();
        if (groupView == null) {
            //inflate the group ui
            groupView = inflater.inflate(R.layout.activity_sale_item, parent, false);
            //find all view elements
            viewHolder.name = groupView.findViewById(R.id.name);
            viewHolder.productIv = groupView.findViewById(R.id.img);
            viewHolder.indicator = groupView.findViewById(R.id.indicator);
            viewHolder.total = groupView.findViewById(R.id.amount);
            groupView.setTag(viewHolder);
        } else
            viewHolder = (GroupViewHolder) groupView.getTag();

        //bind the layout elements with data
        //1. Show the current image

        RequestCreator requestCreator;
        // A group with a detail value loads a remote image from Product.imageBaseUrl plus that
        // value and shows the camera placeholder meanwhile; otherwise the built-in camera icon
        // loads.
        if (!TextUtils.isEmpty(group.detail)) {
            String imageUrl = Product.imageBaseUrl + group.detail;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                requestCreator = Picasso.get()
                        .load(imageUrl);
            } else {
                requestCreator = Picasso.get()
                        .load(imageUrl);
            }
            requestCreator.placeholder(R.drawable.ic_product_camera);
        } else {
            //set the default image
            requestCreator = Picasso.get()
                    .load(android.R.drawable.ic_menu_camera);
        }

        // Both kinds of request are scaled to 100 by 100 pixels; Picasso loads them
        // asynchronously, so the image view fills in after the row is returned.
        requestCreator.resize(100, 100);
        requestCreator.into(viewHolder.productIv);

        //2. title and price
        viewHolder.name.setText(group.title.toUpperCase());
        // Sales mode shows the amount after the getCurrencyPrefix prefix. Stock mode shows the raw
        // quantity with no prefix.
        if (!stockMode) {
            viewHolder.total.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(group.paid)));
        } else {
            viewHolder.total.setText(String.valueOf(group.quantity));
        }
        // The indicator is set on every bind from the expanded state, since a recycled view still
        // holds the previous group's icon.
        if (isExpanded)
            viewHolder.indicator.setImageResource(R.drawable.ic_expand_less_grey_500_24dp);
        else
            viewHolder.indicator.setImageResource(R.drawable.ic_expand_more_grey_500_24dp);
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so taps on the detail row reach any child click listener.
        return true;
    }

    /**
     * Each holder caches its looked-up views in the row's tag so recycled rows skip findViewById.
     */
    private static class StockViewHolder {
        TextView slowMoving;
        TextView fastMoving;
        TextView reorder;
    }

    private static class ChildViewHolder {
        TextView soldTextView;//quantityTxt sold
        TextView balance;//discount
        TextView total;//amount
    }

    private static class GroupViewHolder {
        TextView name;//title
        TextView total;//amount
        ImageView productIv;
        ImageView indicator;
    }
}
