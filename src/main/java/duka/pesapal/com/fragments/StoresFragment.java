package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.h0;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.ManageActivity;
import duka.pesapal.com.activities.StoreActivity;
import duka.pesapal.com.adapters.StoreListAdapter;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.model.Store;

import java.util.ArrayList;

/**
 * Lists stores, with a per-row popup for edit and delete. Add and edit both go to the host as
 * "store.form"; id 0 means a new store.
 */
public class StoresFragment extends Fragment implements StoreListAdapter.OnArrowClickListener {
    private StoreListAdapter adapter;
    private ItemUpdateListener listener;
    private FrameLayout snackbarAnchor;
    FloatingActionButton addButton;
    private int selectedPosition;
    /**
     * Public and static, so one list is shared across instances. It is refilled in place because
     * the adapter holds this same list object.
     */
    public static ArrayList<Store> stores;
    private Context context;
    private static AlertDialog activeDialog;
    private AlertDialog.Builder dialogBuilder;
    private ListView listView;

    /**
     * Deletes by store.id in the database, then removes the row at selectedPosition. Both refer to
     * the row whose arrow was last tapped.
     */
    private void deleteStore(Store store, DialogInterface dialog, int id) {
        // remove selected item from the database
        Store.deleteStore(context, store.id);
        // Removal is by index, so selectedPosition must still match the row on screen.
        stores.remove(selectedPosition);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Snackbar.G(snackbarAnchor, R.string.item_removed, Snackbar.LENGTH_SHORT).x();
    }

    /**
     * handle contextual menu actions
     */
    private boolean handleMenuItem(MenuItem item) {
        // get store at selected position
        Store store = adapter.getItem(selectedPosition);
        // selectedPosition was set by onArrowClick just before this popup opened.
        switch (item.getItemId()) {
            case R.id.action_delete:
                // delete selected stores
                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(Y(R.string.confirm_task))
                        .setPositiveButton(R.string.refund, (dialog, id1) -> deleteStore(store, dialog, id1))
                        .setNegativeButton(R.string.cancel, (dialog, id2) -> activeDialog.dismiss())
                        .setMessage(R.string.confirm_delete_store);

                // activeDialog is static and always holds the most recently created dialog, which
                // the cancel button dismisses.
                activeDialog = dialogBuilder.create();
                // show the alert
                activeDialog.show();
                return true;
            case R.id.action_edit:
                Log.e("Stores fragment", "The store id is" + store.id);
                if (listener != null) {
                    listener.onItemUpdated(store.id, "store.form");
                } else {
                    Log.e("Storesfragment", "form listener is null");
                }
                return true;
            default:
                return false;
        }
    }

    private void onAddClicked(View v) {
        // Id 0 matches AddStoreFragment, which loads a store only for ids above 0.
        listener.onItemUpdated(0, "store.form");
    }

    @Override
    public void O0() {
        super.O0();
        // Refilled rather than reassigned, so the adapter keeps showing this list.
        stores.clear();
        stores.addAll(Store.listStores(B(), false));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onArrowClick(int position, View view) {
        selectedPosition = position;
        h0 popup = new h0(B(), view);
        popup.c(R.menu.menu_manage_items);
        Menu menu = popup.a();
        // The shared manage menu has a stock-validity item; it is hidden here so it is not offered
        // for stores.
        menu.findItem(R.id.action_stock_validity).setVisible(false);
        popup.d(item -> handleMenuItem(item));
        popup.e();
    }

    @Override
    public void n0(Bundle savedInstanceState) {
        super.n0(savedInstanceState);
        context = B();
        stores = Store.listStores(B(), false);
        adapter = new StoreListAdapter(B(), R.layout.store_item, stores, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void q0(Context context) {
        super.q0(context);
        try {
            // The host must be ManageActivity or StoreActivity, and the cast needs it to implement
            // ItemUpdateListener. A failed cast is only logged and leaves listener null.
            if (u() instanceof ManageActivity) {
                listener = (ManageActivity) u();
            } else {
                listener = (StoreActivity) u();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stores, container, false);
        snackbarAnchor = (FrameLayout) view.findViewById(R.id.stores_box);
        listView = (ListView) view.findViewById(R.id.stores_list);
        // set empty view
        listView.setEmptyView(view.findViewById(R.id.empty));
        // Add Footer view
        View footerView = new View(u());
        listView.addFooterView(footerView, null, true);
        addButton = (FloatingActionButton) view.findViewById(R.id.add);
        addButton.setOnClickListener(view1 -> {
            onAddClicked(view1);
        });
        return view;
    }

}
