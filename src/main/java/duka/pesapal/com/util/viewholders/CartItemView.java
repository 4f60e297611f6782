/*
 * Binds a Product or a Service to a list row in one of two layouts, chosen by reportMode. A report
 * row shows name, price, colored stock and an image; a cart row has plus and minus buttons, a
 * quantity and a line total. inflateView must run first, because it inflates or reuses the row and
 * looks up the views the other methods write to. setItem and the buttons need the cart layout and
 * go through updateTotal, which reports to the CartQuantityListener; bindItem needs the report
 * layout. The item's status field is read as its cart quantity.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.model.CartItem;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * T must be Product or Service; setItem and updateTotal cast anything that is not a Product to
 * Service.
 */
public class CartItemView<T> implements View.OnClickListener
{
    private Context context;
    private T item;
    private TextView nameView, amountView, stockView;
    private TextInputEditText quantityField, totalField;
    private AppCompatButton addButton, minusButton;
    private TextInputLayout totalLayout;
    /**
     * Copied from the item's status in setItem; the buttons change only this copy, not the item.
     */
    private int quantity = 0;
    private double total;
    /**
     * Passed back to the listener so it can tell which row changed.
     */
    private int position = 0;

    private CartQuantityListener listener;
    private boolean reportMode = false;
    private ImageView imageView;

    /**
     * Formats with exactly two decimals and no grouping; a value below one has no leading zero, so
     * 0.5 shows as ".50".
     */
    private NumberFormat priceFormat = new DecimalFormat(".00");

    public CartItemView(Context context, boolean reportMode, CartQuantityListener listener, int position)
    {
        this.context = context;
        this.listener = listener;
        this.reportMode = reportMode;
        this.position = position;
    }

    public void setItem(T item)
    {
        this.item = item;
        if(item instanceof Product)
        {
            this.quantity = ((Product) this.item).getStatus();
        }
        else
        {
            this.quantity = ((Service) this.item).getStatus();
        }
        updateTotal();
    }

    /**
     * A status of 0 is replaced with the quantity CartItem stores under "p" or "s" plus the id,
     * such as "p12" for product 12.
     */
    public void bindItem(T item)
    {
        boolean hasImage = false;


        Uri uri = null;
        String url = "null";
        RequestCreator creator = null;
        // Images load only on API levels above JELLY_BEAN; on lower levels imageView is not
        // touched.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            hasImage = true;
        }
        if(item instanceof Product)
        {
            this.item = item;
            Product product = (Product) this.item;
            if(product.getStatus() == 0)
            {
                int qty = CartItem.getQuantity(context, "p"+product.id);
                product.setStatus(qty);
            }
            nameView.setText(product.getName());
            amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context),InputValidator.formatAmount(product.getAmount())));

            // With minimumBalance 5 and reorderBalance 20, stock 3 shows red, stock 25 shows the
            // success color and stock 10 shows gray.
            if(product.stock < product.minimumBalance)
            {
                stockView.setTextColor(ContextCompat.getColor(context, R.color.pred));
            }
            else if(product.stock >= product.reorderBalance)
            {
                stockView.setTextColor(ContextCompat.getColor(context, R.color.success));
            }
            else
            {
                stockView.setTextColor(ContextCompat.getColor(context, R.color.gray2));
            }
            // Concatenation turns the value into text; an int passed straight to setText would be
            // read as a string resource id.
            stockView.setText(""+product.stock);

            if(hasImage)
            {
                // A local photo path is shown directly and returns early, skipping the Picasso
                // load at the end.
                if(!TextUtils.isEmpty(product.getPhoto()))
                {
                    uri = Uri.fromFile(new File(product.getPhoto()));
                    imageView.setImageURI(uri);
                    return;
                }
                else {
                    if(!TextUtils.isEmpty(product.photoUrl))
                    {
                        // Remote photos are resized to 80 by 80 pixels, and the built-in camera
                        // icon to 50 by 50.
                        url = Product.imageBaseUrl+product.photoUrl;
                        creator = Picasso.get().load(url);
                        creator.placeholder(R.drawable.ic_product_camera);
                        creator.resize(80, 80);
                    }
                    else
                    {
                        creator = Picasso.get().load(android.R.drawable.ic_menu_camera);
                        creator.resize(50, 50);
                    }

                }

            }

        }
        else if(item instanceof Service)
        {
            this.item = item;
            Service service = (Service) this.item;
            if(service.getStatus() == 0)
            {
                int qty = CartItem.getQuantity(context, "s"+service.id);
                service.setStatus(qty);
            }
            nameView.setText(service.getName());
            amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context),InputValidator.formatAmount(service.getAmount())));
            stockView.setVisibility(View.GONE);

            if(hasImage)
            {
                if(!TextUtils.isEmpty(service.getPhoto()))
                {
                    uri = Uri.parse(service.getPhoto());
                    url = "file://"+uri.toString();
                    creator = Picasso.get().load(url);
                    creator.placeholder(R.drawable.ic_product_camera);
                }
                else {

                    if(!TextUtils.isEmpty(service.photoUrl))
                    {
                        url = Service.imageBaseUrl+service.photoUrl;
                        creator = Picasso.get().load(url);
                        creator.placeholder(R.drawable.ic_product_camera);
                    }
                    else
                    {
                        creator = Picasso.get().load(android.R.drawable.ic_menu_camera);
                    }
                }
                // Every service image, whatever its source, is resized to 50 by 50.
                creator.resize(50, 50);
            }
        }
        else
        {
            // Any other type binds nothing.
            return;
        }

        // Reached by products without a local photo and by every service.
        if(hasImage)
        {
            creator.into(imageView);
        }
    }

    /**
     * The total is quantity times unit amount: 3 of an item at 150.0 gives 450.0, shown as
     * "450.00". A zero or negative total shows "0". The listener gets the total narrowed to float.
     */
    protected void updateTotal()
    {
        double qty = quantity;
        double total = this.item instanceof Product ? ((Product)this.item).getAmount() : ((Service)this.item).getAmount();
        this.total = qty * total;

        quantityField.setText(String.valueOf(quantity));
        if(this.total > 0D)
        {
            totalField.setText(priceFormat.format(this.total));
        }
        else
        {
            totalField.setText("0");
        }
        listener.onQuantityChanged(quantity, (float) this.total, position);
    }

    /**
     * Views are looked up on every call, so the fields always refer to the row passed in. A reused
     * convertView must come from the same mode's layout, or findViewById returns null.
     */
    public View inflateView(View convertView)
    {
        if(reportMode)
        {
            if(convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.product_report_item_list, null);
            }
            nameView = (TextView) convertView.findViewById(R.id.name);
            amountView = (TextView) convertView.findViewById(R.id.amount);
            stockView = (TextView) convertView.findViewById(R.id.stock);
            imageView = (ImageView) convertView.findViewById(R.id.img);
        }
        else
        {
            if(convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.add_to_cart_product, null);
            }
            addButton = (AppCompatButton) convertView.findViewById(R.id.add);
            addButton.setOnClickListener(this);
            minusButton = (AppCompatButton) convertView.findViewById(R.id.minus);
            minusButton.setOnClickListener(this);

            quantityField = (TextInputEditText) convertView.findViewById(R.id.qty);

            totalField = (TextInputEditText) convertView.findViewById(R.id.total_amount);
            totalLayout = (TextInputLayout) convertView.findViewById(R.id.total_amount_layout);
            totalLayout.setHint(totalLayout.getHint().toString().toLowerCase());
        }

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by identity with this instance's own buttons; clicks from other
        // views are ignored.
        if(v == addButton)
        {
            this.quantity += 1;
        }
        else if(v == minusButton)
        {
            this.quantity -= 1;
        }
        else
        {
            return;
        }
        updateTotal();
    }

    /**
     * Called after every total recalculation, both from setItem and from each button press.
     */
    public interface CartQuantityListener {
        /**
         *
         * @param quantity quantity
         * @param total total
         * @param position position
         */
        void onQuantityChanged(int quantity, float total, int position);
    }
}
