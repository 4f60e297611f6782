/*
 * Binds profit report rows to a RecyclerView. Each ProfitViewHolder looks up its four text views
 * once, and onBindViewHolder fills them from the ProfitReportItem at that position. setItems swaps
 * the whole list and redraws every row.
 */
package duka.pesapal.com.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;
import duka.pesapal.com.common.report.ProfitReportItem;
import duka.pesapal.com.util.InputValidator;

import java.util.ArrayList;

/**
 * One row per product of the profit report: name, selling price, buying cost and profit, in the
 * currency shown in the list's heading.
 */
public class ProfitItemAdapter extends RecyclerView.Adapter<ProfitItemAdapter.ProfitViewHolder> {

    private Activity activity;
    private ArrayList<ProfitReportItem> items;

    public ProfitItemAdapter(Activity activity, ArrayList<ProfitReportItem> items) {
        this.activity = activity;
        // The list is held by reference, not copied; changes made to it elsewhere show only after
        // a notify call.
        this.items = items;
    }

    public void setItems(ArrayList<ProfitReportItem> items) {
        this.items = items;
        // Without item-level change data, the whole list is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ProfitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = activity.getLayoutInflater().inflate(R.layout.profit_item, parent, false);
        return new ProfitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfitViewHolder holder, int position) {
        ProfitReportItem item = items.get(position);
        holder.nameView.setText(item.getProductName());
        holder.priceView.setText(formatAmount(item.getSellingPrice()));
        holder.costView.setText(formatAmount(item.getBuyingCost()));
        holder.profitView.setText(formatAmount(item.getProductProfit()));
    }

    @Override
    public int getItemCount() {
        // items must not be null, or this throws.
        return items.size();
    }

    /**
     * A missing figure shows as 0.
     */
    private static String formatAmount(Integer amount) {
        return InputValidator.formatAmount(amount == null ? 0 : amount);
    }

    static class ProfitViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView priceView;
        TextView costView;
        TextView profitView;

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        ProfitViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
            costView = itemView.findViewById(R.id.cost);
            profitView = itemView.findViewById(R.id.profit);
        }
    }
}
