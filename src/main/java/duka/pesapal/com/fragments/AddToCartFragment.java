/*
 * Shows a store's products in an expandable list and turns a tapped product or service into a
 * CartItem that CartManager presents, keeping static cart, catalogue, selection and
 * refresh-listener state that the static addToCart appends from. The lifecycle sets things up in
 * order: onAttach takes the host as the refresh listener, and onCreateView inflates the views and
 * wires the host's search view. Then onActivityCreated loads the store's products, builds the
 * adapter and seeds selectedCartItem and a CartManager, and onResume reloads cartItems from
 * storage. onQuantityChanged builds and saves a CartItem from a row's quantity and discount, then
 * refreshes the host.
 */
package duka.pesapal.com.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.ClickableAdapter;
import duka.pesapal.com.adapters.GroupedListAdapter;
import duka.pesapal.com.application.DukaMobile;
import duka.pesapal.com.callbacks.Refreshable;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.CartManager;
import duka.pesapal.com.util.viewholders.CartItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Add to cart fragment, this contains an expandable list of products
 */

public class AddToCartFragment<T> extends Fragment implements AdapterView.OnItemClickListener, ClickableAdapter.ItemClickListener, CartItemView.CartQuantityListener {

    /**
     * These lists, the selected item and the listener are static, so
     * every instance of this fragment shares them and the last instance to run onActivityCreated or onCreateView replaces
     * them. cartItems starts out null until onResume loads it.
     */
    public static ArrayList<CartItem> cartItems;
    /**
     * Set in onActivityCreated from the stored store id; onQuantityChanged uses its position
     * argument as an index into this list, and both search loops iterate it without a null check.
     */
    private static ArrayList<Product> products;
    /**
     * Both search loops skip services while this is null.
     */
    private static ArrayList<Service> services;
    private LayoutInflater layoutInflater;
    /**
     * The item most recently built or looked up by a click or quantity change; addToCart appends
     * exactly this object.
     */
    private static CartItem selectedCartItem;
    /**
     * Assigned in onAttach and cleared in onDetach; addToCart and onQuantityChanged only refresh
     * when it is non-null.
     */
    private static Refreshable cartListener;
    private GroupedListAdapter adapter;
    private EditText searchInput;
    public RecyclerView recyclerView;
    ExpandableListView expandableListView;
    /**
     * -1 means no group has been expanded yet; the expand listener uses it to keep at most one
     * group open.
     */
    private int expandedGroup = -1;
    int storeId;
    public TextView emptyView;
    private MaterialSearchView searchView;
    Store store;
    private Context context;
    SharedPreferences preferences;

    /**
     * This method is used to add products and services to a cart
     */

    public static void addToCart() {

        // No membership check is made here, so calling this twice with the same selected item adds
        // it twice.
        cartItems.add(selectedCartItem);

        // The listener is null after onDetach runs, or when the host is not a Refreshable. In those
        // cases the refresh is skipped.
        if (cartListener != null)
            cartListener.refresh();
    }

    //Setup search view

    private void setupSearchView() {
        // The search view belongs to the host activity's layout, not this fragment's view, so the
        // fragment must be attached when this runs from onCreateView.
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.m_search_view);

        searchView.setHint(getString(R.string.menu_search_product));

        searchView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.list_item_gray));

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override

            public boolean onQueryTextChange(String query) {

                // Lowercasing both the query and each name and serial makes matching
                // case-insensitive, e.g. "SoAP" matches a product named "Bar Soap".
                String searchQuery = query.toLowerCase();

                List<T> foundItems = new ArrayList<T>();

                // An empty query collects nothing.
                if (searchQuery.length() > 0) {

                    for (Product item : products) {

                        String name = item.getName().toLowerCase();

                        // Products also match on their serial, so typing part of a scan code finds
                        // the product; services below match on name only.
                        String scanCode = item.getSerial().toLowerCase();

                        if (name.contains(searchQuery) || scanCode.contains(searchQuery)) {

                            foundItems.add((T) item);

                        }
                    }

                    if (services != null) {

                        for (Service service : services) {

                            String name = service.getName().toLowerCase();

                            if (name.contains(searchQuery)) {

                                foundItems.add((T) service);

                            }
                        }
                    }

                }

                // Returning false reports the text change as not handled by this listener.
                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Writes the submitted text back without submitting it again (second argument
                // false), and returning true marks the submit as handled.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the shared listener stops later addToCart or quantity changes from refreshing a
        // detached host.
        cartListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection only if it was built with this instance's context, so a
        // selection made by another live instance survives.
        if (selectedCartItem != null && selectedCartItem.context == context)
            selectedCartItem = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * On item clicked this method handles validation: if the user clicks a product with no stock, an error dialog is shown. Otherwise, the selected item is passed on to the cart manager
     */
    @Override
    public void onItemClicked(Object object) {

        // Objects that are neither Product nor Service are ignored.
        if (object instanceof Product) {

            Product product = (Product) object;

            DukaLog.logError("product clicked " + product.getName());

            DukaLog.logError("product ID " + product.getId());

            // A stock of zero or below goes to the re-stock dialog instead of the cart.
            if (product.stock > 0) {

                // This call is made on selectedCartItem, so that field must be non-null. onActivityCreated seeds
                // it for this reason.
                int foundIndex = selectedCartItem.indexOfProduct(cartItems, product.getId());

                // When the product is already in the cart, that existing entry is reused so
                // CartManager edits it at its index; e.g. a product found at cart index 2 gives
                // foundIndex 2 and selectedCartItem = cartItems.get(2).
                if (foundIndex > -1) {

                    selectedCartItem = cartItems.get(foundIndex);

                    selectedCartItem.isProduct = 0;

                    // Products use 0 for isProduct and services use 1, both on the item and in the
                    // stored preference of the same name.
                    DukaMobile.putPrefInt("isProduct", 0);

                    selectedCartItem.context = context;

                } else {

                    // A new entry starts at quantity 1 with total equal to price and no discount;
                    // the id prefix keeps products and services apart, e.g. product 12 becomes
                    // "p12" and service 12 becomes "s12".
                    selectedCartItem = new CartItem(context);

                    selectedCartItem.isProduct = 0;

                    DukaMobile.putPrefInt("isProduct", 0);

                    selectedCartItem.id = "p" + product.id;

                    selectedCartItem.ptype = 0;

                    selectedCartItem.name = product.getName();

                    selectedCartItem.qty = 1;

                    selectedCartItem.price = product.getAmount();

                    selectedCartItem.total = product.getAmount();

                    selectedCartItem.discount = 0.00;

                    selectedCartItem.pid = product.id;
                }

                // foundIndex is -1 here when a new item was built.
                CartManager.show(selectedCartItem, false, foundIndex);

            } else {

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setMessage("Please re-stock the selected item before selling");

                dialog.setTitle(getString(R.string.bar_sell));

                dialog.setPositiveButton("OK", null);

                dialog.show();

            }
        } else if (object instanceof Service) {

            Service service = (Service) object;

            DukaLog.logError("service clicked " + service.getName());

            DukaLog.logError("service ID " + service.getId());

            // Unlike products, a service has no stock check, and the selection is always replaced
            // by a fresh CartItem even when foundIndex points at an existing cart entry.
            int foundIndex = selectedCartItem.indexOfProduct(cartItems, service.getId());

            selectedCartItem = new CartItem(context);

            selectedCartItem.isProduct = 1;

            DukaMobile.putPrefInt("isProduct", 1);

            selectedCartItem.id = "s" + service.id;

            selectedCartItem.ptype = 0;

            selectedCartItem.name = service.getName();

            selectedCartItem.qty = 1;

            selectedCartItem.price = service.getAmount();

            selectedCartItem.total = service.getAmount();

            selectedCartItem.discount = 0.00;

            selectedCartItem.pid = service.id;

            CartManager.show(selectedCartItem, false, foundIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the shared list object on every resume, so any list reference taken earlier no
        // longer sees later additions.
        cartItems = CartItem.loadCart(getActivity());
    }

    @Override
    public void onQuantityChanged(int value, float itemDiscount, int position) {

        // position must match the index in products, i.e. the adapter's group order.
        Product product = products.get(position);

        product.setStatus(value);

        double price = product.getAmount();

        int qty = value;

        // Example: price 50.0 and value 3 give total 150.0; with itemDiscount 20 the discount
        // field below becomes 150.0 - 20 = 130.0.
        double total = (price * qty);

        selectedCartItem = new CartItem(context);

        selectedCartItem.isProduct = 0;

        selectedCartItem.id = "p" + product.id;

        selectedCartItem.ptype = 0;

        selectedCartItem.name = product.getName();

        selectedCartItem.qty = qty;

        selectedCartItem.price = product.getAmount();

        selectedCartItem.total = total;

        selectedCartItem.discount = total - (double) itemDiscount;

        selectedCartItem.pid = product.id;

        // The item is persisted directly rather than passed to CartManager or appended to
        // cartItems.
        selectedCartItem.save();

        if (cartListener != null)

            cartListener.refresh();

        // Collapses the edited row and redraws the list with the status set on the product above.
        expandableListView.collapseGroup(position);

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();

        // The store id is read from private shared preferences and falls back to 0 when no value
        // is stored.
        preferences = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

        storeId = preferences.getInt("iahdi", 0);

        store = new Store(context);

        store.load(storeId);

        // Assigned to the static field, so every instance now lists this store's products.
        products = Product.listByStore(getContext(), storeId);

        adapter = new GroupedListAdapter(context, products, this);

        // This relies on onCreateView having already assigned expandableListView. Running before onCreateView would
        // throw a NullPointerException.
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupExpandListener(

                new ExpandableListView.OnGroupExpandListener() {

                    @Override

                    public void onGroupExpand(int groupPosition) {

                        // Example: group 1 is open and the user expands group 3, so group 1 is
                        // collapsed and expandedGroup becomes 3; re-expanding the open group
                        // collapses nothing.
                        if (expandedGroup != -1 && groupPosition != expandedGroup) {

                            expandableListView.collapseGroup(expandedGroup);

                        }

                        expandedGroup = groupPosition;

                    }

                });

        // A placeholder so onItemClicked can call indexOfProduct on a non-null item before
        // anything is selected.
        selectedCartItem = new CartItem(context);

        // Uses the inflater stored by onCreateView, so it must run after onCreateView.
        new CartManager(getContext(), layoutInflater);

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {

            // If the host is not Refreshable the cast fails, the trace is printed and cartListener
            // keeps whatever value it had.
            cartListener = (Refreshable) activity;

        } catch (ClassCastException ex) {

            ex.printStackTrace();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first removes items contributed by the host or other fragments, so only the
        // search menu shows.
        menu.clear();

        inflater.inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        // searchView is assigned in setupSearchView, which onCreateView calls, so onCreateView must run before this.
        searchView.setMenuItem(item);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is kept for the CartManager created in onActivityCreated.
        layoutInflater = inflater;

        View view = inflater.inflate(R.layout.product_sales_add_to_cart, container, false);

        searchInput = view.findViewById(R.id.search);

        expandableListView = view.findViewById(R.id.expandableListView);

        emptyView = view.findViewById(R.id.empty);

        // INVISIBLE hides the empty message while keeping its space in the layout.
        emptyView.setVisibility(View.INVISIBLE);

        setupSearchView();

        // The inline search field is only used below API 11; on newer devices it is hidden and the
        // toolbar search view is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    List<T> foundItems = new ArrayList<T>();

                    if (s.toString().length() > 0) {

                        for (Product item : products) {

                            String name = item.getName().toLowerCase();

                            String scanCode = item.getSerial().toLowerCase();

                            if (name.contains(s.toString()) || scanCode.contains(s.toString())) {

                                foundItems.add((T) item);

                            }
                        }

                        if (services != null) {

                            for (Service service : services) {

                                String name = service.getName().toLowerCase();

                                // Here services also match on serial, unlike the toolbar search
                                // listener, which matches services by name only.
                                String scanCode = service.getSerial().toLowerCase();

                                if (name.contains(s.toString()) || scanCode.contains(s.toString())) {

                                    foundItems.add((T) service);

                                }
                            }
                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            searchInput.setVisibility(View.GONE);

        }

        return view;

    }
}
