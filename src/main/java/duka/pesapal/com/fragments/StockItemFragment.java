/*
 * Shows one stock entry: amount, quantity, recording user and date, with a toolbar installed as
 * the host's action bar. The host assigns the public stockItem before onActivityCreated runs; if
 * it is still null, the views are left empty. A refund button, hidden for entries whose sync is 0,
 * opens a confirmation dialog. Confirming hands the entry to the host through OnStockItemListener.
 * onAttach requires the host to implement that interface, and onDetach clears the reference.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import duka.pesapal.com.model.StockEntry;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.ParseException;

public class StockItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnStockItemListener listener;

    /**
     * Must be assigned by the host before onActivityCreated, which is the only place updateViews
     * is called.
     */
    public StockEntry stockItem;
    private TextView amountText, descriptionText, dateText, userText;
    private Button cancelButton;
    private Toolbar toolbar;
    private ActionBar actionBar;

    private Context context;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog confirmDialog;



    public StockItemFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stockitem, container, false);
        amountText = view.findViewById(R.id.amount);
        descriptionText = view.findViewById(R.id.description);
        dateText = view.findViewById(R.id.date);
        userText = view.findViewById(R.id.user);

        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        toolbar = view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        if (stockItem != null){
            updateViews();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected void updateViews(){
        // Entries with sync 0 get no refund button.
        if (stockItem.sync == 0){
            cancelButton.setVisibility(View.GONE);
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.activity_stock_update_title));


        // Amount is shown as the currency prefix plus the formatted amount; the description line
        // is the quantity label, a colon and the quantity.
        amountText.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(stockItem.amount)));
        descriptionText.setText(String.format("%s: %s", getString(R.string.stock_quantity), String.valueOf(stockItem.quantity)));
        // The user line, shown as name and phone in brackets, appears only when the account name
        // is non-empty. The account itself must not be null.
        if (!TextUtils.isEmpty(stockItem.account.name)){
            userText.setText(String.format("%s (%s)", stockItem.account.name, stockItem.account.phone));
        }

        try {
            // The entry's desc field holds a date in oldFormat. It is parsed and written back in
            // newFormat.
            String newDate = DateFormats.newFormat.format(DateFormats.oldFormat.parseObject(stockItem.desc));
            dateText.setText(newDate);
        } catch (ParseException e) {
            // the date stays empty when it cannot be parsed
        }

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton){

            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(getString(R.string.confirm_task))
                    .setPositiveButton(R.string.refund, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Forwards the displayed entry to the host. This relies on the
                            // fragment still being attached, because the listener is nulled in
                            // onDetach.
                            listener. onStockRefund(stockItem);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // confirmDialog refers to the dialog this fragment created most
                            // recently.
                            confirmDialog.dismiss();
                        }
                    })
                    .setMessage(R.string.confirm_stock);
            // Kept in a field so that the negative button can dismiss it.
            confirmDialog = dialogBuilder.create();
            confirmDialog.show();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            // A host that does not implement the interface fails here, with a message naming the
            // host.
            listener = (OnStockItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnStockItemListener");
        }
    }


    /**
     * Implemented by the host activity, which performs the refund for the entry it receives.
     */
    public interface OnStockItemListener {

        void onStockRefund(StockEntry stockEntry);
    }

}
