/*
 * Binds a Product or Service to one RecyclerView row: the name, a currency-prefixed amount, a
 * stock colour and warning for products, and a local or remote image with a placeholder fallback.
 * Row taps go to the adapter when it is a ClickableAdapter. When the adapter is an ActionAdapter,
 * arrow taps report the adapter position and the row is marked not clickable. The same holder can
 * serve as an add-product or add-service row, whose setup methods replace the row click with a
 * call to the toggle listener.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.ActionAdapter;
import duka.pesapal.com.adapters.ClickableAdapter;
import duka.pesapal.com.fragments.AddToCartFragment;
import duka.pesapal.com.model.Product;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

import java.io.File;

/**
 * T is expected to be Product or Service; bind ignores any other type and leaves item unchanged.
 */
public class ItemViewHolder <T> extends RecyclerView.ViewHolder  implements View.OnClickListener{

    private Context context;
    /**
     * Set only by bind; onClick forwards this value.
     */
    private T item;
    private TextView nameView;
    private TextView amountView;
    private TextView stockView;
    private ImageView imageView;
    private ImageView placeholderView;
    private ImageView warningView;

    private OnItemClickListener itemClickListener;
    private OnItemArrowClickListener arrowClickListener;
    /**
     * Package-private; only the second constructor supplies it, and the click handlers installed
     * by the setup methods call it.
     */
    OnToggleListener toggleListener;

    /**
     * Used for plain item rows; inside AddToCartFragment the arrow is hidden, and arrow taps go to
     * onArrowTapped.
     */
    public ItemViewHolder(View itemView, Context context, Fragment parentFragment, RecyclerView.Adapter adapter){
        super(itemView);
        this.context = context;

        itemView.setOnClickListener(this);
        this.nameView = (TextView) itemView.findViewById(R.id.name);
        this.amountView = (TextView) itemView.findViewById(R.id.amount);
        this.stockView = (TextView) itemView.findViewById(R.id.stock);
        this.imageView = (ImageView) itemView.findViewById(R.id.img);
        placeholderView =  (ImageView) itemView.findViewById(R.id.img_placeholder);
        warningView = (ImageView) itemView.findViewById(R.id.warning);
        this.toggleListener = toggleListener;
        ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);
        if(parentFragment instanceof AddToCartFragment){//when the fragment is used in the addToCart screen
            //the arrow is hidden
            arrow.setVisibility(View.INVISIBLE);
        }

        if((adapter != null) && (adapter instanceof ClickableAdapter) ) {
            this.itemClickListener = (ClickableAdapter) adapter;
        }

        // With an ActionAdapter the arrow takes over: the row is marked not clickable, and the
        // arrow reports the current adapter position.
        if((arrow != null) && (adapter != null) && (adapter instanceof ActionAdapter)){
            itemView.setClickable(false);
            this.arrowClickListener = (ActionAdapter) adapter;
            arrow.setOnClickListener(view -> onArrowTapped(view));
        }
    }
    /**
     * Same wiring as the first constructor, but it keeps a toggle listener and never hides the
     * arrow, which suits the add-product and add-service rows.
     */
    public ItemViewHolder(View itemView, Context context, Fragment parentFragment, RecyclerView.Adapter adapter, OnToggleListener toggleListener){
        super(itemView);
        this.context = context;

        itemView.setOnClickListener(this);
        this.nameView = (TextView) itemView.findViewById(R.id.name);
        this.amountView = (TextView) itemView.findViewById(R.id.amount);
        this.stockView = (TextView) itemView.findViewById(R.id.stock);
        this.imageView = (ImageView) itemView.findViewById(R.id.img);
        placeholderView =  (ImageView) itemView.findViewById(R.id.img_placeholder);
        warningView = (ImageView) itemView.findViewById(R.id.warning);
        this.toggleListener = toggleListener;
        ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);

        if((adapter != null) && (adapter instanceof ClickableAdapter) ) {
            this.itemClickListener = (ClickableAdapter) adapter;
        }

        if((arrow != null) && (adapter != null) && (adapter instanceof ActionAdapter)){
            itemView.setClickable(false);
            this.arrowClickListener = (ActionAdapter) adapter;
            arrow.setOnClickListener(view -> onArrowClicked(view));
        }
    }
    private void onArrowClicked(View view){
        // getAdapterPosition is read at tap time, so it follows moves made since binding; it can
        // be NO_POSITION (-1) while the adapter is updating.
        arrowClickListener.onArrowClick(getAdapterPosition(), view);
    }
    private void onArrowTapped(View view){
        arrowClickListener.onArrowClick(getAdapterPosition(), view);
    }

    /**
     * Forwards the flag captured by setupAddProduct; toggleListener must have been supplied
     * through the second constructor.
     */
    private void onAddProductClicked(boolean processFurther, View view){
        toggleListener.onToggle(processFurther);
    }
    private void onAddServiceClicked(boolean show, View view){
        toggleListener.onToggle(show);
    }


    public void bind(T i ) {
        if(i instanceof Product){
            this.item = i;
            nameView.setText(((Product)item).getName());
            amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(((Product)item).getAmount())));
            Product e = (Product) i;
            // Stock falls into three bands: below minimumBalance it is red with the warning shown,
            // at or above reorderBalance it uses the success colour, and in between it is gray.
            // With a minimum of 5 and a reorder level of 20, stock 3 is red, 25 is success and 10
            // is gray.
            if(e.stock < e.minimumBalance){
                stockView.setTextColor(ContextCompat.getColor(context, R.color.red_unpaid));
                if(warningView != null) {
                    warningView.setVisibility(View.VISIBLE);
                }
            } else {
                if(e.stock >= e.reorderBalance ){
                    stockView.setTextColor(ContextCompat.getColor(context, R.color.success));

                    if(warningView != null) {
                        warningView.setVisibility(View.GONE);
                    }
                } else {
                    stockView.setTextColor(ContextCompat.getColor(context, R.color.gray2));
                    if(warningView != null) {
                        warningView.setVisibility(View.GONE);
                    }
                }
            }

            // Below the minimum a leading minus is dropped before display, so stock -4 shows as a
            // red 4; other values print unchanged.
            if( e.stock < e.minimumBalance){
                String stockWithCurrency = String.valueOf(e.stock);
                if(stockWithCurrency.startsWith("-")) {
                    StringBuilder sb = new StringBuilder(stockWithCurrency);
                    sb.deleteCharAt(0);
                    stockWithCurrency = sb.toString();
                }
                stockView.setText(stockWithCurrency);
            }else {
                stockView.setText(String.valueOf(e.stock));
            }

            // A local photo path wins over the remote photoUrl, which is appended to
            // Product.imageBaseUrl; with neither set, the placeholder shows.
            if (!TextUtils.isEmpty(((Product)item).getPhoto())) {
                // The product photo is a filesystem path, turned into a file URI and set on the
                // view directly, without Picasso.
                Uri photoUri = Uri.fromFile(new File(((Product) item).getPhoto()));
                showImage();
                imageView.setImageURI(photoUri);
            } else if(!TextUtils.isEmpty(((Product) item).photoUrl)){
                loadImage(Product.imageBaseUrl+((Product) item).photoUrl);
            } else {
                showPlaceholder();
            }
        } else if (i instanceof Service){
            this.item = i;
            nameView.setText(((Service)item).getName());
            amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), InputValidator.formatAmount(((Service)item).getAmount())));
            // Services carry no stock, so the text is cleared and the warning hidden; this undoes
            // what an earlier Product binding left on this recycled row.
            stockView.setText("");
            if(warningView != null) {
                warningView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(((Service)item).getPhoto())) {
                String file = "file://"+Uri.parse(((Service)item).getPhoto()).toString();
                showImage();
                RequestCreator creator = Picasso.get().load(file);
                creator.placeholder(R.drawable.ic_product_no_img);
                creator.resize(50,50);
                creator.into(imageView);
            } else if(!TextUtils.isEmpty(((Service) item).photoUrl)) {
                loadImage(Service.imageBaseUrl+((Service) item).photoUrl);
            } else {
                showPlaceholder();
            }
        }
    }

    /**
     * Expects placeholderView, which both constructors look up.
     */
    public void loadImage(String imageUrl){
        imageView.setVisibility(View.VISIBLE);
        RequestCreator creator = Picasso.get().load(imageUrl);
        // fit() sizes the image to the view's measured bounds and waits until the view has been
        // laid out.
        creator.fit();
        creator.into(imageView);
        placeholderView.setVisibility(View.GONE);
    }
    /**
     * Unlike showPlaceholder and loadImage, this copes with a layout that has no img_placeholder.
     */
    private void showImage(){
        imageView.setVisibility(View.VISIBLE);
        if(placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }
    public void showPlaceholder(){
        placeholderView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Only a true flag changes the label; with false the label keeps the text from the layout.
     * Either way, a row tap now calls the toggle listener instead of onClick.
     */
    public void setupAddProduct(boolean show){
        TextView addProduct = itemView.findViewById(R.id.add_product_service);
        if(show){
            addProduct.setText(R.string.add_new_product);
        }
        itemView.setOnClickListener(view -> onAddProductClicked(show, view));
    }
    /**
     * On special pages it returns before touching the label or the click handler, so the row keeps
     * the onClick set by the constructor. Otherwise true labels the row for adding a product and
     * false for adding a service, and a tap reports that flag.
     */
    public void setupAddProductOrService(boolean show, boolean isPageSpecial){
        TextView addProduct = itemView.findViewById(R.id.add_product_service);
        if(isPageSpecial){
            return;
        }
        addProduct.setText(show ? R.string.add_new_product : R.string.add_new_service);
        itemView.setOnClickListener(view -> onAddServiceClicked(show, view));
    }



    /**
     * Does nothing when the adapter was not a ClickableAdapter.
     */
    @Override
    public void onClick(View view){
        if(itemClickListener != null){
            itemClickListener.onItemClick(item);
        }
    }

    /**
     * The constructors assign a ClickableAdapter to a field of this type.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(T item);
    }
    public interface OnItemArrowClickListener{
        void onArrowClick(int position, View view);
    }
    /**
     * The flag is whichever boolean the setup method captured.
     */
    public interface OnToggleListener{
        void onToggle(boolean type);
    }
}
