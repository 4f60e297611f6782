/*
 * Callback receiving the text of a chosen transaction type.
 */
package duka.pesapal.com.callbacks;

public interface TextListener {

    public void onTransactionTypeSelected(String text);
}
