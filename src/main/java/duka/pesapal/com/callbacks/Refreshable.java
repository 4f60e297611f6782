/*
 * Callback asking the implementer to refresh what it shows.
 */
package duka.pesapal.com.callbacks;

public interface Refreshable {
    public void refresh();
}
