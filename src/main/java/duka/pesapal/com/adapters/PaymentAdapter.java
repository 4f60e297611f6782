/*
 * Renders a mixed list in which each Payment is either a month header or a single payment, telling
 * them apart by isEntry. getViewTypeCount and getItemViewType split the rows into two recycling
 * pools, so getView only gets back a view inflated for the same kind. Headers show the month and
 * total; entries show the party, note, day and amount. Both kinds pass createdAt through
 * formatDate and prefix the amount with the currency prefix from ReceiptUtils.
 */
package duka.pesapal.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import duka.pesapal.com.R;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Payment history as made by Payment.fetchPayments: a month header (isEntry false) with the
 * month's total, followed by that month's payments. Headers use the platform two-line row and
 * payments use the given layout.
 */
public class PaymentAdapter extends ArrayAdapter<Payment> {

    /**
     * View type ids must lie between 0 and getViewTypeCount() minus one; these two cover that
     * range.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    /**
     * Parses the stored timestamp before monthFormat or dayFormat re-renders it.
     */
    private SimpleDateFormat createdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM, HH:mm", Locale.ENGLISH);

    public PaymentAdapter(Context context, int resource, ArrayList<Payment> payments) {
        super(context, resource, payments);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = resource;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isEntry ? TYPE_ENTRY : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked or selected; only payment rows react.
        return getItem(position).isEntry;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Payment payment = getItem(position);
        // Built before the branch because header totals and entry amounts use the same prefix and
        // formatting.
        String amount = String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(payment.amount));

        if (!payment.isEntry) {
            // A recycled view here is always a header row, since the view type keeps the two
            // layouts in separate pools.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(formatDate(payment.createdAt, monthFormat));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(amount);
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // The party's name when the payment has one, otherwise the user it was recorded for.
        String name = payment.contact != null && !TextUtils.isEmpty(payment.contact.name) ? payment.contact.name : payment.user;
        ((TextView) convertView.findViewById(R.id.user)).setText(name);
        ((TextView) convertView.findViewById(R.id.description)).setText(payment.note);
        ((TextView) convertView.findViewById(R.id.date)).setText(formatDate(payment.createdAt, dayFormat));
        ((TextView) convertView.findViewById(R.id.amount)).setText(amount);
        return convertView;
    }

    /**
     * createdAt is "yyyy-MM-dd HH:mm:ss"; text that does not parse is shown as it is.
     */
    private String formatDate(String createdAt, SimpleDateFormat format) {
        try {
            // Parses with the stored layout, then formats with the layout passed in, so one helper
            // serves both the month header and the day label.
            return format.format(createdFormat.parse(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }
}
