/*
 * Lists the current store's services in a RecyclerView, and its behaviour depends on the host
 * activity. Under ReportActivity it shows SaleAdapter report rows. Under StockActivity it uses
 * ItemListAdapter2, whose row taps open the service form through the navigator. Under any other
 * host it uses SaleAdapter with an edit/delete popup, plus an add button that opens
 * AddServiceActivity. onCreateView picks a list or a two-column grid from the "orientation"
 * preference and wires the activity's search view. onActivityCreated loads the store id, fills the
 * static services list and builds the adapter. onResume reloads the list from storage, and search
 * filters it by name or serial into whichever adapter exists.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.AddServiceActivity;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.activities.Stock.StockActivity;
import duka.pesapal.com.adapters.ItemListAdapter2;
import duka.pesapal.com.adapters.SaleAdapter;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.SessionHelper;
import duka.pesapal.com.util.viewholders.ServiceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServicesFragment extends ListFragment implements View.OnClickListener, SaleAdapter.OnItemClickListener,
        ServiceViewHolder.OnPositionClickListener {

    public RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutCompat listBox;
    Store storeSettings;
    /**
     * Built only when the host is StockActivity.
     */
    private ItemListAdapter2 stockAdapter;
    /**
     * Static, so every instance shares one list. onActivityCreated replaces it, and onResume refills it in place.
     */
    public static ArrayList<Service> services;
    public TextView emptyText;
    /**
     * Built when the host is ReportActivity or any host other than StockActivity.
     */
    private SaleAdapter serviceAdapter;
    int storeId;
    SharedPreferences prefs;
    /**
     * Set by onListItemClick and consumed by onCreateContextMenu, so the context menu is only
     * built after that tap path.
     */
    public boolean contextMenuPending = false;
    private ItemUpdateListener navigator;
    private MaterialSearchView searchView;
    private Context context;
    private AlertDialog dialog;
    private int selectedPosition;
    private AlertDialog.Builder deleteDialogBuilder;

    /**
     * The search view lives in the activity's layout, so the host must contain m_search_view. It
     * is called from onCreateView, before onCreateOptionsMenu links it to the menu item.
     */
    private void setupSearch(){

        searchView = (MaterialSearchView)getActivity().findViewById(R.id.m_search_view);
        searchView.setHint(getString(R.string.menu_search_service));
        searchView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.list_item_gray));


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextChange(String query) {
                // Matching is a case-insensitive substring test on either name or serial. With an
                // empty list, the adapters keep their current items; an empty query matches all.
                query = query.toLowerCase();
                List<Service> filteredItems = new ArrayList<>();

                if (!services.isEmpty()){

                    // Only one of the two adapters is built for any host, so only one branch
                    // applies; stockAdapter is checked first.
                    if (stockAdapter != null) {
                        for (Service products : services) {
                            final String text = products.getName().toLowerCase();
                            final String serial = products.getSerial().toLowerCase();

                            if (text.contains(query) || serial.contains(query)) {
                                filteredItems.add(products);
                            }
                        }

                        stockAdapter.updateItems(filteredItems);
                    } else if (serviceAdapter != null ) {
                        for (Service services: services) {
                            final String text = services.getName().toLowerCase();
                            final String serial = services.getSerial().toLowerCase();

                            if (text.contains(query) || serial.contains(query)) {
                                filteredItems.add(services);
                            }
                        }

                        serviceAdapter.updateItems(filteredItems);
                    }

                    // Jumps back to the first row so the filtered results start in view.
                    recyclerView.scrollToPosition(0);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Sets the text again without resubmitting, and returns true to mark the submit as
                // handled.
                searchView.setQuery(newText, false);

                return true;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {

            }

            @Override
            public void onSearchViewShown() {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the shared list in place, so adapters built over this list object keep pointing
        // at current data.
        services.clear();
        services.addAll( Service.listByStore(getContext(),storeId));
        if (serviceAdapter != null){
            serviceAdapter.replaceItems(services);
            serviceAdapter.notifyDataSetChanged();
        }
        // Under StockActivity the adapter is created here if onActivityCreated has not built one.
        if (getActivity() instanceof  StockActivity){
            if (stockAdapter != null){
                stockAdapter.replaceItems(services);
                stockAdapter.notifyDataSetChanged();
            } else {
                stockAdapter = new ItemListAdapter2(getActivity(), services, R.layout.product_stock_item_list, this);
                recyclerView.setAdapter(stockAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Taps do nothing under a report host, and under a stock host they only mark the row view
        // as selected.
        if (getActivity() instanceof ReportActivity) {

        } else if (getActivity() instanceof  StockActivity) {
            //flag item as selected
            Service service = (Service) getListAdapter().getItem(position);
            v.setSelected(true);


        } else {

            // onContextItemSelected reads this position when a context menu item is chosen.
            selectedPosition = position;
            contextMenuPending = true;
            l.showContextMenuForChild(v);
        }
    }

    @Override
    public void onItemClick(final int position,View view) {
        // The popup is anchored to the tapped row view.
        PopupMenu moreOptionsMenu = new PopupMenu(getContext(), view);
        moreOptionsMenu.inflate(R.menu.menu_manage_services);

        // Set menu item click listener
        moreOptionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // position indexes serviceAdapter, which may hold a filtered subset of services.
                Service service  = serviceAdapter.getItemAt(position);
                switch (item.getItemId()){
                    case R.id.action_edit:
                        // Edit hands the service id to the host with the "service.form" tag.
                        // navigator is null for report hosts and after detach.
                        navigator.onItemUpdated(service.id, "service.form");
                        break;
                    case R.id.action_delete:
                        deleteDialogBuilder = new AlertDialog.Builder(context);
                        deleteDialogBuilder.setTitle(getString(R.string.confirm_task));

                        deleteDialogBuilder.setPositiveButton(R.string.refund, new DialogInterface.OnClickListener(){

                            public void onClick(DialogInterface dialog, int which) {

                                // Deletes from storage, removes the service by object from the
                                // shared list, then pushes that list back into the adapter.
                                Service.deleteService(context, service.id);
                                services.remove(service);
                                serviceAdapter.replaceItems(services);
                                serviceAdapter.notifyDataSetChanged();

                                Snackbar.make(listBox, R.string.item_removed,Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        });


                        deleteDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses through the stored field, which is assigned just below
                                // before the dialog is shown.
                                ServicesFragment.this.dialog.dismiss();
                            }
                        });

                        deleteDialogBuilder.setMessage(R.string.confirm_delete_service);

                        ServicesFragment.this.dialog = deleteDialogBuilder.create();
                        ServicesFragment.this.dialog .show();

                        // Delete reports the click as handled, while edit falls through to return
                        // false.
                        return true;
                }
                return false;
            }
        });

        // Show the popup menu
        moreOptionsMenu.show();
    }

    /** A row of ItemListAdapter2 was tapped; ServiceViewHolder hands on the service's id. */
    @Override
    public void onServiceClick(int serviceId) {
        navigator.onItemUpdated(serviceId, "service.form");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

        storeId = prefs.getInt("iahdi", 0);
        storeSettings = new Store(context);
        storeSettings.load(storeId);
        // Replaces the static list with a fresh list for this store, which the adapters below are
        // built over.
        services = Service.listByStore(getContext(), storeId);
        new SessionHelper(getActivity());

        if (getActivity() instanceof ReportActivity){
            // The preference and "LIST" are both uppercased and compared with matches, which needs
            // the whole string to match. So "list" in any case picks the list row layout, and any
            // other value picks the grid. This must agree with onCreateView's layout manager.
            serviceAdapter = prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase()) ?
                    new SaleAdapter(getContext(), R.layout.service_report_item_list, services, this) :
                    new SaleAdapter(getContext(), R.layout.product_report_item_grid, services, this) ;
            recyclerView.setAdapter(serviceAdapter);

        } else {

           // recyclerView and addButton must already be assigned by onCreateView before this runs.
           if (getActivity() instanceof  StockActivity){
               stockAdapter = prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase()) ?
                       new ItemListAdapter2(getActivity(), services, R.layout.service_stock_item_list, this) :
                       new ItemListAdapter2(getActivity(), services, R.layout.product_stock_item_grid, this);
               recyclerView.setAdapter(stockAdapter);
           } else {

               addButton.setVisibility(View.VISIBLE);
               // Only non-report, non-stock hosts register the list for a context menu and show
               // the add button.
               registerForContextMenu(recyclerView);
               addButton.setVisibility(View.VISIBLE);
               serviceAdapter = prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase()) ?
                       new SaleAdapter(getActivity(), R.layout.service_item_list, services, this) :
                       new SaleAdapter(getActivity(), R.layout.product_item_grid, services, this) ;
               recyclerView.setAdapter(serviceAdapter);
           }
        }

    }

    @Override
    public void onClick(View v) {
        // Only addButton registers this listener, so any click here opens the add-service screen.
        Intent form = new Intent(getActivity(), AddServiceActivity.class);
        getActivity().startActivity(form);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only after onListItemClick has flagged it, and the flag is reset so
        // the next menu needs another tap.
        if (contextMenuPending) {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle(R.string.manage_stock_title);
            getActivity().getMenuInflater().inflate(R.menu.menu_manage_items, menu);
            contextMenuPending = false;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Report hosts get no navigator. For other hosts a failed cast is only logged, which
        // leaves navigator null.
        if (! (getActivity() instanceof ReportActivity)){
            if (getActivity() instanceof StockActivity){
                try {
                    navigator = (ItemUpdateListener) getActivity();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    navigator = (ItemUpdateListener) getActivity();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item events pass through fragments until one returns true, so only the fragment
        // visible to the user handles them.
        if (getUserVisibleHint()) {
            // The service is looked up through the ListFragment adapter at the position saved by
            // onListItemClick.
            final Service service = (Service) getListAdapter().getItem(selectedPosition);

            switch (item.getItemId()) {
                case R.id.action_edit:
                    navigator.onItemUpdated(service.id, "service.form");
                    break;
                case R.id.action_delete:
                    deleteDialogBuilder = new AlertDialog.Builder(context);
                    deleteDialogBuilder.setTitle(getString(R.string.confirm_task));

                    deleteDialogBuilder.setPositiveButton(R.string.refund, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Service.deleteService(context, service.id);
                            // This path removes by index from the shared list, whereas the popup
                            // path removes by object and replaces the adapter's items.
                            services.remove(selectedPosition);

                            serviceAdapter.notifyDataSetChanged();

                            Snackbar.make(listBox, R.string.item_removed, Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                    });


                    deleteDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServicesFragment.this.dialog.dismiss();
                        }
                    });

                    deleteDialogBuilder.setMessage(R.string.confirm_delete_service);

                    ServicesFragment.this.dialog = deleteDialogBuilder.create();
                    ServicesFragment.this.dialog.show();

                    break;
            }

            return true;
        }
        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items added by the activity or other fragments, so only the search menu shows.
        menu.clear();

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Needs searchView to have been set by setupSearch in onCreateView.
        searchView.setMenuItem(item);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.add);
        listBox = (LinearLayoutCompat)rootView.findViewById(R.id.list_box);
        addButton.setOnClickListener(this);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.services_recycler_view);

        prefs = getActivity().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        // A list uses a linear manager with vertical dividers, and anything else uses a 2-column
        // grid. This must agree with the row layout onActivityCreated picks from the same preference.
        if (prefs.getString("orientation", "list").toUpperCase()
                .matches("list".toUpperCase())){
            // A linear list gets vertical dividers between rows, while the grid gets none.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(itemDecorator);

        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        emptyText = (TextView) rootView.findViewById(R.id.empty);
        setupSearch();


        return rootView;
    }
}
