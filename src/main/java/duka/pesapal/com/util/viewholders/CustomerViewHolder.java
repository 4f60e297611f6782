/*
 * Shows one customer in a RecyclerView row: name, phone, the absolute balance colored by its sign,
 * and a badge holding either the name's initials or a due date. bind fills the views and keeps the
 * customer, so that onClick can pass its id to the listener. That listener is the adapter given to
 * the constructor.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.ItemListAdapter;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CustomerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = CustomerViewHolder.class.getSimpleName();
    private Context context;
    private Customer customer;
    private TextView nameView, phoneView, dueDateView, balanceView, initialsView;
    /**
     * Null when no adapter was passed, in which case clicks do nothing.
     */
    private CustomerClickListener listener;

    public CustomerViewHolder(View v, Context context, ItemListAdapter adapter) {
        super(v);
        new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


        this.context = context;
        v.setOnClickListener(this);

        nameView = (TextView) v.findViewById(R.id.name);
        phoneView = (TextView) v.findViewById(R.id.phone);
        dueDateView = (TextView) v.findViewById(R.id.due_date);
        balanceView = (TextView) v.findViewById(R.id.balance);
        initialsView = (TextView) v.findViewById(R.id.initials);

        if (adapter != null) {
            // ItemListAdapter is assigned here as a CustomerClickListener, so the adapter
            // implements that interface.
            this.listener = adapter;
        }
    }

    public void bind(Customer customer, boolean isListView) {
        this.customer = customer;
        nameView.setText(customer.name);
        phoneView.setText(customer.phone);
        // The sign is dropped from the text and shown by color instead, so -250 and 250 read the
        // same.
        balanceView.setText(InputValidator.formatAmount(Math.abs(customer.balance)));

        // first letter of the name, plus the first letter after the first space if any
        String initials = "";
        // The trimmed name must be non-empty or charAt(0) throws. "Ab Cd" gives "AC".
        String trimmedName = customer.name.trim();
        int index = trimmedName.indexOf(" ");
        // Because the name is trimmed, a space found is never the last character, so index+1 stays
        // in range.
        if (index > 0){
            initials += trimmedName.charAt(0);
            initials += trimmedName.charAt(index+1);
        }else {
            initials += trimmedName.charAt(0);
        }



        // Only a negative balance can show a due date, which replaces the initials in the badge,
        // and the balance turns red. A positive balance uses the success color and a zero balance
        // gray, both with initials.
        if (customer.balance < 0) {
            balanceView.setTextColor(ContextCompat.getColor(context, R.color.red_unpaid));


            if (customer.dueDate == null) {
                dueDateView.setText(initials.toUpperCase());
            }else {
                // If parsing fails, the badge is left empty.
                try {
                    dueDateView.setText(ReceiptUtils.formatDateBadge(customer.dueDate));
                } catch (ParseException e) {
                    Log.d(TAG, e.toString());
                    dueDateView.setText("");
                }
            }


        } else if (customer.balance > 0) {

            dueDateView.setText(initials.toUpperCase());
            balanceView.setTextColor(ContextCompat.getColor(context,R.color.success));

        }else {
            dueDateView.setText(initials.toUpperCase());
            balanceView.setTextColor(ContextCompat.getColor(context, R.color.list_item_gray));

        }

        // Outside list mode, a second badge shows only the name's first character, upper-cased.
        if (!isListView) {
            initialsView.setVisibility(View.VISIBLE);
            initialsView.setText(String.valueOf(customer.name.charAt(0)).toUpperCase());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCustomerClick(customer.getId());
        }
    }

    public interface CustomerClickListener {
        void onCustomerClick(int customerId);
    }
}
