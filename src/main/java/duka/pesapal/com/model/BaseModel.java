package duka.pesapal.com.model;

/**
 * Base of the Customer and Cashier rows: a Contact (id, name, phone) that also keeps an email.
 */
public class BaseModel extends Contact {

    public String email;

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }
}
