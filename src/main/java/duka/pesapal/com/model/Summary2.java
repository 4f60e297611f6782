/*
 * Plain field holder for a ranked summary row: title, quantity, totals, balance and three levels.
 */
package duka.pesapal.com.model;

public class Summary2 {
    public int rank;
    public String title;
    public int quantity;
    public double total;
    public String detail;
    public double paid;
    public double balance;
    public int minimumLevel;
    public int reorderLevel;
    public int maximumLevel;
}
