/*
 * Binds a Service to a RecyclerView row, showing the name, a currency-prefixed amount and a 50x50
 * Picasso image from a local file or from imageBaseUrl. Row taps report the service id when the
 * adapter is an ItemListAdapter2. With a SaleAdapter the row is marked not clickable, and arrow
 * taps report the adapter position instead.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.ItemListAdapter2;
import duka.pesapal.com.adapters.SaleAdapter;
import duka.pesapal.com.model.Service;
import duka.pesapal.com.util.InputValidator;
import duka.pesapal.com.util.ReceiptUtils;

public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private Context context;
    private Service service;
    private TextView nameView;
    private TextView amountView;
    private ImageView imageView;

    /**
     * Set only when the adapter is an ItemListAdapter2; otherwise it stays null, and onClick does
     * nothing.
     */
    private OnPositionClickListener clickListener;
    private OnProductArrowClickListener arrowClickListener;

    public ServiceViewHolder(View itemView, Context context, RecyclerView.Adapter adapter){
        super(itemView);
        this.context = context;

        itemView.setOnClickListener(this);
        this.nameView = (TextView) itemView.findViewById(R.id.name);
        this.amountView = (TextView) itemView.findViewById(R.id.amount);
        this.imageView = (ImageView) itemView.findViewById(R.id.img);
        ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);
        if((adapter != null) && (adapter instanceof ItemListAdapter2))
            this.clickListener = (ItemListAdapter2) adapter;
        if((arrow != null) && (adapter != null) && (adapter instanceof SaleAdapter)){
            itemView.setClickable(false);
            this.arrowClickListener = (SaleAdapter) adapter;
            arrow.setOnClickListener(view -> onArrowClicked(view));
        }
    }
    private void onArrowClicked(View view){
        // The position is read at tap time and may be NO_POSITION (-1) while the adapter is
        // updating.
        arrowClickListener.onArrowClick(getAdapterPosition(), view);
    }

    /**
     * Must run before onClick, which reads service.id from the stored service.
     */
    public void bind(Service e ){
        this.service = e;
        nameView.setText(e.getName());
        amountView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context),InputValidator.formatAmount(e.getAmount())));
        // The local photo is preferred. If neither photo nor photoUrl is set, the image view is
        // cleared.
        if (!TextUtils.isEmpty(e.getPhoto())) {
            Uri photoUri = Uri.parse(e.getPhoto());
            String file = "file://"+photoUri.toString();
            RequestCreator creator = Picasso.get().load(file);
            creator.resize(50,50);
            creator.into(imageView);
        } else if(!TextUtils.isEmpty(e.photoUrl)) {
            String file =Service.imageBaseUrl+ e.photoUrl;
            RequestCreator creator = Picasso.get().load(file);
            creator.resize(50,50);
            creator.into(imageView);
        } else {
            // Cancelling first stops a pending load from an earlier binding of this recycled row
            // from filling the cleared view.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }
    @Override
    public void onClick(View view){
        if(clickListener != null){
            // Passes the service id, not the adapter position.
            clickListener.onServiceClick(service.id);
        }
    }
    public interface OnPositionClickListener{
        void onServiceClick(int serviceId);
    }
    public interface OnProductArrowClickListener{
        void onArrowClick(int position, View view);
    }
}
