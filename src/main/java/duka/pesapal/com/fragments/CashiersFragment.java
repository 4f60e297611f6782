/*
 * Lists the active cashiers and lets the user add, edit, reset the PIN of, or delete one, or pick
 * one while paying. The host activity sets the role. onAttach keeps a CashierActivity or
 * ManageActivity as the navigation listener and a PaymentActivity as the payment navigator. Under
 * PaymentActivity the add button is hidden, a payment row layout is used and a tapped row is
 * stored in PaymentActivity.cashierSelection. onCreateView builds the views, onActivityCreated
 * creates the static list and adapter, and onResume refills that list. Row actions come either
 * from the arrow's popup menu, whose PIN reset goes to the server, or from the context menu, whose
 * PIN reset is local.
 */
package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CashierActivity;
import duka.pesapal.com.activities.ManageActivity;
import duka.pesapal.com.activities.PaymentActivity;
import duka.pesapal.com.adapters.CashierAdapter;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.callbacks.TextListener;
import duka.pesapal.com.model.Cashier;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.SessionHelper;
import duka.pesapal.com.util.network.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashiersFragment extends Fragment implements CashierAdapter.OnArrowClickListener {

    /**
     * The adapter holds this same list instance. onResume therefore clears and refills it in place
     * instead of reassigning it, so the adapter keeps showing current data.
     */
    public static ArrayList<Cashier> cashiers;
    FloatingActionButton addButton;
    private CashierAdapter cashierAdapter;
    private ListView listView;
    private FrameLayout rootLayout;
    private ItemUpdateListener navigationListener;
    private TextListener paymentNavigator;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private Context context;
    /**
     * Holds the count returned by Store.countStores, which onAddClicked only compares with zero.
     */
    private Long storeId;
    /**
     * Row index that the context-menu actions read from and remove from cashiers.
     */
    private int selectedPosition;
    /**
     * Every path through the PIN-reset callbacks sets this to false.
     */
    boolean resetInProgress;

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, edit and add actions have no navigator until onAttach runs again.
        navigationListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // cashiers is null until setupAdapter runs from onActivityCreated, so this step depends on onActivityCreated having run
        // first.
        cashiers.clear();
        // Reloads from storage on each resume so cashiers edited or added in the form show up when
        // returning.
        cashiers.addAll(Cashier.getActiveCashiers(getContext()));

        // Only notifies once setupAdapter has created the adapter.
        if (cashierAdapter != null)
            cashierAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View view = inflater.inflate(R.layout.cashiers_list_payment, container, false);
        rootLayout = view.findViewById(R.id.cashiers_box);

        addButton = view.findViewById(R.id.add);

        // Method references keep the click handling in private methods below.
        addButton.setOnClickListener(this::onAddClicked);

        listView = view.findViewById(R.id.list);

        listView.setEmptyView(view.findViewById(R.id.empty));

        listView.setOnItemClickListener((parent, view1, position, id) -> onCashierClicked(parent, view1, position, id));

        return view;
    }

    protected void setupAdapter() {

        new SessionHelper(getActivity());

        cashiers = Cashier.getActiveCashiers(getContext());

        // The row layout depends on the host: payment screens use a payment-specific item layout.
        if (getActivity() instanceof PaymentActivity) {
            cashierAdapter = new CashierAdapter(getContext(), R.layout.cashier_payment_item, cashiers, this);

        } else {
            cashierAdapter = new CashierAdapter(getContext(), R.layout.cashier_item, cashiers, this);
        }

        listView.setAdapter(cashierAdapter);

    }

    @Override
    public void onArrowClick(int position, View anchorView) {
        //create popup menu
        PopupMenu popupMenu = new PopupMenu(getContext(), anchorView);

        //inflate menu options
        popupMenu.inflate(R.menu.menu_manage_cashiers);

        // The row position is captured when the popup opens; handlePopupMenuItem looks up
        // cashiers.get(position) when an item is chosen.
        popupMenu.setOnMenuItemClickListener(menuItem -> handlePopupMenuItem(position, menuItem));

        popupMenu.show();
    }

    private boolean handlePopupMenuItem(int position, MenuItem menuItem) {

        Cashier selectedCashier = cashiers.get(position);

        switch (menuItem.getItemId()) {

            // Opens the form with the local id; navigationListener is only set when the host is a
            // CashierActivity or ManageActivity.
            case R.id.action_edit:
                //open cashier form for editing.
                navigationListener.onItemUpdated(selectedCashier.id, "cashier.form");
                break;

            // The popup reset goes to the server with the cashier's online id, while the
            // context-menu reset works locally with the local id.
            case R.id.action_reset_pin:
                //reset cashier online
                resetPin(selectedCashier.getOnlineId());
                break;

            case R.id.action_delete:

                // Only the positive button deletes; the negative button dismisses the dialog
                // stored in the field.
                dialogBuilder = new AlertDialog.Builder(context);

                dialogBuilder.setTitle(getString(R.string.confirm_task))
                        .setPositiveButton(R.string.refund, (dialogInterface, i) -> deleteCashierFromPopup(selectedCashier, dialogInterface, i))
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialog.dismiss())
                        .setMessage(R.string.confirm_delete_cashier);

                dialog = dialogBuilder.create();
                dialog.show();
                break;

        }

        // Returning false reports the menu click as not consumed.
        return false;
    }

    private void deleteCashierFromPopup(Cashier selectedCashier, DialogInterface dialogInterface, int i) {
        //delete locally
        Cashier.removeCashier(context, selectedCashier.id);
        // Removing by object rather than index deletes the right entry even if positions shifted
        // while the dialog was open.
        cashiers.remove(selectedCashier);
        cashierAdapter.notifyDataSetChanged();
        Snackbar.make(rootLayout, R.string.item_removed, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();

        //hide add button on payment activity
        if (getActivity() instanceof PaymentActivity) {
            // addButton is already set because onCreateView runs before onActivityCreated.
            addButton.hide();
        }

        setupAdapter();
    }

    private void onAddClicked(View v) {

        //check that there is a store created before creating a cashier
        storeId = Store.countStores(getContext());

        // With zero stores a snackbar explains that a store is needed; with one or more the form
        // opens with id 0.
        if (storeId > 0) {
            navigationListener.onItemUpdated(0, "cashier.form");
        } else {
            Snackbar.make(rootLayout, R.string.cashiers_no_store, Snackbar.LENGTH_SHORT).show();
        }

    }

    private void onCashierClicked(AdapterView<?> parent, View view, int position, long id) {
        Cashier selectedCashier = cashiers.get(position);

        // Taps only do something under PaymentActivity; the selection is stored statically before
        // the navigator is told to move on.
        if (getActivity() instanceof PaymentActivity) {
            PaymentActivity.cashierSelection = selectedCashier;

            if (paymentNavigator != null) {
                paymentNavigator.onTransactionTypeSelected("cashier");
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.manage_stock_title);
        getActivity().getMenuInflater().inflate(R.menu.menu_manage_cashiers, menu);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The checks use getActivity() and are exclusive, so a host sets at most one of the two
        // listeners.
        if (getActivity() instanceof CashierActivity) {
            navigationListener = (CashierActivity) getActivity();
        } else if (getActivity() instanceof PaymentActivity) {
            paymentNavigator = (PaymentActivity) getActivity();
        } else if (getActivity() instanceof ManageActivity) {
            navigationListener = (ManageActivity) getActivity();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections are dispatched to every fragment, so only the one visible to the
        // user handles it and returns true.
        if (getUserVisibleHint()) {
            handleMenuAction(item.getItemId());
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void handleMenuAction(int selectedItemId) {
        //get selected cashier
        Cashier selectedCashier = cashiers.get(selectedPosition);

        switch (selectedItemId) {

            case R.id.action_edit:

                //open cashier form for editing.
                navigationListener.onItemUpdated(selectedCashier.id, "cashier.form");

                break;

            case R.id.action_reset_pin:

                //reset cashier pin
                Cashier.resetPin(getContext(), selectedCashier.id);
                Snackbar.make(rootLayout, R.string.cashier_pin_reset, Snackbar.LENGTH_SHORT).show();

                break;

            case R.id.action_delete:

                //confirm delete dialog
                dialogBuilder = new AlertDialog.Builder(getContext());

                dialogBuilder.setTitle(getString(R.string.confirm_task))
                        .setPositiveButton(R.string.refund, (dialogInterface, i) -> deleteCashier(selectedCashier, dialogInterface, i))
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialog.dismiss())
                        .setMessage(R.string.confirm_delete_cashier);

                dialog = dialogBuilder.create();
                dialog.show();

                break;
        }
    }

    private void deleteCashier(Cashier selectedCashier, DialogInterface dialogInterface, int i) {

        //delete locally
        Cashier.removeCashier(context, selectedCashier.id);
        // Unlike the popup path, this removes by selectedPosition, so it relies on that index
        // still matching the deleted cashier.
        cashiers.remove(selectedPosition);
        cashierAdapter.notifyDataSetChanged();
        Snackbar.make(rootLayout, R.string.item_removed, Snackbar.LENGTH_SHORT).show();
    }

    private void resetPin(int onlineId) {
        // Without a network only the offline snackbar is shown and no request is sent.
        if (ReceiptUtils.isNetworkAvailable(context)) {
            Snackbar.make(rootLayout, getString(R.string.working_wait), Snackbar.LENGTH_LONG).show();

            ApiService apiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);

            Call<JsonObject> call = apiService.resetCashierPin(onlineId);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // If the fragment was detached while the request ran, the UI calls are skipped
                    // because getString and the snackbar need an attached fragment.
                    if(getActivity() == null) { resetInProgress = false; return; }
                    JsonObject apiResponse = response.body();

                    if (apiResponse != null) {

                        // Success is decided by the "status" value inside the JSON body: 200 shows
                        // the success message, anything else shows the body's "message" text.
                        int statusCode = apiResponse.get("status").getAsInt();

                        if (statusCode == 200) {

                            resetInProgress = false;

                            Snackbar.make(rootLayout, getString(R.string.pin_reset_successfully), Snackbar.LENGTH_SHORT).show();

                        } else {
                            String message = apiResponse.get("message").getAsString();

                            Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT).show();
                        }

                    } else {
                        // Retrofit gives a null body for unsuccessful HTTP responses or an empty
                        // reply, and both are reported as a network error.
                        Snackbar.make(rootLayout, getString(R.string.error_network), Snackbar.LENGTH_SHORT).show();
                    }

                    resetInProgress = false;
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(getActivity() == null) { resetInProgress = false; return; }
                    Snackbar.make(rootLayout, getString(R.string.error_network), Snackbar.LENGTH_SHORT).show();
                    resetInProgress = false;
                }
            });
        } else {
            ReceiptUtils.showOfflineSnackbar(context, rootLayout);
        }
    }
}
