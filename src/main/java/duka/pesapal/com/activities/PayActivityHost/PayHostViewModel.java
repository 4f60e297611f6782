package duka.pesapal.com.activities.PayActivityHost;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import duka.pesapal.com.model.Customer;

/**
 * Checkout state shared by PayActivity and its payment fragments: the payment-integration flag,
 * the integrated option picked (card or sabi), the total label and the customer picked for the
 * payment.
 */
public class PayHostViewModel extends ViewModel {

    private boolean enabled = true;
    private String sabiOption = "";
    private String total = "";
    private final MutableLiveData<Customer> customer = new MutableLiveData<>();

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSabiOption() {
        return sabiOption;
    }

    public void setSabiOption(String sabiOption) {
        this.sabiOption = sabiOption;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public LiveData<Customer> getCustomer() {
        return customer;
    }

    public void setPayment(Customer customer) {
        this.customer.setValue(customer);
    }
}
