/*
 * Callback reporting a new string value for the item at an index.
 */
package duka.pesapal.com.callbacks;

public interface ItemUpdateListener {

    public void onItemUpdated(int index, String value);
}
