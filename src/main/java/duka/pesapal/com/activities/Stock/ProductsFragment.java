package duka.pesapal.com.activities.Stock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.ProductActivity;
import duka.pesapal.com.activities.Reports.ReportActivity;
import duka.pesapal.com.adapters.ActionAdapter;
import duka.pesapal.com.adapters.CategoryAdapter;
import duka.pesapal.com.adapters.ClickableAdapter;
import duka.pesapal.com.binding.ProductsBaseBinding;
import duka.pesapal.com.callbacks.ItemUpdateListener;
import duka.pesapal.com.fragments.InfoDialogFragment;
import duka.pesapal.com.model.Category;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.SessionHelper;
import duka.pesapal.com.util.network.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lists the products of the shop whose id is stored under "iahdi". The adapter and row layout
 * depend on the host type. Under ReportActivity it uses ActionAdapter with report rows, under
 * StockActivity a ClickableAdapter, and under any other host an ActionAdapter with manage rows.
 * The "orientation" preference picks list or grid rows.
 */
public class ProductsFragment extends ListFragment implements View.OnClickListener, ClickableAdapter.ItemClickListener, ActionAdapter.ProductItemListener
{


    /**
     * Items that are not Products are ignored. stockListener is assigned in onAttach only for a
     * StockActivity host, and onDetach clears it again.
     */
    @Override
    public void onItemClicked(Object item) {
        if (item instanceof Product){
            Product product = (Product) item;
            stockListener.onProductSelected(product.id);
        }
    }

    public static interface OnProductSelectedListener
    {

        public void onProductSelected(int id);

    }

    /**
     * Static, so it is shared by every instance. onResume refills it in place rather than replacing it,
     * which keeps the reference that was handed to the adapters.
     */
    public static ArrayList<Product> products;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * onListItemClick sets this just before showContextMenuForChild, and onCreateContextMenu clears it. A menu
     * is therefore built only for a click that asked for one.
     */
    public boolean contextMenuPending = false;
    ArrayList<Category> categories;
    CategoryAdapter categoryAdapter;
    ProductsBaseBinding binding;
    Spinner categorySpinner;
    FloatingActionButton addButton;
    FloatingActionButton stockFloatingButton;
    FrameLayout stockAddLayout;
    LinearLayout listBox;
	SharedPreferences prefs;
    int shopId;
	Store productRepository;
    private Context context;
    private int selectedPosition;
    private ItemUpdateListener formNavigator;
    private OnProductSelectedListener stockListener;
	private ClickableAdapter stockAdapter;
	private ActionAdapter productAdapter;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the most recently created delete dialog so that its negative button can dismiss it.
     * Each new delete request replaces it.
     */
    private AlertDialog deleteDialog;
    private MaterialSearchView searchView;


    /**
     * Check if item is still valid or not
     */

    private void checkStockValidity(final int itemID)
    {
        // With no network the request is skipped, and an offline snackbar is shown on listBox
        // instead.
        if(ReceiptUtils.isNetworkAvailable(getContext())){

            final ProgressDialog progressDialog = ReceiptUtils.createProgressDialog(getActivity());

            progressDialog.show();

            Retrofit retrofit = ReceiptUtils.createDefaultRetrofit();

            ApiService service = retrofit.create(ApiService.class);

            service.getStockCompletionDate(String.valueOf(itemID))
                .enqueue(new Callback<String>()
                    {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response)
                        {
                            // The isShowing check avoids dismissing a dialog that has already been
                            // closed.
                            if(progressDialog.isShowing()){

                                progressDialog.dismiss();

                            }

                            if(getActivity() == null) return;

                            androidx.fragment.app.FragmentManager manager = getActivity().getSupportFragmentManager();

                            InfoDialogFragment dialogFragment= InfoDialogFragment.newInstance(response.body());

                            dialogFragment.show(manager, "DIALOG_ALERT");

                        }



                        @Override
                        public void onFailure(Call<String> call, Throwable t)
                        {
                            Log.d("ProductsFragment", t.getLocalizedMessage());

                            if(progressDialog.isShowing()){

                                progressDialog.dismiss();

                            }
                        }
                    });


        }else{

            ReceiptUtils.showOfflineSnackbar(getActivity(), listBox);

        }

    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Both host callbacks are dropped here. Any later click that reaches them needs a fresh onAttach
        // first.
        formNavigator = null;
        stockListener = null;
    }


    /**
     * called when user presses a menu item popped up over a selected item
     *
     * @param position - the position of the selected item
     * @param item     - the menu item the user pressed
     * @return {@code true} if the delete confirmation was shown or {@code false} otherwise
     */
    private boolean onManageItemSelected(final int position, MenuItem item)
    {
        final Product product = productAdapter.getItem(position);

        // Only delete returns true. Edit and stock validity still act, but fall through to false.
        switch (item.getItemId()) {

            case R.id.action_delete:
                dialogBuilder = new AlertDialog.Builder(context);

                dialogBuilder.setTitle(
					getString(R.string.confirm_task))
                    .setPositiveButton(R.string.refund, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The row is deleted from storage by its local id, then removed from
							// products at the position captured when the popup opened.
							Product.deleteItem(context, product.id);

							products.remove(position);

							productAdapter.notifyDataSetChanged();

							Snackbar.make(listBox, R.string.item_removed, Snackbar.LENGTH_SHORT).show();

						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    deleteDialog.dismiss();

                                }
                            })
					.setMessage(R.string.confirm_delete_product);


                deleteDialog = dialogBuilder.create();

                deleteDialog.show();

                return true;


            case R.id.action_edit:

                // Sends the product id with the "product.form" key. onClick sends the same key
                // with id 0. A ReportActivity host has no form navigator, so the form is opened
                // here with the product's id.
                if(getActivity() instanceof ReportActivity)startActivity(new Intent(context, ProductActivity.class).putExtra("ID", product.id));
                else formNavigator.onItemUpdated(product.id, "product.form");

                break;

            case R.id.action_stock_validity:

                // The server query uses the product's online id, not its local id.
                checkStockValidity(product.getOnlineId());

                break;

        }

        return false;

    }

    /**
     * The position argument is the dialog's button index, not a row index. The row that is removed
     * is selectedPosition, which onListItemClick stores when an item is clicked.
     */
    private void deleteProduct(Product product, DialogInterface di, int position){

        Product.deleteItem(context, product.id);

        products.remove(selectedPosition);

        productAdapter.notifyDataSetChanged();
        Snackbar.make(listBox, R.string.item_removed, Snackbar.LENGTH_SHORT).show();

    }



	private void setupSearch(){

	    // Looked up through getActivity(), not through root, so that view tree must contain
	    // R.id.m_search_view.
	    searchView = (MaterialSearchView)getActivity().findViewById(R.id.m_search_view);

		searchView.setHint(getString(R.string.menu_search_product));

		searchView.setHintTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.list_item_gray));


		searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener(){

				@Override
				public boolean onQueryTextChange(String newText)
				{
					// productAdapter takes priority. stockAdapter is used only when there is no
					// productAdapter, and with neither adapter the text is ignored.
					if(productAdapter!=null){
						productAdapter.getFilter().filter(newText);
					}else{
						if(stockAdapter==null)return false;
						
						stockAdapter.getFilter().filter(newText);
					}
					return false;
				}

			

				@Override
				public boolean onQueryTextSubmit(String query)
				{
					searchView.setQuery(query, false);
					
					return true;
				}
			});

	    searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener(){

				@Override
				public void onSearchViewClosed()
				{

				}

				@Override
				public void onSearchViewShown()
				{

				}

			});

	}
	
    /**
     * Called when the item is clicked.
     *
     * @param l        The ListView where the click happened
     * @param v        The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param Id       The row id of the item that was clicked
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long Id)
    {

        // Under ReportActivity clicks do nothing. Under StockActivity the product is reported to
        // stockListener. Any other host gets a context menu, handled by onCreateContextMenu and
        // onContextItemSelected.
        if(getActivity() instanceof ReportActivity)
        {

            // No action for reports

        }else if(getActivity() instanceof StockActivity)
        {

            Product product = (Product)getListAdapter().getItem(position);

            stockListener.onProductSelected(product.id);

            v.setSelected(true);

        }else
        {

            // This must be set before the menu opens, because onContextItemSelected and deleteProduct read the row
            // from it.
            selectedPosition = position;

            contextMenuPending = true;

            l.showContextMenuForChild(v);

        }

    }


    @Override
    public void onMenuClick(final int position, View sender)
    {

        // Each popup captures its own position in the lambda. The context-menu path depends on
        // selectedPosition instead.
        PopupMenu popup = new PopupMenu(getContext(), sender);

        popup.inflate(R.menu.menu_manage_items);

        popup.setOnMenuItemClickListener(menuItem -> onManageItemSelected(position, menuItem));

        popup.show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // recyclerView, stockAddLayout, addButton and categorySpinner are all assigned in onCreateView,
        // which must have run before this.
        super.onActivityCreated(savedInstanceState);

        context = getContext();
		
		prefs = context.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);
		
		// When the key is missing shopId is 0, and 0 is then used as-is to load the store and list
		// products.
		shopId = prefs.getInt("iahdi", 0);
		
		productRepository = new Store(context);
		productRepository.load(shopId);
		
        products = Product.listByStore(getContext(), shopId);

        new SessionHelper(getActivity());

        if(getActivity() instanceof ReportActivity)
        {

			// Both sides are upper-cased, so "list" matches in any case. Any other stored value
			// selects the grid row layout.
			productAdapter = (prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase())) ?
				new ActionAdapter(getContext(), R.layout.product_report_item_list, products, this) :
				new ActionAdapter(getContext(), R.layout.product_report_item_grid, products, this);
			recyclerView.setAdapter(productAdapter);
			
        }else if(getActivity() instanceof StockActivity)
        {
            stockAddLayout.setVisibility(View.VISIBLE);
			stockAdapter = (prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase())) ?
				new ClickableAdapter<>(getActivity(), products, R.layout.product_stock_item_list, this) :
				new ClickableAdapter<>(getActivity(), products, R.layout.product_stock_item_grid, this);
			
			recyclerView.setAdapter(stockAdapter);
            
        }else{

            addButton.setVisibility(View.VISIBLE);
			registerForContextMenu(recyclerView);
			
			productAdapter = (prefs.getString("orientation", "list").toUpperCase().matches("list".toUpperCase())) ?
				new ActionAdapter(getActivity(), R.layout.product_item_list, products , this) :
			    new ActionAdapter(getActivity(), R.layout.product_item_grid, products , this);
			
			recyclerView.setAdapter(productAdapter);
            
        }
		
		categories = Category.getAll(getActivity(), true);
        
        categoryAdapter = new CategoryAdapter(getActivity(), R.layout.category_item, categories);
		
		categorySpinner.setAdapter(categoryAdapter);
		
		// A Spinner reports its initial selection once laid out, so the first category's filter
		// applies straight away.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					Category category = categoryAdapter.getItem(position);
					
					if(productAdapter!=null){
						// For example, category id 3 sends the query "cat:3".
						productAdapter.getFilter().filter("cat:"+category.id);
					}else{
						if(stockAdapter==null)return;
						
						stockAdapter.getFilter().filter("cat:"+category.id);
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
    public void onClick(View view)
    {
        // Both addButton and stockFloatingButton come here, so both open the form with id 0.
        formNavigator.onItemUpdated(0, "product.form");
    }


    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {

        // Other views registered for context menus get no items unless onListItemClick has set the flag.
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

            // A ReportActivity host gets no callbacks. Any other host must implement
            // ItemUpdateListener, and a StockActivity may also supply OnProductSelectedListener. A
            // failed cast is only logged and leaves that field null.
            if(!(getActivity() instanceof ReportActivity))
            {

                if(getActivity() instanceof StockActivity)
                {

                    try
                    {

                        stockListener = (OnProductSelectedListener)getActivity();
                        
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
    public boolean onContextItemSelected(MenuItem item)
    {

        if(!getUserVisibleHint())
        {

            return false;

        }

        // The product comes from selectedPosition as set in onListItemClick, not from the menu item.
        final Product product = (Product)getListAdapter().getItem(selectedPosition);


        switch (item.getItemId()) {

            case R.id.action_delete:

                dialogBuilder = new AlertDialog.Builder(context);

                dialogBuilder.setTitle(
					getString(R.string.confirm_task))
                    .setPositiveButton(R.string.refund, (di, position) -> deleteProduct(product, di, position))
					.setNegativeButton(R.string.cancel, (di, position) -> deleteDialog.dismiss())
					.setMessage(R.string.confirm_delete_product);


                deleteDialog = dialogBuilder.create();

                deleteDialog.show();

                break;


            case R.id.action_edit:

                formNavigator.onItemUpdated(product.id, "product.form");

                break;

        }

        // Once past the getUserVisibleHint() check, every item id returns true, unknown ones included.
        return true;

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        // Clearing first leaves only the items from menu_search.
        menu.clear();

        inflater.inflate(R.menu.menu_search, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		
		// searchView is assigned in setupSearch, which onCreateView calls.
		searchView.setMenuItem(item);
		
    }

    @Override
    public void onResume()
    {

        super.onResume();

        // The list is reloaded in place. When neither adapter exists the data still reloads, but
        // no adapter is notified.
        products.clear();

        products.addAll(Product.listByStore(getContext(), shopId));
		
		RecyclerView.Adapter adapter = productAdapter;
		
		if(adapter == null)adapter = stockAdapter;
		
		if(adapter==null)return;
        
		adapter.notifyDataSetChanged();

    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_products, container, false);

        View root = binding.getRoot();

        addButton = (FloatingActionButton)root.findViewById(R.id.add);
        
        stockFloatingButton = (FloatingActionButton) root.findViewById(R.id.stock_floating);
        
        stockAddLayout = (FrameLayout) root.findViewById(R.id.stock_add);
        
        listBox = (LinearLayout)root.findViewById(R.id.list_box);

        addButton.setOnClickListener(this);
        
		stockFloatingButton.setOnClickListener(this);
		
        recyclerView = (RecyclerView)root.findViewById(R.id.products_recycler_view);
		
		prefs = getActivity().getSharedPreferences("dpcpkP", Context.MODE_PRIVATE);

        androidx.recyclerview.widget.DividerItemDecoration itemDecoration;

		String orientation = prefs.getString("orientation", "list");

		// "list" gives a vertical LinearLayoutManager and any other value a two-column grid. The
		// decoration is built from a separate new manager of the same kind, not the one that is
		// attached.
		if(orientation.toUpperCase().matches("list".toUpperCase()))
        {

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			
			itemDecoration =
				new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());


        }else{

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

			itemDecoration =
				new androidx.recyclerview.widget.DividerItemDecoration(recyclerView.getContext(), new GridLayoutManager(getActivity(), 2).getOrientation());


        }
		
        // Each onCreateView call adds one more decoration to this RecyclerView.
        recyclerView.addItemDecoration(itemDecoration);
       
		emptyView = (TextView)root.findViewById(R.id.empty);
		
		categorySpinner = (Spinner)root.findViewById(R.id.categories);
		
	    setupSearch();

        return root;

    }


}
