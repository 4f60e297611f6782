/*
 * Shows the cart and lets the user change, swipe away or clear items before moving on to payment.
 * setupViews loads the stored cart into the static cartItems list, which backs a SaleItemsAdapter.
 * Each change removes or saves the item in storage, notifies the adapter and calls updateTotals,
 * which refreshes the footer total and the checkout button. Tapping an item records it and its
 * index, hands it to SaleViewModel and opens AddToCartDialog; onCartUpdated and onRemoveConfirmed
 * then act on that recorded item. The collapsing app bar swaps the title for the total when it is
 * fully collapsed.
 */
package duka.pesapal.com.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.PayActivityHost.PayActivity;
import duka.pesapal.com.adapters.SaleItemsAdapter;
import duka.pesapal.com.binding.RecyclerPageBaseBinding;
import duka.pesapal.com.dialog.ClearDialogFragment;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.util.ReceiptUtils;
import duka.pesapal.com.util.viewholders.InsetDividerDecoration;
import duka.pesapal.com.util.viewholders.SwipeToDeleteCallback;

import java.util.ArrayList;

public class CartActivity extends AppCompatActivity implements View.OnClickListener, SwipeToDeleteCallback.SwipeListener,
        SaleItemsAdapter.OnItemClickListener, AddToCartDialog.CartUpdateListener, AddToCartDialog.RemoveListener,
        ClearDialogFragment.ClearListener {


    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;


    /**
     * A shared static list that setupViews replaces with the stored cart. Its positions must match
     * the adapter's, since removals use the same index in both.
     */
    public static ArrayList<CartItem> cartItems = new ArrayList<>();
    private double total;

    TextView totalView;
    CartItem cartHelper;
    private Context appContext;
    RecyclerPageBaseBinding binding;
    ActionBar actionBar;
    Button checkoutButton;
    AddToCartDialog quantityDialog;
    ClearDialogFragment confirmDialog;
    CartItem selectedItem;
    /**
     * Position recorded by onItemClick. onCartUpdated and onRemoveConfirmed rely on it still
     * pointing at selectedItem.
     */
    int selectedIndex;
    String title;
    AppBarLayout appBar;
    /**
     * Obtained with ViewModelProvider(this) in setupViews. setOrder receives the tapped item, and
     * onCartUpdated reads the edited customer, quantity and total back from it.
     */
    duka.pesapal.com.activities.Sales.SaleViewModel viewModel;

    /**
     * Removes the item recorded by onItemClick from the list, the adapter and storage, then
     * recalculates the totals.
     */
    @Override
    public void onRemoveConfirmed() {
        cartItems.remove(selectedIndex);
        adapter.notifyItemRemoved(selectedIndex);
        CartItem.removeItem(this, selectedItem.id);
        updateTotals();
    }


    /**
     * The absolute offset minus the scroll range is 0 only when the bar is fully collapsed. With a
     * range of 200, an offset of -200 gives 0 and shows the total text, while -50 gives -150 and
     * shows the screen title.
     */
    private void onAppBarOffset(AppBarLayout appBarLayout, int verticalOffset) {
        int offset = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
        String text = offset == 0 ? CartActivity.this.totalView.getText().toString() : CartActivity.this.title;
        // Setting the title lays the screen out again, which calls this again: only a change is set.
        if (!TextUtils.equals(text, this.actionBar.getTitle())) {
            this.actionBar.setTitle(text);
        }
    }


    protected void setupViews() {
        this.viewModel = new ViewModelProvider(this)
                .get(duka.pesapal.com.activities.Sales.SaleViewModel.class);

        Toolbar toolbar = this.binding.getRoot().findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayShowTitleEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setDisplayShowHomeEnabled(true);
        }
        // Used only for calculateTotals in updateTotals.
        cartHelper = new CartItem();

        this.totalView = this.binding.footerText;
        this.checkoutButton = this.binding.action_button;

        this.checkoutButton.setOnClickListener(this);
        appContext = this;
        this.title = getString(R.string.title_activity_cart);
        this.appBar = this.binding.appBar;
        this.appBar.addOnOffsetChangedListener((appBarLayout, i) -> CartActivity.this.onAppBarOffset(appBarLayout, i));
        confirmDialog = new ClearDialogFragment(this);
        recyclerView = binding.recyclerView;

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new InsetDividerDecoration(this));

        // Loads the cart before the adapter is created, because the adapter is built on this list.
        cartItems = CartItem.loadCart(this);
        adapter = new SaleItemsAdapter(this, R.layout.cart_product, cartItems, this);
        recyclerView.setAdapter(adapter);

        
        // Swipes reach onItemSwiped through the SwipeListener this activity implements.
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Finishing after starting payment means that going back from the payment screen does not
        // return to this screen.
        if (v == this.checkoutButton) {
            startActivity(new Intent(this, PayActivity.class));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.cart);
        setupViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The clear menu appears only when the cart has items at the moment the menu is built.
        if (cartItems.size() != 0) {
            getMenuInflater().inflate(R.menu.menu_cart, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK, so back only closes the screen and every other key gets the
        // default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        this.finish();
        return true;
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        if (action == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (action == R.id.clear_items) {
            // Clearing waits for the dialog's onClear callback.
            confirmDialog.show(this.getSupportFragmentManager(), "");
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recalculates the totals on every resume so that the footer and the checkout button match
        // the cart.
        updateTotals();
    }

    @Override
    public void onItemClick(int index) {
        // Records the item and its index, and gives the item to the view model before the dialog
        // opens.
        selectedItem = cartItems.get(index);
        this.viewModel.setOrder(selectedItem);
        selectedIndex = index;
        showQuantityDialog();
    }


    public void showQuantityDialog() {
        this.quantityDialog = new AddToCartDialog(this, this, true, this);
        this.quantityDialog.show(this.getSupportFragmentManager(), "");
    }

    /**
     * calculateTotals returns strings, with index 0 as the total and index 1 as the discount. The
     * footer shows the currency prefix followed by the Double text, so 250 shows as the prefix
     * plus "250.0". An empty cart shows the header text and disables checkout.
     */
    protected void updateTotals() {

        String[] totals = cartHelper.calculateTotals(cartItems);
        this.total = Double.parseDouble(totals[0]);
        double discount = Double.parseDouble(totals[1]);
        this.totalView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(appContext), String.valueOf(this.total)));

        if (cartItems.size() == 0) {
            this.binding.headerText.setVisibility(View.VISIBLE);
            this.checkoutButton.setEnabled(false);
            this.checkoutButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
        } else {
            this.binding.headerText.setVisibility(View.GONE);
            this.checkoutButton.setEnabled(true);
            this.checkoutButton.setBackgroundResource(R.drawable.rounded_blue_button);
        }
    }

    @Override
    public void onCartUpdated() {

        // The item's name is taken from the view model's customer value.
        this.selectedItem.name = this.viewModel.getCustomer();
        this.selectedItem.qty = this.viewModel.getQuantity();
        Log.e("CartActivity", "Item qty is " + selectedItem.qty);
        Log.e("CartActivity", "Item price is " + selectedItem.price);
        this.selectedItem.discount = 0.0;
        // The line total is the view model's total times the quantity, for example 120.0 × 3 =
        // 360.0, and the discount is reset to 0.
        this.selectedItem.total = this.viewModel.getTotal() * (double) this.viewModel.getQuantity();
        Log.e("CartActivity", "Item qty is " + selectedItem.total);
        // Saves to storage before the adapter and the totals are refreshed.
        this.selectedItem.save();
        adapter.notifyItemChanged(this.selectedIndex);
        this.updateTotals();
    }

    @Override
    public void onClear() {
        // Removes every stored item and closes the screen.
        CartItem.clearCart(this);
        finish();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Reads the item before removing it, so its id is still available for the delete from
        // storage.
        CartItem cartItem = cartItems.get(position);
        cartItems.remove(position);
        CartItem.removeItem(this, cartItem.id);
        adapter.notifyItemRemoved(position);
        this.updateTotals();
    }

    
}
