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

import androidx.appcompat.widget.h0;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.b_2;
import androidx.fragment.app.t;
import androidx.lifecycle.s;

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
 * Supplier list for the saved shop. Its behaviour depends on the u() type: ReportActivity shows
 * totals, StockActivity and PaymentActivity pick a supplier, and ManageActivity or
 * SupplierActivity allow edit and delete.
 */
public class SupplierListFragment extends t implements
        SupplierAdapter.OnArrowClickListener {

    private SupplierAdapter supplierAdapter;
    private ItemUpdateListener manageNavigator;
    private TextListener paymentListener;
    private Context context;


    private int selectedPosition;
    private ConstraintLayout listBox;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Static so the negative-button lambda can dismiss the dialog it belongs to.
     */
    private static AlertDialog confirmDialog;
    TextView salesTotal;
    StockViewModel stockViewModel;

    LinearLayout totalContainer;
    SharedPreferences prefs;
    int shopId;
    SalesTotals totals;
    public static ArrayList<Supplier> suppliers;
    Store supplierStore;
    private MaterialSearchView searchView;

    private boolean handleMenuItem(MenuItem item) {
        // selectedPosition is set by onArrowClick before the popup shows.
        Supplier supplier = (Supplier) Q1().getItem(selectedPosition);
        switch (item.getItemId()) {
            case R.id.action_edit:
                manageNavigator.onItemUpdated(supplier.id, "supplier.form");
                return true;
            case R.id.action_delete:
                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(Y(R.string.confirm_task))
                        .setPositiveButton(R.string.refund,
                                (dialog, which) -> {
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
     * The stored record is removed first, then the same position in suppliers. selectedPosition
     * must still index this supplier in that list.
     */
    private void deleteSupplier(Supplier supplier,
                                DialogInterface dialog, int which) {
        //delete supplier record
        Supplier.delete(context, supplier.id);
        //refresh adapter
        suppliers.remove(selectedPosition);
        supplierAdapter.notifyDataSetChanged();
        Snackbar.G(listBox, R.string.item_removed,
                -1).x();
    }


    private void setupSearch() {
        searchView = (MaterialSearchView) u().findViewById(R.id.m_search_view);
        searchView.setHint(Y(R.string.menu_search_supplier));
        searchView.setHintTextColor(b_2.b(u(), R.color.list_item_gray));
        searchView.setOnQueryTextListener(new MaterialSearchView.h() {
            @Override
            public boolean a(String newText) {
                // Lower-cased before filtering. The matching itself is in SupplierAdapter's
                // filter.
                String userInput = newText.toLowerCase();
                //filter the list by the typed text
                if (supplierAdapter != null) {
                    supplierAdapter.getFilter().filter(userInput);

                }
                return false;
            }

            @Override
            public boolean b(String query) {
                searchView.x(query, false);

                return true;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.j() {
            @Override
            public void a() {
            }


            @Override
            public void b() {
            }



        });
    }


    private void setupViewModel() {
        stockViewModel = new s(u()).a(StockViewModel.class);
    }

    @Override
    public void B0() {
        super.B0();
        paymentListener = null;
        manageNavigator = null;
    }

    @Override
    public void J0() {
        super.J0();
    }

    @Override
    public void O0() {
        super.O0();

        // Refilled in place rather than reassigned, because the adapter was built on this exact
        // list instance.
        suppliers.clear();
        if (u() instanceof ReportActivity) {
            totalContainer.setVisibility(View.VISIBLE);
            totals = new SalesTotals();
            suppliers.addAll(
                    Supplier.getWithTotals(
                            B(), shopId, totals));

            // Shows the getPhoneWithSpace prefix followed by the absolute total, so a total of
            // -1200 displays as the prefix plus the formatted 1200.
            salesTotal.setText(String.format("%s%s", ReceiptUtils.getPhoneWithSpace(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));

        } else {
            suppliers.addAll(
                    Supplier.getAll(
                            B(), shopId));
        }

        //refresh the list
        if (supplierAdapter != null) {
            supplierAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void S0(View view, Bundle savedInstanceState) {
        R1().setEmptyView(view.findViewById(R.id.empty));

    }


    @Override
    public void S1(ListView listView, View view, int position,
                                long id) {


        Supplier supplier = (Supplier) Q1().getItem(position);

        // Clicks do nothing under ReportActivity.
        if (u() instanceof ReportActivity) {

        } else {
            if (u() instanceof StockActivity) {
                Log.e("Suppliers fragment", "Stock activity called");
                //view supplier items
                //pass the selected supplier to the shared ViewModel
                stockViewModel.setProduct(supplier);


            } else if (u() instanceof PaymentActivity) {
                //pass back the selected supplier when using payment activity
                PaymentActivity.supplierSelection = supplier;
                if (paymentListener != null) {
                    paymentListener.onTextReceived("supplier");
                }

            } else {
                // Other hosts only remember the position; actions come from the arrow popup.
                selectedPosition = position;

            }
        }

    }


    protected void initList() {
        prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        // shopId defaults to 0 when nothing was saved.
        shopId = prefs.getInt("iahdi", 0);
        supplierStore = new Store(context);
        supplierStore.load(shopId);

        SessionHelper sessionHelper = new SessionHelper(u());

        //get all suppliers for corresponding shop id
        if (u() instanceof ReportActivity) {
            totalContainer.setVisibility(View.VISIBLE);
            totals = new SalesTotals();
            // This assignment creates the list instance that the adapter holds and that O0 later
            // refills.
            suppliers = Supplier.getWithTotals(
                    B(), shopId, totals);
            salesTotal.setText(String.format("%s%s", ReceiptUtils.getPhoneWithSpace(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));

        } else {

            suppliers = Supplier.getAll(
                    B(), shopId);
        }


        supplierAdapter = new SupplierAdapter(
                B(), R.layout.supplier_item, suppliers, this);


        T1(supplierAdapter);


    }

    @Override
    public void onArrowClick(int position, View v) {
        // The edit/delete popup appears only under these two hosts, which are also the ones q0
        // gives a manageNavigator.
        if (u() instanceof ManageActivity || u() instanceof SupplierActivity) {
            selectedPosition = position;

            h0 popup = new h0(B(), v);
            popup.c(R.menu.menu_manage_items);
            popup.d(this::handleMenuItem);
            popup.e();
        }
    }

    @Override
    public void q0(Context context) {
        super.q0(context);

        //get the Activity
        try {
            // ReportActivity gets no listener. Any other host that is not PaymentActivity or
            // ManageActivity is cast to SupplierActivity. A failed cast is caught and leaves
            // manageNavigator null.
            if (u() instanceof PaymentActivity) {
                paymentListener = (PaymentActivity) u();
            } else if (u() instanceof ReportActivity) {
                return;
            } else {
                if (u() instanceof ManageActivity) {
                    manageNavigator = (ManageActivity) u();
                } else {
                    manageNavigator = (SupplierActivity) u();
                }
            }
        } catch (Exception ce) {
            ce.printStackTrace();
        }


    }

    @Override
    public void t0(Bundle savedInstanceState) {

        super.t0(savedInstanceState);
        C1(true);
        // Built here so stockViewModel exists before any StockActivity click reaches S1.
        setupViewModel();
    }

    @Override
    public void w0(Menu menu, MenuInflater inflater) {
        // Existing items are cleared before the search menu is added. searchView must already be
        // set by setupSearch.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater
                .inflate(R.layout.suppliers_list, container, false);

        listBox = (ConstraintLayout) v
                .findViewById(R.id.list_box);
        totalContainer = (LinearLayout) v
                .findViewById(R.id.total_container);
        salesTotal = (TextView) v
                .findViewById(R.id.sales_default);

        // Set before initList, which reads the shared preferences through it.
        context = B();

        initList();

        //search supplier by name
        setupSearch();

        return v;

    }

}
