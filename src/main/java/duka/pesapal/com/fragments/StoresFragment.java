/*
 * Lists saved stores and routes add, edit and delete actions. onActivityCreated loads the list
 * with Store.listStores and wraps it in a StoreListAdapter that reports arrow taps back to this
 * fragment, and each onResume reloads that same list. An arrow tap records the row position and
 * opens a popup. Its delete item asks for confirmation and then removes the store from the
 * database and the list. Its edit item passes the store id to the host's ItemUpdateListener with
 * "store.form", and the add button sends id 0 with the same tag.
 */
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

import androidx.appcompat.widget.PopupMenu;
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

public class StoresFragment extends Fragment implements StoreListAdapter.OnArrowClickListener {
    private StoreListAdapter adapter;
    private ItemUpdateListener listener;
    private FrameLayout snackbarAnchor;
    FloatingActionButton addButton;
    /**
     * Position of the row whose arrow was tapped; handleMenuItem and deleteStore both read it, so
     * onArrowClick must set it first.
     */
    private int selectedPosition;
    /**
     * Each instance's own list, which its adapter shows. It is refilled in place because the
     * adapter holds this same list object.
     */
    public ArrayList<Store> stores;
    private Context context;
    private AlertDialog activeDialog;
    private AlertDialog.Builder dialogBuilder;
    private ListView listView;

    /**
     * Deletes by store.id in the database but removes from the list by selectedPosition, so both
     * must refer to the same row for the list to match the database.
     */
    private void deleteStore(Store store, DialogInterface dialog, int id) {
        // remove selected item from the database
        Store.deleteStore(context, store.id);
        stores.remove(selectedPosition);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Snackbar.make(snackbarAnchor, R.string.item_removed, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * handle contextual menu actions
     */
    private boolean handleMenuItem(MenuItem item) {
        // get store at selected position
        Store store = adapter.getItem(selectedPosition);
        switch (item.getItemId()) {
            case R.id.action_delete:
                // delete selected stores
                dialogBuilder = new AlertDialog.Builder(context);
                // The positive button runs deleteStore with the store captured when the menu item
                // was chosen; nothing is deleted until it is pressed.
                dialogBuilder.setTitle(getString(R.string.confirm_task))
                        .setPositiveButton(R.string.refund, (dialog, id1) -> deleteStore(store, dialog, id1))
                        .setNegativeButton(R.string.cancel, (dialog, id2) -> activeDialog.dismiss())
                        .setMessage(R.string.confirm_delete_store);

                // activeDialog always holds this fragment's most recently created dialog, which
                // the cancel button dismisses.
                activeDialog = dialogBuilder.create();
                // show the alert
                activeDialog.show();
                return true;
            case R.id.action_edit:
                Log.e("Stores fragment", "The store id is" + store.id);
                // When onAttach found no listener, edit only logs and does nothing else.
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
        // Sends id 0 under the same "store.form" tag that edit uses with an existing store id.
        listener.onItemUpdated(0, "store.form");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that stores saved from the form appear on return;
        // onActivityCreated has already created stores before the first resume.
        stores.clear();
        stores.addAll(Store.listStores(getContext(), false));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onArrowClick(int position, View view) {
        selectedPosition = position;
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.menu_manage_items);
        Menu menu = popup.getMenu();
        // The shared menu resource has a stock validity item, and handleMenuItem has no case for
        // it, so it is hidden here.
        menu.findItem(R.id.action_stock_validity).setVisible(false);
        popup.setOnMenuItemClickListener(item -> handleMenuItem(item));
        popup.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        stores = Store.listStores(getContext(), false);
        // This fragment is passed as the adapter's OnArrowClickListener, which is how arrow taps
        // reach onArrowClick.
        adapter = new StoreListAdapter(getContext(), R.layout.store_item, stores, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // ManageActivity is used when it is the host, and any other host is cast to
            // StoreActivity; a failing cast only prints the trace and leaves listener null.
            if (getActivity() instanceof ManageActivity) {
                listener = (ManageActivity) getActivity();
            } else {
                listener = (StoreActivity) getActivity();
            }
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
        View view = inflater.inflate(R.layout.stores, container, false);
        snackbarAnchor = (FrameLayout) view.findViewById(R.id.stores_box);
        listView = (ListView) view.findViewById(R.id.stores_list);
        // set empty view
        listView.setEmptyView(view.findViewById(R.id.empty));
        // Add Footer view
        View footerView = new View(getActivity());
        listView.addFooterView(footerView, null, true);
        addButton = (FloatingActionButton) view.findViewById(R.id.add);
        addButton.setOnClickListener(view1 -> {
            onAddClicked(view1);
        });
        return view;
    }

}
