/*
 * Shows the shop's products as selectable ClickableAdapter rows, narrowed by a category spinner or
 * typed search text and laid out as a list or a two-column grid according to the "orientation"
 * preference. onCreate enables the options menu and takes the activity-scoped StockViewModel.
 * onCreateView inflates the binding and calls initViews, which loads the products and wires the
 * adapter and spinner; it then hooks the activity's tab bar to the view model and sets up the
 * layout manager and search controls. A row click sends the product id to the host's listener, and
 * onResume reloads the static allProducts list in place so the adapter keeps the same reference.
 */
package duka.pesapal.com.activities.Stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import duka.pesapal.com.CustomSpinner;
import duka.pesapal.com.R;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.adapters.ActionAdapter;
import duka.pesapal.com.adapters.CategoryAdapter;
import duka.pesapal.com.adapters.ClickableAdapter;
import duka.pesapal.com.binding.ProductsBinding3;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.PreferenceHelper;

import java.util.ArrayList;

public class SelectStockFragment extends Fragment
    implements View.OnClickListener, ClickableAdapter.ItemClickListener, 
			ActionAdapter.ProductItemListener, CustomSpinner.SpinnerCallback
{
	
	/**
	 * Left empty, so popup menu requests from a row do nothing in this fragment.
	 */
	@Override
	public void onMenuClick(int position, View view)
	{
	}

    /**
     * R.id.grid switches to a vertical list and stores "list". R.id.list switches to a two-column
     * grid and stores "grid". Invalidating the menu makes onCreateOptionsMenu inflate the menu that matches the
     * stored value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.e("SelectStock", "On options");
        // The old decoration is removed before the branches run, so switching layouts never stacks
        // dividers on the RecyclerView.
        if (itemDecoration != null) recyclerView.removeItemDecoration(itemDecoration);
        switch (item.getItemId())
        {
            case R.id.grid:
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                itemDecoration =
                        new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());

                // Each switch builds a new adapter over the same static allProducts list, so the
                // rows stay the same and only the item layout changes.
                productAdapter = new ClickableAdapter<>(getActivity(), allProducts, R.layout.product_item_select, this, true);
                recyclerView.addItemDecoration(itemDecoration);
                prefs.edit().putString("orientation", "list").apply();
                break;
            case R.id.list:
                // Only the list branch adds its decoration to the RecyclerView, so the grid layout
                // shows no dividers; its decoration is stored only so that the next switch has
                // something to remove.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                itemDecoration =
                        new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new GridLayoutManager(getActivity(), 2).getOrientation());

                productAdapter = new ClickableAdapter<>(getActivity(), allProducts, R.layout.product_item_grid, this, true);
                prefs.edit().putString("orientation", "grid").apply();
                break;
        }

        // If the item id matches neither case, the adapter that is already current is set again.
        recyclerView.setAdapter(productAdapter);

        // This makes onCreateOptionsMenu run again, and it picks the menu from the value just
        // written, so the toggle item always offers the other layout.
        getActivity().invalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(Object item) {
        // Items that are not Products are ignored. stockListener is assigned only when the host is
        // StockActivity, and onDetach clears it.
        if (item instanceof Product){
            Product product = (Product) item;
            stockListener.onProductSelected(product.id);
        }
    }


    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * This is read and cleared only by onCreateContextMenu. Nothing in this class sets it to true.
     */
    public boolean contextMenuPending = false;
    ArrayList<Category> categories;
    CategoryAdapter categoryAdapter;
    ProductsBinding3 binding;
    CustomSpinner categorySpinner;
    SharedPreferences prefs;
    int shopId;
	Store productRepository;
    Button confirmButton;
    EditText searchInput;
    TabLayout tabLayout;
    StockViewModel viewModel;

    private Context context;
    private ItemUpdateListener formNavigator;
    /**
     * This uses the listener interface declared in ProductsFragment, so a host activity can serve
     * both fragments with one implementation.
     */
    private ProductsFragment.OnProductSelectedListener stockListener;
	private ClickableAdapter productAdapter;
    /**
     * Kept so that onOptionsItemSelected can remove the current divider before it installs a new
     * layout.
     */
    private androidx.recyclerview.widget.DividerItemDecoration itemDecoration;
    /**
     * Kept so that onDestroyView can detach it from the activity's tab bar, which outlives this
     * fragment's view.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    ImageView searchIcon;
    Button clearButton;

    @Override
    public void onDetach()
    {
        super.onDetach();
        formNavigator = null;
        stockListener = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Without this, a recreated view would add a second listener to the same tab bar, and the
        // old one would keep calling the view model.
        if (tabLayout != null && tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = null;
    }

    /**
     * onCreateView disables direct clicks on the spinner and sends clearButton here, so this path is how the
     * spinner opens.
     */
    private void onSearchIconClick(View view) {
        Log.e("Dashboard", "Button clicked");
        searchIcon.setVisibility(View.GONE);
        categorySpinner.performClick();
    }

    /**
     * This swaps the category row for the search row. hideSearch reverses each of these visibility
     * changes and also closes the keyboard.
     */
    private void showSearch(View view) {


        binding.divider.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        binding.frameLayout.setVisibility(View.GONE);

        binding.linearLayoutSearch.setVisibility(View.VISIBLE);
        binding.search.requestFocus();
    }

    private void hideSearch(View view) {
        binding.divider.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        binding.frameLayout.setVisibility(View.VISIBLE);
        binding.linearLayoutSearch.setVisibility(View.GONE);
        // The keyboard is dismissed using the search field's window token, so the field must still
        // be attached when this runs.
        InputMethodManager methodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }


    @Override
    public void onClick(View view)
    {
        // Id 0 goes out with the "product.form" key, the same key ProductsFragment uses.
        // formNavigator is never assigned under a ReportActivity host.
        formNavigator.onItemUpdated(0, "product.form");
    }


    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {

        if(contextMenuPending)
        {

            super.onCreateContextMenu(contextMenu, view, menuInfo);

            contextMenu.setHeaderTitle(R.string.manage_stock_title);

            getActivity().getMenuInflater().inflate(R.menu.menu_manage_items, contextMenu);

            contextMenuPending = false;

        }

    }


    @Override
    public void onAttach(Context context)
    {

        super.onAttach(context);

        try
        {

            // A ReportActivity host gets neither listener. A StockActivity host gets both, and
            // each cast has its own try block, so a host that implements only one interface still
            // gets that one. Any other host gets only formNavigator, and a failed cast there is
            // caught by the outer try.
            if(!(getActivity() instanceof ReportActivity))
            {

                if(getActivity() instanceof StockActivity)
                {

                    try
                    {

                        stockListener = (ProductsFragment.OnProductSelectedListener)getActivity();

                    }
                    catch(ClassCastException ex)
                    {

                        ex.printStackTrace();

                    }

                    try
                    {

                        formNavigator = (ItemUpdateListener)getActivity();

                    }
                    catch(ClassCastException ex)
                    {

                        ex.printStackTrace();

                    }


                }else
                {

                    formNavigator = (ItemUpdateListener)getActivity();

                }

            }

        }
        catch(ClassCastException ex)
        {

            ex.printStackTrace();

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setupViewModel();
    }

	/**
	 * The provider is scoped to requireActivity(), so every fragment in the same activity shares
	 * this StockViewModel instance.
	 */
	void setupViewModel(){
	    // The tab listener set up in onCreateView calls setLoading on this instance.
	    viewModel = new ViewModelProvider(requireActivity()).get(StockViewModel.class);
	}
	
    /**
     * Static and refilled in place by onResume, which keeps the list reference held by productAdapter.
     */
    public static ArrayList<Product> allProducts;
	/**
	 * binding must already be inflated, because every view here is taken from it.
	 */
	public void initViews(View root){

        context = getContext();

        // onCreateView later reassigns prefs to the "dpcpkP" file. The adapter choice below reads this
        // earlier instance.
        prefs = PreferenceHelper.getPreferences(context);

        // A missing key yields shop id 0, and the products and store are then loaded for id 0.
        shopId = prefs.getInt("iahdi", 0);

        productRepository = new Store(context);
        productRepository.load(shopId);
        searchIcon = binding.cancelSearch;
        emptyView = root.findViewById(R.id.empty);
        searchInput = binding.search;
        clearButton = binding.spinnerButton;
        categorySpinner = binding.categorySpinner;
        recyclerView = binding.productsRecyclerView;
        LinearLayout fragmentLayout = binding.rootLayout;
        confirmButton = binding.addButton;

        // Assigning a new list here replaces the static reference that any earlier adapter held;
        // after this, onResume refills this same list in place.
        allProducts = Product.listByStore(getContext(), shopId);

        // Visibility is set from this first load only. onResume reloads the list without touching it.
        if(allProducts.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // Uppercasing both sides and matching against "LIST" compares the strings without regard
        // to case, since the pattern has no regex metacharacters. For example, "List" picks
        // product_item_select, while "grid" or any other value picks product_item_grid.
        productAdapter = (prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase())) ?
                new ClickableAdapter<>(getActivity(), allProducts, R.layout.product_item_select, this, true) :
                new ClickableAdapter<>(getActivity(), allProducts, R.layout.product_item_grid, this, true);

        recyclerView.setAdapter(productAdapter);

        categories = Category.getAll(getActivity(), true);

        categoryAdapter = new CategoryAdapter(getActivity(), R.layout.category_item, categories);

        categorySpinner.setAdapter(categoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {

                    Category category = categoryAdapter.getItem(position);

                    // Both branches filter productAdapter, so if it is null the listener simply
                    // returns. For a category whose id is 3, the filter text is "cat:3".
                    if(productAdapter!=null){
                        productAdapter.getFilter().filter("cat:"+category.id);
                    }else{
                        if(productAdapter==null)return;

                        productAdapter.getFilter().filter("cat:"+category.id);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }

            }
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is cleared after super runs, so only the single layout menu inflated here
        // stays. A stored "list" shows menu_list, and any other value shows menu_grid.
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(
                prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase()) ?
                        R.menu.menu_list : R.menu.menu_grid
        , menu);
    }

    @Override
    public void setSearchIconVisible(boolean visible) {
        // CustomSpinner calls this through the interface registered with setUpInterface in onCreateView.
        searchIcon.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu on every resume, so it matches an orientation that was changed
        // while this fragment was away.
        getActivity().invalidateOptionsMenu();

        allProducts.clear();

        // The list is refilled in place rather than replaced, because productAdapter holds this
        // same list object.
        allProducts.addAll(Product.listByStore(getContext(), shopId));

        RecyclerView.Adapter adapter = productAdapter;

        if(adapter == null)adapter = productAdapter;

        if(adapter==null)return;

        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // binding is assigned before initViews, which reads its views immediately.
        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.select_product, container, false);

        View root = binding.getRoot();
        initViews(root);
        
        // The tab bar is looked up in the activity's layout, outside root, so the hosting activity
        // must contain R.id.tabbar.
        tabLayout = (TabLayout) requireActivity().findViewById(R.id.tabbar);
        
        // tabbar is looked up through requireActivity(), outside root. setLoading(false) is called only when
        // tab.getPosition() is 0, and any other value calls setLoading(true).
        tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener(){
            
                @Override
                public void onTabReselected(TabLayout.Tab tab) {}

                @Override
                public void onTabSelected(TabLayout.Tab tab){
                    if( tab.getPosition() == 0){
                        viewModel.setLoading(false);
                    }else{
                        viewModel.setLoading(true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}
            }
        );

        confirmButton.setOnClickListener(this);

		// From here on, prefs refers to the "dpcpkP" file, which both the options menu and the
		// layout toggle read and write. initViews chose the adapter layout from the earlier
		// PreferenceHelper instance, so the row layout and the layout manager can disagree if the
		// two files hold different values.
		prefs = getActivity().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

		if(prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase()))
        {

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

			itemDecoration =
				new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
			
			recyclerView.addItemDecoration(itemDecoration);


        }else{

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

			itemDecoration =
				new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new GridLayoutManager(getActivity(), 2).getOrientation());


        }
		
        // setUpInterface registers this fragment for CustomSpinner's callbacks. Because the
        // spinner is disabled and unclickable, it can open only through clearButton.
        categorySpinner.setUpInterface(this);
        categorySpinner.setEnabled(false);
        categorySpinner.setClickable(false);
        clearButton.setOnClickListener(v -> onSearchIconClick(v));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)  {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters with the raw text. The field is read on every call, so after
                // a layout switch the filter goes to the new adapter.
                productAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The view held in searchIcon is binding.cancelSearch, and it opens the search row;
        // binding.searchIcon closes it.
        searchIcon.setOnClickListener(v -> showSearch(v));
        binding.searchIcon.setOnClickListener(v -> hideSearch(v));
        return root;

    }
}
