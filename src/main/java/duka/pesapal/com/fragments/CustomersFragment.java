/*
 * Lists the customers of the store whose id is kept in shared preferences, shown in a RecyclerView
 * through ItemListAdapter, with a search box that filters them by name or phone. What is loaded
 * depends on the host: setupList takes only indebted customers and shows their total under an
 * OtherReports host, and onResume does the same under a ReportActivity host; otherwise every
 * customer of the store is listed. Taps reported through onItemDismissed are routed by host as
 * well. onCreate builds the view model, onCreateView finds the views and sets up search,
 * onActivityCreated loads the list and adapter, and onResume refills the list.
 */
package duka.pesapal.com.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.CustomerActivity;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.activities.PayActivityHost.PayHostViewModel;
import duka.pesapal.com.activities.Reports.OtherReports;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.adapters.ItemListAdapter;
import duka.pesapal.com.model.Customer;
import duka.pesapal.com.model.SalesTotals;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomersFragment extends Fragment implements ItemListAdapter.OnItemDismissedListener {
    public RecyclerView recyclerView;
    /**
     * setupList assigns the list the adapter is built with, and onResume empties and refills that
     * same list object before notifying the adapter.
     */
    public ArrayList<Customer> customers;
    public TextView totalSalesView;
    public TextView emptyView;

    /**
     * Store id read from the "iahdi" int in the "dpcpkP" preferences, or 0 when it is absent.
     */
    int storeId;
    Store store;
    SharedPreferences preferences;

    private Context context;
    private ItemListAdapter adapter;
    /**
     * Host activity saved by setupList; it decides which customers are loaded and where a tap
     * goes.
     */
    private Activity activity;
    private PayHostViewModel payViewModel;
    private CustomerSelectListener listener;
    LinearLayout totalContainer;
    /**
     * Filled by Customer.getIndebtedByStore when indebted customers are loaded; its total is shown
     * in totalSalesView.
     */
    SalesTotals totals;

    private static final String TAG = CustomersFragment.class.getSimpleName();

    private MaterialSearchView searchView;

    /**
     * Uses the search view from the host's layout, so the host must contain R.id.m_search_view.
     */
    private void setupSearch(){
        searchView = requireActivity().findViewById(R.id.m_search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(getString(R.string.menu_search_customer));
        searchView.setHintTextColor(ContextCompat.getColor(getActivity(),R.color.list_item_gray));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Sets the query without submitting it again; returning true marks the submit as
                // handled.
                searchView.setQuery(query, false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching ignores case and starts from the full customers list on each change, so
                // deleting characters widens the results again; empty text matches every customer
                // because contains("") is true.
                newText = newText.toLowerCase();
                List<Customer> newList = new ArrayList<>();
                if(!newText.isEmpty()){
                    Log.d(TAG, "");
                }
                for(Customer contact : customers){
                    if(contact.getName().toLowerCase().contains(newText) || contact.getPhone().toLowerCase().contains(newText)){
                        newList.add(contact);
                    }
                }
                // The filtered items replace the adapter's items and the list scrolls back to the
                // top.
                adapter.updateItems(newList);
                recyclerView.scrollToPosition(0);
                return false;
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

    private void initViewModel(){
        // Scoped to the host activity, so fragments of the same PayActivity share one
        // PayHostViewModel.
        payViewModel = new ViewModelProvider(getActivity()).get(PayHostViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clear list before updating
        customers.clear();
        // Refills the list emptied above; under a ReportActivity host only indebted customers are
        // loaded and their total is shown as an absolute amount, so a total of -1500 shows the
        // currency prefix and the formatted 1500.
        if (activity instanceof ReportActivity){
              totals = new SalesTotals();
              ArrayList<Customer> outDebts = Customer.getIndebtedByStore(getContext(), storeId, totals);
              customers.addAll(outDebts);
              totalSalesView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));
        }else{
            ArrayList<Customer> bees = Customer.getByStore(getContext(), storeId);
            customers.addAll(bees);
        }

        // adapter stays null until setupList has run.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Reads the store id, then builds the adapter from either the indebted customers, with the
     * total row shown under an OtherReports host, or all customers of the store.
     */
    protected void setupList() {

        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
        storeId = preferences.getInt("iahdi", 0);
        store = new Store(context);
        store.load(storeId);

        new SessionHelper(getActivity());
        activity = getActivity();
        if (activity instanceof OtherReports) {
            totalContainer.setVisibility(View.VISIBLE);
            totals = new SalesTotals();
            customers = Customer.getIndebtedByStore(getContext(), storeId, totals);
            adapter = new ItemListAdapter(getActivity(), customers, R.layout.supplier_item, this);
            totalSalesView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(Math.abs(totals.getTotal()))));

        } else {
            customers = Customer.getByStore(getContext(), storeId);
            adapter = new ItemListAdapter(getActivity(), customers, R.layout.supplier_item, this);
        }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        setupList();
    }

    @Override
    public void onItemDismissed(int position) {
        // Routing depends on the host: under a ReportActivity nothing happens, a PayActivity gets
        // the customer as the payment in the shared view model, a CustomerActivity gets the id
        // through the listener, and any other host opens CustomerActivity with the id in the "ID"
        // extra.
        Customer customer = Customer.getById(getActivity(), position);
        Intent intent = null;
            if (!(activity instanceof ReportActivity)) {
                if (getActivity() instanceof PayActivity) {
                    // payViewModel is created in initViewModel, called from onCreate.
                    payViewModel.setPayment(customer);
                } else if (activity instanceof CustomerActivity) {
                    listener.onCustomerPicked(customer.id);
                } else {
                    intent = new Intent(getActivity(), CustomerActivity.class);
                    intent.putExtra("ID", customer.id);
                    startActivity(intent);
                }
            }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only CustomerActivity hosts must implement CustomerSelectListener; other hosts keep
        // listener null, and onItemDismissed never calls it for them.
        if (activity instanceof  CustomerActivity){
            try {
                listener = (CustomerSelectListener) activity;
            }catch (ClassCastException e){
                throw new ClassCastException(activity.toString()+" must implement CustomersListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu add the search item to the host's menu.
        setHasOptionsMenu(true);
        initViewModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view found in setupSearch to the menu's search item.
        searchView.setMenuItem(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.customers, container, false);
        LinearLayout listBox = view.findViewById(R.id.list_box);
        recyclerView = view.findViewById(R.id.customers);
        totalContainer = view.findViewById(R.id.total_container);
        totalSalesView = view.findViewById(R.id.sales_default);

        emptyView = view.findViewById(R.id.empty);

        // searchView is set here, once the fragment's view is created.
        setupSearch();

        return view;
    }

    public interface CustomerSelectListener{
        void onCustomerPicked(int customerId);
    }
}
