/*
 * A running double total that starts at zero and grows with each add call.
 */
package duka.pesapal.com.model;

public class SalesTotals {

    public double total = 0.0;

    public double getTotal() {
        return total;
    }

    public void add(double amount){
        total += amount;
    }
}
