/*
 * Shows a modal dialog for editing one cart item. The item, views and dialog are all static, so
 * the text watchers and button listeners act on the item of the latest show call. The constructor
 * must run first because show builds the dialog from the static context and inflater. Editing
 * quantity recomputes the amount as quantity times price. Editing the amount sets the total and a
 * discount of full price minus total, with the total capped at full price. Save persists the item
 * and, for new items, hands it to AddToCartFragment.addToCart. Delete broadcasts cart.delete with
 * the item's position.
 */
package duka.pesapal.com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import duka.pesapal.com.R;
import duka.pesapal.com.fragments.AddToCartFragment;
import duka.pesapal.com.log.DukaLog;
import duka.pesapal.com.model.CartItem;

public class CartManager {

    /**
     * The item of the dialog most recently shown; a later show call replaces it.
     */
    public static CartItem cart;

    private static Context context;
    private static LayoutInflater inflater;
    private static AlertDialog dialog;

    private static TextView productNameView, priceView;
    private static EditText amountField, qtyField;
    private static Button addButton, saveButton, minusButton, closeButton, deleteButton;
    private static int cartType;

    /**
     * Only fills the static context and inflater; the instance itself holds nothing.
     */
    public CartManager(Context context, LayoutInflater inflater){
        CartManager.context = context;
        CartManager.inflater = inflater;
    }

    /**
     * isEdit shows the delete button and skips addToCart on save. position is sent back in the
     * delete broadcast.
     */
    public static void show(CartItem item, final boolean isEdit, final int position){

        cart = item;
        cartType = item.isProduct;
        DukaLog.logError("AddToCart isProduct --" + cartType);
        DukaLog.logError("AddToCart Cart --" + cart.toString());

        dialog = new AlertDialog.Builder(context).create();
        View view = inflater.inflate(R.layout.add_to_cart,null);

        amountField = (EditText) view.findViewById(R.id.amount);
        productNameView = (TextView) view.findViewById(R.id.pname);
        productNameView.setText(cart.name);
        priceView = (TextView) view.findViewById(R.id.pprice);
        priceView.setText(String.format("%s%s", ReceiptUtils.getCurrencyPrefix(context), String.valueOf(cart.price)));
        qtyField = (EditText) view.findViewById(R.id.pqty);

        amountField.setText(String.valueOf(cart.total));
        qtyField.setText(String.valueOf(cart.qty));

        qtyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets it to 1. That setText fires this watcher again with
                // "1" before the outer call goes on with the same value.
                if(TextUtils.isEmpty(s)){
                    qtyField.setText(String.valueOf(1));
                    s = "1";
                }
                try {
                    // Non-numeric text leaves qty and the amount as they were.
                    cart.qty = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // updateAmount sets the amount text, which fires the amount watcher and resets
                // discount to 0. For example, price 50 and qty 3 give amount 150.0, total 150 and
                // discount 0.
                updateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        InputValidator.moveCursorToEnd(amountField);
        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparseable text counts as a total of 0, so the whole price becomes
                // discount.
                if(!TextUtils.isEmpty(amountField.getText().toString())){
                    try {
                        cart.total = Double.parseDouble(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        cart.total = 0;
                    }
                }else{
                    cart.total = 0;
                }

                // the discount is the difference between the full price and the entered total

                double max = cart.price * (double) cart.qty;

                // For example, price 50 and qty 3 give max 150; entering 120 gives discount 30.
                cart.discount = max - cart.total;
                // cap the total at the full price


                if(cart.total > max ){
                    // Entering 200 first gives discount -50. This setText fires the watcher again
                    // with 150, which recomputes discount to 0.
                    cart.total = max;
                    amountField.setText(String.valueOf(max));
                    InputValidator.moveCursorToEnd(amountField);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addButton = (Button) view.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the quantity watcher, which resets the amount to qty
                // times price and drops any typed discount.
                cart.qty = cart.qty + 1;
                qtyField.setText(String.valueOf(cart.qty));
            }
        });

        minusButton = (Button) view.findViewById(R.id.minus);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons never take the quantity below 1.
                if(cart.qty > 1){
                    cart.qty = cart.qty - 1;
                }
                qtyField.setText(String.valueOf(cart.qty));
            }
        });

        saveButton = (Button) view.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An edited item is already in the cart, so it is only saved; a new item is also
                // passed to AddToCartFragment.addToCart.
                cart.save();
                if(!isEdit) {
                    AddToCartFragment.addToCart();
                }
                dialog.dismiss();
            }
        });

        deleteButton = (Button) view.findViewById(R.id.delete);
        if(isEdit){
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("cart.delete");
                // Sent through LocalBroadcastManager, so only receivers registered in this process
                // for cart.delete see which cart position to remove.
                intent.putExtra("POS", position);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                dialog.dismiss();
            }
        });


        closeButton = (Button) view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }

    /**
     * Writes qty times price as the amount and keeps the cursor at the end so further typing
     * appends.
     */
    private static void updateAmount() {
        amountField.setText(String.valueOf(cart.qty * cart.price));
        InputValidator.moveCursorToEnd(amountField);
    }
}
