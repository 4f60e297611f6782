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

import c.a.b.m;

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
     * The adapter holds this same list instance. O0 therefore clears and refills it in place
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
    private static AlertDialog dialog;
    private Context context;
    private Long storeId;
    private int selectedPosition;
    boolean resetInProgress;

    @Override
    public void B0() {
        super.B0();
        // After this, edit and add actions have no navigator until q0 runs again.
        navigationListener = null;
    }

    @Override
    public void O0() {
        super.O0();

        // cashiers is null until setupAdapter runs from n0, so this step depends on n0 having run
        // first.
        cashiers.clear();
        cashiers.addAll(Cashier.getActiveCashiers(B()));

        if (cashierAdapter != null)
            cashierAdapter.notifyDataSetChanged();
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View view = inflater.inflate(R.layout.cashiers_list_payment, container, false);
        rootLayout = view.findViewById(R.id.cashiers_box);

        addButton = view.findViewById(R.id.add);

        addButton.setOnClickListener(this::onAddClicked);

        listView = view.findViewById(R.id.list);

        listView.setEmptyView(view.findViewById(R.id.empty));

        listView.setOnItemClickListener((parent, view1, position, id) -> onCashierClicked(parent, view1, position, id));

        return view;
    }

    protected void setupAdapter() {

        new SessionHelper(u());

        cashiers = Cashier.getActiveCashiers(B());

        // Payment hosts get a different row layout from the other hosts.
        if (u() instanceof PaymentActivity) {
            cashierAdapter = new CashierAdapter(B(), R.layout.cashier_payment_item, cashiers, this);

        } else {
            cashierAdapter = new CashierAdapter(B(), R.layout.cashier_item, cashiers, this);
        }

        listView.setAdapter(cashierAdapter);

    }

    @Override
    public void onArrowClick(int position, View anchorView) {
        //create popup menu
        PopupMenu popupMenu = new PopupMenu(B(), anchorView);

        //inflate menu options
        popupMenu.inflate(R.menu.menu_manage_cashiers);

        // Popup actions act on the row whose arrow was tapped, not on selectedPosition.
        popupMenu.setOnMenuItemClickListener(menuItem -> handlePopupMenuItem(position, menuItem));

        popupMenu.show();
    }

    /**
     * This always returns false. The reset here goes online using the online id, while the menu
     * path resets locally using the local id.
     */
    private boolean handlePopupMenuItem(int position, MenuItem menuItem) {

        Cashier selectedCashier = cashiers.get(position);

        switch (menuItem.getItemId()) {

            case R.id.action_edit:
                //open cashier form for editing.
                navigationListener.onItemUpdated(selectedCashier.id, "cashier.form");
                break;

            case R.id.action_reset_pin:
                //reset cashier online
                resetPin(selectedCashier.getOnlineId());
                break;

            case R.id.action_delete:

                // The dialog is kept in a field so the cancel lambda can dismiss it.
                dialogBuilder = new AlertDialog.Builder(context);

                dialogBuilder.setTitle(Y(R.string.confirm_task))
                        .setPositiveButton(R.string.refund, (dialogInterface, i) -> deleteCashierFromPopup(selectedCashier, dialogInterface, i))
                        .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialog.dismiss())
                        .setMessage(R.string.confirm_delete_cashier);

                dialog = dialogBuilder.create();
                dialog.show();
                break;

        }

        return false;
    }

    private void deleteCashierFromPopup(Cashier selectedCashier, DialogInterface dialogInterface, int i) {
        //delete locally
        Cashier.removeCashier(context, selectedCashier.id);
        // Removes the cashier by object here, whereas the menu path removes by index.
        cashiers.remove(selectedCashier);
        cashierAdapter.notifyDataSetChanged();
        Snackbar.G(rootLayout, R.string.item_removed, Snackbar.LENGTH_SHORT).x();
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
        context = B();

        //hide add button on payment activity
        if (u() instanceof PaymentActivity) {
            addButton.l();
        }

        setupAdapter();
    }

    private void onAddClicked(View v) {

        //check that there is a store created before creating a cashier
        storeId = Store.countStores(B());

        if (storeId > 0) {
            // Passes 0 where the edit action passes the selected cashier's id.
            navigationListener.onItemUpdated(0, "cashier.form");
        } else {
            Snackbar.G(rootLayout, R.string.cashiers_no_store, Snackbar.LENGTH_SHORT).x();
        }

    }

    private void onCashierClicked(AdapterView<?> parent, View view, int position, long id) {
        Cashier selectedCashier = cashiers.get(position);

        if (u() instanceof PaymentActivity) {
            // The selection must be stored on PaymentActivity before notifying the navigator, so
            // the navigator can read it.
            PaymentActivity.cashierSelection = selectedCashier;

            if (paymentNavigator != null) {
                paymentNavigator.onItemSelected("cashier");
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.manage_stock_title);
        u().getMenuInflater().inflate(R.menu.menu_manage_cashiers, menu);
    }

    @Override
    public void q0(Context activity) {
        super.q0(activity);

        // Which listener gets set depends on the host class. Payment hosts get no
        // navigationListener, and any other host leaves both listeners null.
        if (u() instanceof CashierActivity) {
            navigationListener = (CashierActivity) u();
        } else if (u() instanceof PaymentActivity) {
            paymentNavigator = (PaymentActivity) u();
        } else if (u() instanceof ManageActivity) {
            navigationListener = (ManageActivity) u();
        }
    }

    @Override
    public boolean s0(MenuItem item) {
        if (a0()) {
            handleMenuAction(item.getItemId());
            return true;
        }

        return false;
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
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
                Cashier.resetPin(B(), selectedCashier.id);
                Snackbar.G(rootLayout, R.string.cashier_pin_reset, Snackbar.LENGTH_SHORT).x();

                break;

            case R.id.action_delete:

                //confirm delete dialog
                dialogBuilder = new AlertDialog.Builder(B());

                dialogBuilder.setTitle(Y(R.string.confirm_task))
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
        cashiers.remove(selectedPosition);
        cashierAdapter.notifyDataSetChanged();
        Snackbar.G(rootLayout, R.string.item_removed, Snackbar.LENGTH_SHORT).x();
    }

    private void resetPin(int onlineId) {
        // When offline no request is sent and only the offline snackbar is shown.
        if (ReceiptUtils.isNetworkAvailable(context)) {
            Snackbar.H(rootLayout, Y(R.string.working_wait), Snackbar.LENGTH_LONG).x();

            ApiService apiService = ReceiptUtils.createDefaultRetrofit().create(ApiService.class);

            Call<m> call = apiService.resetCashierPin(onlineId);

            call.enqueue(new Callback<m>() {
                @Override
                public void onResponse(Call<m> call, Response<m> response) {
                    // Retrofit returns a null body for unsuccessful HTTP responses, so that case
                    // falls through to the network error message.
                    m apiResponse = response.body();

                    if (apiResponse != null) {

                        // Success is decided by the status value inside the response body, where
                        // 200 means success. Any other value shows the body's message text.
                        int statusCode = apiResponse.r("status").d();

                        if (statusCode == 200) {

                            resetInProgress = false;

                            Snackbar.H(rootLayout, Y(R.string.pin_reset_successfully), Snackbar.LENGTH_SHORT).x();

                        } else {
                            String message = apiResponse.r("message").h();

                            Snackbar.H(rootLayout, message, Snackbar.LENGTH_SHORT).x();
                        }

                    } else {
                        Snackbar.H(rootLayout, Y(R.string.error_network), Snackbar.LENGTH_SHORT).x();
                    }

                    // resetInProgress is cleared on every completion path, including failures.
                    resetInProgress = false;
                }

                @Override
                public void onFailure(Call<m> call, Throwable t) {
                    Snackbar.H(rootLayout, Y(R.string.error_network), Snackbar.LENGTH_SHORT).x();
                    resetInProgress = false;
                }
            });
        } else {
            ReceiptUtils.showOfflineSnackbar(context, rootLayout);
        }
    }
}
