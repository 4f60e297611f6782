/*
 * Lists the suppliers of the shop whose id is read from shared preferences, and the search bar in
 * the host filters the list. onCreate prepares the activity-scoped StockViewModel. onCreateView
 * binds the views, calls initList to load the static suppliers list and wrap it in a
 * SupplierAdapter, then wires the search view. onResume clears and refills that same list in
 * place, so the adapter sees fresh data without being rebuilt. The row arrow opens an edit/delete
 * popup and records selectedPosition, which handleMenuItem later reads. A delete only runs after a
 * confirmation dialog, and it updates both the database and the shown list.
 */
package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.ManageActivity;
import duka.pesapal.com.activities.PaymentActivity;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.activities.Stock.StockActivity;
import duka.pesapal.com.activities.Stock.StockViewModel;
import duka.pesapal.com.activities.SupplierActivity;
import duka.pesapal.com.adapters.SupplierAdapter;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.callbacks.TextListener;
import duka.pesapal.com.model.SalesTotals;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.model.Supplier;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.SessionHelper;

import java.util.ArrayList;

/**
 * Supplier list for the saved shop. Its behaviour depends on the getActivity() type: ReportActivity shows
 * totals, StockActivity and PaymentActivity pick a supplier, and ManageActivity or
 * SupplierActivity allow edit and delete.
 */
public class SupplierListFragment extends ListFragment implements
        SupplierAdapter.OnArrowClickListener {

    private SupplierAdapter supplierAdapter;
    private ItemUpdateListener manageNavigator;
    private TextListener paymentListener;
    private Context context;


    /**
     * Written by onArrowClick and by row taps in managing hosts, and read by handleMenuItem to
     * pick the supplier the popup acts on.
     */
    private int selectedPosition;
    private ConstraintLayout listBox;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Kept in a field so the negative button's lambda can dismiss it.
     */
    private AlertDialog confirmDialog;
    TextView salesTotal;
    StockViewModel stockViewModel;

    LinearLayout totalContainer;
    SharedPreferences prefs;
    int shopId;
    SalesTotals totals;
    /**
     * Static, and the same instance is held by supplierAdapter. Refills must therefore change this
     * list in place rather than replace it.
     */
    public static ArrayList<Supplier> suppliers;
    Store supplierStore;
    private MaterialSearchView searchView;

    /**
     * Popup handler. It returns true for edit and delete and false for any other item, so
     * unhandled items fall through.
     */
    private boolean handleMenuItem(MenuItem item) {
        Supplier supplier = (Supplier) getListAdapter().getItem(selectedPosition);
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Hands the supplier id to the host with the "supplier.form" tag, and the host
                // decides how to open the edit form.
                manageNavigator.onItemUpdated(supplier.id, "supplier.form");
                return true;
            case R.id.action_delete:
                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(getString(R.string.confirm_task))
                        .setPositiveButton(R.string.refund,
                                (dialog, which) -> {
                                    // Only the positive button deletes; the negative button closes
                                    // the dialog and leaves the supplier untouched.
                                    deleteSupplier(supplier, dialog,
                                            which);
                                }).setNegativeButton(R.string.cancel,
                                (dialog, which) -> {
                                    confirmDialog
                                            .dismiss();
                                })
                        .setMessage(
                                R.string.confirm_delete_supplier);
                confirmDialog = dialogBuilder.create();
                // show it
                confirmDialog.show();

                return true;
            default:
                return false;
        }
    }

    /**
     * Deletes the stored record first, then removes the same object from the shown list and
     * notifies the adapter, so the row disappears without a reload.
     */
    private void deleteSupplier(Supplier supplier,
                                DialogInterface dialog, int which) {
        //delete supplier record
        Supplier.deleteSupplier(context, supplier.id);
        //refresh adapter
        suppliers.remove(supplier);
        supplierAdapter.notifyDataSetChanged();
        // A duration of -1 is Snackbar.LENGTH_SHORT.
        Snackbar.make(listBox, R.string.item_removed,
                -1).show();
    }


    private void setupSearch() {
        // The search view belongs to the host layout, so the host must include R.id.m_search_view.
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.m_search_view);
        searchView.setHint(getString(R.string.menu_search_supplier));
        searchView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.list_item_gray));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The text is lowercased before it reaches the adapter's filter, so matching
                // follows that filter's rules for lowercase input.
                String userInput = newText.toLowerCase();
                //filter the list by the typed text
                if (supplierAdapter != null) {
                    supplierAdapter.getFilter().filter(userInput);

                }
                // Returning false leaves the search view's default handling of text changes in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is written back without submitting again, since filtering already
                // happened as the user typed.
                searchView.setQuery(query, false);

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


    private void setupViewModel() {
        // Scoped to the host activity, so other fragments of that host share this instance and
        // receive the supplier set on a row tap.
        stockViewModel = new ViewModelProvider(getActivity()).get(StockViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks do not reach a host the fragment has left.
        paymentListener = null;
        manageNavigator = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is cleared and refilled in place so the adapter, which holds this instance,
        // shows the new rows after notifyDataSetChanged.
        suppliers.clear();
        if (getActivity() instanceof ReportActivity) {
            totalContainer.setVisibility(View.VISIBLE);
            totals = new SalesTotals();
            suppliers.addAll(
                    Supplier.getDebtorsByStore(
                            getContext(), shopId, totals));

            // Shows the getCurrencyPrefix prefix followed by the absolute total, so a total of
            // -1200 displays as the prefix plus the formatted 1200.
            salesTotal.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));

        } else {
            suppliers.addAll(
                    Supplier.getSuppliersByStore(
                            getContext(), shopId));
        }

        //refresh the list
        if (supplierAdapter != null) {
            // The null check covers a resume that happens before initList has created the adapter.
            supplierAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout's empty view is shown while the adapter has no rows.
        getListView().setEmptyView(view.findViewById(R.id.empty));

    }


    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {


        Supplier supplier = (Supplier) getListAdapter().getItem(position);

        // Under ReportActivity, tapping a row does nothing.
        if (getActivity() instanceof ReportActivity) {

        } else {
            if (getActivity() instanceof StockActivity) {
                Log.e("Suppliers fragment", "Stock activity called");
                //view supplier items
                //pass the selected supplier to the shared ViewModel
                stockViewModel.setProduct(supplier);


            } else if (getActivity() instanceof PaymentActivity) {
                //pass back the selected supplier when using payment activity
                PaymentActivity.supplierSelection = supplier;
                if (paymentListener != null) {
                    paymentListener.onTransactionTypeSelected("supplier");
                }

            } else {
                // Other hosts only record the position.
                selectedPosition = position;

            }
        }

    }


    protected void initList() {
        // The shop id falls back to 0 when the preference is missing.
        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        shopId = prefs.getInt("iahdi", 0);
        supplierStore = new Store(context);
        supplierStore.load(shopId);

        SessionHelper sessionHelper = new SessionHelper(getActivity());

        //get all suppliers for corresponding shop id
        if (getActivity() instanceof ReportActivity) {
            totalContainer.setVisibility(View.VISIBLE);
            // The totals object is passed to getDebtorsByStore, which fills it, and its total is
            // shown as an absolute value like in onResume.
            totals = new SalesTotals();
            // This assignment creates the list instance that the adapter holds and that onResume later
            // refills.
            suppliers = Supplier.getDebtorsByStore(
                    getContext(), shopId, totals);
            salesTotal.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));

        } else {

            suppliers = Supplier.getSuppliersByStore(
                    getContext(), shopId);
        }


        // The adapter is given this fragment as its arrow listener, which routes arrow taps to
        // onArrowClick.
        supplierAdapter = new SupplierAdapter(
                getContext(), R.layout.supplier_item, suppliers, this);


        setListAdapter(supplierAdapter);


    }

    @Override
    public void onArrowClick(int position, View v) {
        // The edit/delete popup appears only under these two hosts, which are also the ones onAttach
        // gives a manageNavigator.
        if (getActivity() instanceof ManageActivity || getActivity() instanceof SupplierActivity) {
            selectedPosition = position;

            PopupMenu popup = new PopupMenu(getContext(), v);
            popup.inflate(R.menu.menu_manage_items);
            popup.setOnMenuItemClickListener(this::handleMenuItem);
            popup.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //get the Activity
        try {
            // A PaymentActivity host becomes paymentListener. ReportActivity returns early,
            // leaving both listeners null. Any other host is cast to ManageActivity or
            // SupplierActivity, and a failed cast is caught and printed, leaving manageNavigator
            // null.
            if (getActivity() instanceof PaymentActivity) {
                paymentListener = (PaymentActivity) getActivity();
            } else if (getActivity() instanceof ReportActivity) {
                return;
            } else {
                if (getActivity() instanceof ManageActivity) {
                    manageNavigator = (ManageActivity) getActivity();
                } else {
                    manageNavigator = (SupplierActivity) getActivity();
                }
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
        // Built here so stockViewModel exists before any StockActivity click reaches onListItemClick.
        setupViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host's items are cleared before the search menu is inflated. setMenuItem relies on
        // searchView having been set by setupSearch in onCreateView.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.suppliers_list, container, false);

        listBox = (ConstraintLayout) v
                .findViewById(R.id.list_box);
        totalContainer = (LinearLayout) v
                .findViewById(R.id.total_container);
        salesTotal = (TextView) v
                .findViewById(R.id.sales_default);

        // Set before initList, which uses it for the preferences, the store and the currency
        // prefix.
        context = getContext();

        // initList runs on every view creation, so it replaces both the suppliers list and the
        // adapter each time.
        initList();

        //search supplier by name
        setupSearch();

        return v;

    }

}
