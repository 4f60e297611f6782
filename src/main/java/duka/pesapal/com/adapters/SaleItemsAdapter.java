/*
 * Lists the items of a sale, each row showing the name with quantity, any discount, and the total
 * with the currency prefix. Rows come from the layout given to the constructor, which must hold
 * the name, discount and amount views. Tapping a row reports its position to the click listener.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;

public class SaleItemsAdapter extends RecyclerView.Adapter<SaleItemsAdapter.ItemViewHolder> {

    /**
     * Each adapter keeps its own listener and layout, and its holders report to that listener.
     */
    private OnItemClickListener clickListener;
    private int layoutId;
    private Context context;
    private ArrayList<CartItem> items;

    public SaleItemsAdapter(Context context, int itemRow, ArrayList<CartItem> items, OnItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.layoutId = itemRow;
        this.clickListener = clickListener;

    }

    @Override
    public void onBindViewHolder(ItemViewHolder cvh, int position) {

        CartItem item = items.get(position);

        // Writes the default name into the item itself, so the caller's list keeps it after
        // binding.
        if(TextUtils.isEmpty(item.name)){
            item.name = context.getString(R.string.item);
        }

        // For example, a name of "Soap" with qty 2 shows "Soap x 2".
        cvh.nameView.setText(item.name + " x " + item.qty);
        // Only a positive discount shows in the discount view. Otherwise the view is cleared.
        if( item.discount > 0){
            cvh.discountView.setText(String.format("-%s", item.discount));
        } else {
            cvh.discountView.setText("");
        }
        // total is formatted by InputValidator and prefixed with the currency string from
        // ReceiptUtils.
        cvh.amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(item.total)));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Not static, so each holder can reach the enclosing adapter's listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView discountView;
        TextView amountView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            discountView = itemView.findViewById(R.id.discount);
            amountView = itemView.findViewById(R.id.amount);

            // The whole row is clickable, and clickListener must be non-null when a row is tapped.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports to the listener of the adapter that created this holder.
            clickListener.onItemClick(getLayoutPosition());
        }
    }

}
