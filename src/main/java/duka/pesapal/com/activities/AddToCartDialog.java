/*
 * Shows a quantity editor for one cart line in an alert dialog and writes the chosen quantity,
 * total and customer name into the activity-scoped SaleViewModel it shares with the screen that
 * opened it. The framework calls onCreate, which fetches the view model, and then onCreateDialog,
 * which inflates the layout and runs initViews. initViews binds either the order being edited or a
 * product or service, then computes the total once. Plus and minus taps change the quantity
 * through the view model and recompute the total, while save, remove and cancel close the dialog
 * after telling the matching listener.
 */
package duka.pesapal.com.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import duka.pesapal.com.R;
import duka.pesapal.com.activities.Sales.SaleViewModel;
import duka.pesapal.com.binding.ProductQuantityBaseBinding;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.ReceiptUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AddToCartDialog extends DialogFragment implements View.OnClickListener {

    public interface CartUpdateListener {
        void onCartUpdated();
    }

    public interface RemoveListener {
        void onRemoveConfirmed();
    }

    Dialog dialog;
    CartItem cartItem;
    boolean editMode;
    double total, unitPrice;
    Activity activity;
    Object item;
    TextView nameView, totalView, subtotalView;
    EditText quantityInput;
    TextView increaseButton, decreaseButton;
    AppCompatButton cancelButton, saveButton, removeButton;
    /**
     * Always prints two decimals, so a total of 450.0 shows as "450.00".
     */
    NumberFormat priceFormat = new DecimalFormat(".00");
    CartUpdateListener listener;
    RemoveListener removeListener;
    SaleViewModel viewModel;
    ProductQuantityBaseBinding binding;

    /**
     * Edit-mode constructor: unitPrice and item stay unset, because initViews takes the line to
     * edit from viewModel.getOrder() and reads its price there.
     */
    public AddToCartDialog(CartUpdateListener listener, Activity activity, boolean editMode, RemoveListener removeListener) {
        this.listener = listener;
        this.activity = activity;
        this.editMode = editMode;
        this.removeListener = removeListener;
    }

    /**
     * Add-mode constructor: editMode stays false, so initViews binds item at unitPrice and never
     * shows the remove button.
     */
    public AddToCartDialog(CartUpdateListener listener, Activity activity, double unitPrice, Object item, double total) {
        this.listener = listener;
        this.activity = activity;
        this.unitPrice = unitPrice;
        this.item = item;
        this.total = total;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.add_to_cart_bottom_sheet, null, false);
        View v = binding.getRoot();
        builder.setView(v);
        // initViews reads binding, so it can only run after the inflate above.
        initViews();
        dialog = builder.create();

        return dialog;
    }

    public void bindCartItem() {
        // unitPrice is taken from the cart line so that every later updateTotal call multiplies
        // that line's own price.
        viewModel.setQuantity(cartItem.qty);
        nameView.setText(cartItem.name);
        unitPrice = cartItem.price;
        viewModel.setTotal(unitPrice);
        subtotalView.setText(ReceiptUtils.getCurrencyPrefix(activity) +
                String.valueOf(unitPrice));
        // The name can only be edited for lines whose ptype is non-zero.
        nameView.setFocusable(cartItem.ptype != 0);

    }

    /**
     * When a product's or service's status is 0, the quantity already stored under "p"+id or
     * "s"+id is looked up, and the status then serves as the starting quantity. A null obj gives
     * an editable blank name with quantity 1, and any other type returns after setting only the
     * total text and focus.
     */
    public void bindItem(double amount, Object obj) {
        totalView.setText(priceFormat.format(amount));
        if (obj != null) {
            nameView.setFocusable(false);
            if (obj instanceof Product) {
                Product product = (Product) obj;
                if (product.getStatus() == 0)
                    product.setStatus(CartItem.getQuantity(activity, "p" + product.id));
                nameView.setText(product.getName());
                viewModel.setQuantity(product.getStatus());
                subtotalView.setText(ReceiptUtils.getCurrencyPrefix(activity) +
                        String.valueOf(amount));
            } else if (obj instanceof Service) {
                Service service = (Service) obj;
                if (service.getStatus() == 0)
                    service.setStatus(CartItem.getQuantity(activity, "s" + service.id));
                nameView.setText(service.getName());
                viewModel.setQuantity(service.getStatus());
                subtotalView.setText(ReceiptUtils.getCurrencyPrefix(activity) +
                        String.valueOf(amount));
            } else {
                return;
            }
            // This text is replaced when initViews calls updateTotal right after binding.
            totalView.setText(String.valueOf(viewModel.getTotal()));
            return;
        }
        nameView.setFocusable(true);
        nameView.setText("");
        viewModel.setQuantity(1);
    }

    public void updateTotal() {
        // For example, quantity 3 at a unitPrice of 150.0 gives 450.0, which is stored as the
        // amount paid and shown after the currency prefix as "450.00"; a zero or negative total
        // shows the prefix and "0".
        total = (viewModel.getQuantity()) * unitPrice;
        viewModel.setAmountPaid(total);
        // Writes the quantity back into the input so the field matches after each plus or minus
        // tap.
        quantityInput.setText(String.valueOf(viewModel.getQuantity()));
        totalView.setText(total > 0 ? ReceiptUtils.getCurrencyPrefix(activity) +
                priceFormat.format(total) : ReceiptUtils.getCurrencyPrefix(activity) + "0");

    }

    /**
     * viewModel must already be set, because binding reads from it; it is only assigned in onCreate.
     */
    protected void initViews() {
        totalView = binding.totalAmount;
        nameView = binding.productName;
        subtotalView = binding.amount;
        quantityInput = binding.quantity;
        decreaseButton = binding.minusButton;
        decreaseButton.setOnClickListener(this);
        increaseButton = binding.addButton;
        increaseButton.setOnClickListener(this);
        saveButton = binding.saveButton;
        saveButton.setOnClickListener(this);
        cancelButton = binding.closeButton;
        cancelButton.setOnClickListener(this);
        if (editMode) {
            // cartItem stays null outside edit mode, so bindCartItem is only reached from here.
            cartItem = viewModel.getOrder();
            removeButton = binding.removeButton;
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(this);
            bindCartItem();
        } else {
            bindItem(unitPrice, item);
        }
        // Runs last so the total reflects the quantity just bound.
        updateTotal();

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        // The quantity is read before any change, so the minus button is ignored at 1 and never
        // takes the quantity below 1.
        int quantity = viewModel.getQuantity();
        if (view == increaseButton) {
            viewModel.incrementQuantity();
            updateTotal();
        } else if ((view == decreaseButton) && quantity > 1) {
            viewModel.decrementQuantity();
            updateTotal();
        } else if (view == saveButton) {
            // The text of the name field is stored as the customer.
            viewModel.setCustomer(nameView.getText().toString().trim());
            try {
                viewModel.setQuantity(Integer.valueOf(quantityInput.getText().toString().trim()));
            } catch (NumberFormatException e) {
                // Text that is not a whole number keeps the quantity already held.
            }
            // The listener is told before the dialog closes, so it sees the quantity set just
            // above.
            listener.onCartUpdated();
            dialog.cancel();
        } else if (view == removeButton) {
            // The first tap only asks for confirmation; the second one removes the item.
            if (editMode && removeButton.getText().toString().equals(getContext().getString(R.string.remove_item))) {
                removeButton.setText(getContext().getString(R.string.confirm_remove_item));
                removeButton.setTextColor(getResources().getColor(R.color.pwhite));
                removeButton.setBackgroundResource(R.color.red_unpaid);
            } else {
                // In edit mode this branch runs only on the second tap, once the button already
                // shows the confirm text.
                removeListener.onRemoveConfirmed();
                dialog.cancel();
            }
        } else if (view == cancelButton) {
            dialog.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the host activity gives the dialog and its opener one shared SaleViewModel;
        // onCreate runs before onCreateDialog, so the field is set when initViews reads it.
        viewModel = new ViewModelProvider(requireActivity()).get(SaleViewModel.class);
    }
}
