/*
 * Shows one saved Payment read-only and lets the user ask for it to be refunded. The caller sets
 * the public item and hideToolbar fields before the view exists. onCreateView looks up the views,
 * and onActivityCreated calls bindItem to fill them only when item is set. bindItem shows the
 * cancel button for items whose itemId is zero or less. That button opens a confirmation dialog
 * whose positive button hands item to the host activity's RefundListener.
 */
package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import duka.pesapal.com.R;
import duka.pesapal.com.util.DateFormats;
import duka.pesapal.com.model.Payment;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;

/**
 * Fragment for full payment details view.
 */
public class PaymentItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Held per instance. The negative button dismisses whichever dialog this fragment created
     * last.
     */
    private AlertDialog dialog;
    /**
     * When false, the fragment's toolbar becomes the activity's support action bar with an up
     * arrow, which requires the host to be an AppCompatActivity.
     */
    boolean hideToolbar;
    public Payment item;
    private RefundListener listener;
    private Context context;
    private TextView amountView, descriptionView;
    private TextView dateView;
    private TextView paidToView;
    private TextView userView;
    private Button cancelButton;
    private AlertDialog.Builder dialogBuilder;
    private Toolbar toolbar;
    private ActionBar actionBar;

    public PaymentItemFragment() {
    }

    /**
     * The dialog arguments are ignored; only the whole Payment is passed on to the listener.
     */
    private void confirmRefund(DialogInterface dialogInterface, int i) {
        listener.onRefund(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        listener = null;
    }

    protected void bindItem() {

        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setTitle(getString(R.string.activity_payment_title));
        }


        // A partyType of "customer" gives "paid by"; any other value, null included, gives "paid
        // to", since TextUtils.equals accepts nulls.
        paidToView.setText(TextUtils.equals("customer", item.partyType) ? R.string.paid_by : R.string.paid_to);
        // The button is only ever made visible here, so for other items its visibility is whatever
        // the layout sets.
        if (item.itemId <= 0) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The currency prefix and the formatted amount are joined with no separator in between.
        amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(item.amount)));
        descriptionView.setText(item.note);
        // Falls back to the free-text user when there is no contact, its name is empty or its id
        // is not positive. Otherwise the text reads as the contact name followed by the phone in
        // brackets.
        if (null == item.contact || TextUtils.isEmpty(item.contact.name) || item.contact.id <= 0) {
            Log.e("PaymentItemFragment", "Second option");
            userView.setText(item.user);
        } else {
            Log.e("PaymentItemFragment", "FIRST option");

            userView.setText(String.format("%s (%s)", item.contact.name, item.contact.phone));
        }

        try {
            // createdAt is parsed with the ISO pattern and reformatted as a day. If it does not
            // parse, the date view keeps its layout text.
            Object parsedDate = DateFormats.isoFormat.parseObject(item.createdAt);
            String date = DateFormats.dayFormat.format(parsedDate);
            dateView.setText(date);
        } catch (ParseException ignored) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        // Without an item nothing is bound, and every view keeps its layout defaults.
        if (item != null) {
            bindItem();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // A new builder and dialog are made on each tap. The dialog field keeps the latest
            // one, and the negative button dismisses it.
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(getString(R.string.confirm_task))
                    .setPositiveButton(R.string.refund, (dialogInterface, i) -> confirmRefund(dialogInterface, i))
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialog.dismiss())
                    .setMessage(R.string.confirm_payment);
            dialog = dialogBuilder.create();
            dialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (RefundListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_payment_item, container, false);

        amountView = view.findViewById(R.id.amount);
        descriptionView = view.findViewById(R.id.description);
        dateView = view.findViewById(R.id.date);
        paidToView = view.findViewById(R.id.paid_to);
        userView = view.findViewById(R.id.user);
        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        // Reassigned here because onDestroyView clears the listener while the fragment itself may
        // outlive its view.
        if (getActivity() instanceof RefundListener) {
            listener = (RefundListener) getActivity();
        }

        return view;
    }

    /**
     * The host activity implements this and decides how the refund of the passed Payment is
     * carried out.
     */
    public interface RefundListener {
        void onRefund(Payment payment);
    }

}
