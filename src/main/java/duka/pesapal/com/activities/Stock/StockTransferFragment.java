/*
 * Loads the product named by StockActivity.selectedId and the source store under preference
 * "iahdi" once the host activity exists. It then fills a destination spinner and keeps a quantity
 * counter in step with the quantity field. The transfer button checks the stores, the fields and
 * the quantity, parses the price through InputValidator and hands everything to the host's
 * onTransfer. The fragment itself writes no records.
 */
package duka.pesapal.com.activities.Stock;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.binding.SalesFilterBaseBinding;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Store;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.PreferenceHelper;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;

/**
 * Form for moving stock of the product in StockActivity.selectedId out of the store under "iahdi"
 * into a chosen store. The host must implement OnTransferListener, or onAttach throws.
 */
public class StockTransferFragment extends Fragment {

    SalesFilterBaseBinding binding;
    LinearLayout rootLayout;
    Context context;
    Spinner storeSpinner;
    EditText quantityField, priceField;
    TextView stockLabel, productNameLabel, priceLabel;
    Button minusButton, plusButton, transferButton;
    ImageView productImage;
    /**
     * The minus button never takes this below 1, but typed text can set any whole number, which is
     * why onTransferClick re-reads the field.
     */
    private int quantity = 1;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnTransferListener listener;
    private Product product;
    ArrayList <Store> stores, destinationStores;
    Store sourceStore, targetStore;

    public interface OnTransferListener {
        void onTransfer(Store from, Store to, Product item, int quantity, double transferPrice);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    protected  void setupSpinners() {
        stores = Store.listStores(context, true);
        ReceiptUtils.getCurrencyCode(context);
            // The source is the store under "iahdi", whose products the picker lists; the user
            // picks only the destination.
            sourceStore = new Store(context);
            sourceStore.load(PreferenceHelper.getPreferences(context).getInt("iahdi", 0));

        ArrayAdapter<Store> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, stores);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_custom_single_item);

        destinationStores = Store.listStores(context, true);

        // A placeholder with id 0 heads the destination list and starts as the target, so until a
        // real store is picked the transfer is refused.
        targetStore = new Store();
        targetStore.id = 0;
        targetStore.setName("Select Store");
        targetStore.setLocation("");
        destinationStores.add(0, targetStore);

        ArrayAdapter<Store> spinnerArrayAdapter2 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, destinationStores);
        spinnerArrayAdapter2.setDropDownViewResource(R.layout.simple_custom_single_item);
        storeSpinner.setAdapter(spinnerArrayAdapter2);
        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 after its first layout, which sets the target
                // back to the placeholder.
                targetStore = (Store) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // bindProduct needs the views from onCreateView and the context cached in
        // onActivityCreated, both ready by now.
        bindProduct();
        transferButton.setOnClickListener(this::onTransferClick);
        quantityField.setText(String.valueOf(quantity));
        quantityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field puts "1" back; that setText runs this watcher again with "1".
                // For example, deleting "25" leaves a quantity of 1.
                if (TextUtils.isEmpty(s)) {
                    quantityField.setText(String.valueOf(1));
                    s = "1";
                }
                try {
                    quantity = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Text that is not a whole number keeps the last whole quantity.
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        minusButton.setOnClickListener(this::onMinusClick);
        plusButton.setOnClickListener(this::onPlusClick);
    }


    public void bindProduct() {
        product = new Product(getContext());
        // The product is rebuilt from the shared selectedId each time the spinners are set up.
        product.id = StockActivity.selectedId;
        product.reload();
        productNameLabel.setText(product.getName());

        // Shows the currency code, a space and the product amount, for example the code then
        // "50.0".
        priceLabel.setText(ReceiptUtils.getCurrencyCode(context) + " " + String.valueOf(product.getAmount()));
        int stock = product.stock;
        String qty = String.valueOf(stock);
        // Show negative stock without its minus sign; the colour marks it instead
        if (qty.startsWith("-")) {
            StringBuilder sb = new StringBuilder(qty);
            sb.deleteCharAt(0);
            qty = sb.toString();
        }
        stockLabel.setText(qty + getString(R.string.in_stock));

        // The image URL is the shared base plus the product's photo path; a camera placeholder
        // shows while loading, and the image is resized to 80 by 80.
        String url = Product.imageBaseUrl + product.photoUrl;
        RequestCreator request = Picasso.get().load(url);
        request.placeholder(R.drawable.ic_product_camera);
        request.resize(80, 80);
        request.into(productImage);

        // Red marks negative stock, orange zero and the success colour anything above zero.
        if (stock < 0) {
            stockLabel.setTextColor(ContextCompat.getColor(context, R.color.pred));
        } else if (stock == 0) {
            stockLabel.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else
            stockLabel.setTextColor(ContextCompat.getColor(context, R.color.success));
    }

    private void onTransferClick(View view) {
        String qty = quantityField.getText().toString();
        String price = priceField.getText().toString();
        // Runs before the placeholder check, so a source id of 0 (no "iahdi" preference) with the
        // placeholder still selected shows the same-store message.
        if (sourceStore.id == targetStore.id) {
            Snackbar.make(rootLayout, getString(R.string.stock_transfer_same), Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(qty) ||TextUtils.isEmpty(price) || product == null|| targetStore.id <= 0) {
            Snackbar.make(rootLayout, getString(R.string.stock_transfer_invalid), Snackbar.LENGTH_SHORT).show();
            return;
        }
        int stockToTransfer;
        try {
            // Parses the field text, not the quantity counter.
            stockToTransfer = Integer.parseInt(qty);
        } catch (NumberFormatException e) {
            quantityField.setError("Input a value");
            return;
        }
        // The quantity must be at least 1 and strictly below the current stock: with 10 in stock,
        // 1 to 9 pass and 10 is refused.
        if (stockToTransfer <= 0 || stockToTransfer >= product.stock) {
            Snackbar.make(rootLayout, getString(R.string.stock_minimum_qty), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // A null result stops here with no message from this method.
        Double transferPrice = InputValidator.parseAmount(priceField);
        if (transferPrice == null) return;
        listener.onTransfer(sourceStore, targetStore,  product, stockToTransfer, transferPrice);
    }

    /**
     * Stops at 1; the plus button has no upper bound, and the stock limit is checked only on
     * transfer.
     */
    private void onMinusClick(View view) {
        int num = quantity;
        if (num > 1) {
            num--;
            quantity = num;
        }
        quantityField.setText(String.valueOf(quantity));
    }

    private void onPlusClick(View view) {
        ++quantity;
        quantityField.setText(String.valueOf(quantity));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views bound there are ready for
        // setupSpinners.
        context = getContext();
        setupSpinners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnTransferListener fails here at attach time.
        if (context instanceof StockTransferFragment.OnTransferListener) {
            listener = (OnTransferListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stock_transfer,
                container, false);

        // The shared binding's field names do not match their roles here; these lines map each
        // view to the role the rest of the fragment uses.
        rootLayout  = binding.container;
        storeSpinner = binding.spinner;
        quantityField = binding.endEdit;
        priceField = binding.startEdit;
        transferButton = binding.confirmButton;
        minusButton = binding.filterButton;
        plusButton = binding.cancelButton;
        stockLabel = binding.titleText;
        productImage = binding.imageView;
        priceLabel = binding.summaryText;
        productNameLabel = binding.dateText;
        PreferenceHelper.getPreferences(requireContext())
                .getInt("iahdi", 0);
        priceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text that is exactly "0" disables the button; "0.0", "00" or an empty field
                // leave it enabled.
                if (s.toString().equals("0")) {
                    transferButton.setEnabled(false);
                    transferButton.setBackgroundResource(R.drawable.rounded_blue_button_disabled);
                } else {
                    transferButton.setEnabled(true);
                    transferButton.setBackgroundResource(R.drawable.rounded_blue_button);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return binding.getRoot();
    }


}
