/*
 * Holds the sale screen's state in a ViewModel so it survives configuration changes: sale mode,
 * dialog quantity, customer, amount paid and the basket total read back from the cart. Fields are
 * plain getters and setters with no checks; mode starts at 0.
 */
package duka.pesapal.com.activities.Sales;

import androidx.lifecycle.ViewModel;

import duka.pesapal.com.model.CartItem;

public class SaleViewModel extends ViewModel {

    private CartItem order;
    private String customer;
    private int mode = 0;
    private double amountPaid;
    private int quantity;
    private double total;

    public CartItem getOrder() {
        return order;
    }

    public void setOrder(CartItem order) {
        this.order = order;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * There is no lower bound, so quantity can go below zero; addToCart treats any quantity of
     * zero or less as removing the line.
     */
    public void decrementQuantity() {
        this.quantity--;
    }

    public void incrementQuantity() {
        this.quantity++;
    }
}
