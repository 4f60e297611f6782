package duka.pesapal.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.OrderItem;
import duka.pesapal.com.util.InputValidator;

import java.util.ArrayList;

/**
 * The lines of one saved order: name, quantity, unit price, the discount when there is one, and
 * the amount paid for the line after the order's currency. Lines look the same for every payment
 * method.
 */
public class OrderItemsAdapter extends ArrayAdapter<OrderItem> {

    private LayoutInflater inflater;
    private int layoutId;
    private String currency;

    public OrderItemsAdapter(Context context, int resource, ArrayList<OrderItem> items, String currency, String paymentMethod) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = resource;
        this.currency = currency;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        OrderItem item = getItem(position);
        TextView nameView = convertView.findViewById(R.id.name);
        TextView qtyView = convertView.findViewById(R.id.qty);
        TextView priceView = convertView.findViewById(R.id.price);
        TextView discountView = convertView.findViewById(R.id.discount);
        TextView amountView = convertView.findViewById(R.id.amount);

        nameView.setText(item.name);
        // For example, qty 2 shows "x 2".
        qtyView.setText("x " + item.qty);
        priceView.setText(InputValidator.formatAmount(item.price == null ? 0 : item.price));
        discountView.setText(item.discount != null && item.discount > 0 ? String.format("-%s", InputValidator.formatAmount(item.discount)) : "");
        amountView.setText(String.format("%s %s", currency, InputValidator.formatAmount(item.paid == null ? 0 : item.paid)));
        return convertView;
    }
}
