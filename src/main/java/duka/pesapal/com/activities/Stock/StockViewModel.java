/*
 * Holds stock screen state for StockActivity and its fragments across fragment swaps. It keeps the
 * transfer-mode flag read on product taps, the two store names of the last transfer, and a
 * LiveData of Supplier; every value set on it makes StockActivity pop its back stack.
 */
package duka.pesapal.com.activities.Stock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import duka.pesapal.com.model.Supplier;

public class  StockViewModel extends ViewModel {

    private String query = null;
    private String reference = null;
    private boolean loading = false;
    MutableLiveData<Supplier> products  = new MutableLiveData<>();

    public String getQuery() {
        return query;
    }

    public String getReference() {
        return reference;
    }

    public MutableLiveData<Supplier> getProducts() {
        return products;
    }
    public boolean getLoading() {
        return loading;
    }

    public void setAmount(double total) {
    }
    public void setQuery(String query) {
        this.query = query;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * setValue must run on the main thread, and each call notifies the activity's observer even
     * when the value has not changed.
     */
    public void setProduct(Supplier product) {
        products.setValue(product);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
