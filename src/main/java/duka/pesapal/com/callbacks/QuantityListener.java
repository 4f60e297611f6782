/*
 * Callback for enabling a quantity control and adding a quantity.
 */
package duka.pesapal.com.callbacks;

public interface QuantityListener {

    public void setEnabledState(boolean state);
    public void add(int quantity);
}
