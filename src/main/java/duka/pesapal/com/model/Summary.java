/*
 * Plain holder for an integer total and count under a label.
 */
package duka.pesapal.com.model;

public class Summary {
    public int total;
    public String label;
    public int count;
}
