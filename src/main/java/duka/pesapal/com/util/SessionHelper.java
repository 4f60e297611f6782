/*
 * Reads four pairs of string arrays from resources, a labels array and a values array each for
 * general, product, customer and supplier management actions, into local variables of the
 * constructor.
 */
package duka.pesapal.com.util;

import android.content.Context;

import duka.pesapal.com.R;

public class SessionHelper {

    public SessionHelper(Context c) {

        // getStringArray throws Resources.NotFoundException if any of these array ids is missing
        // from the resources.
        String [] general = c.getResources().getStringArray(R.array.manage_actions_general);
        String [] generalVals = c.getResources().getStringArray(R.array.manage_actions_general_values);
        String [] products = c.getResources().getStringArray(R.array.manage_actions_product);
        String [] productsVals = c.getResources().getStringArray(R.array.manage_actions_product_values);
        String [] customers = c.getResources().getStringArray(R.array.manage_actions_customer);
        String [] customersVals = c.getResources().getStringArray(R.array.manage_actions_customer_values);
        String [] suppliers = c.getResources().getStringArray(R.array.manage_actions_supplier);
        String [] suppliersVals = c.getResources().getStringArray(R.array.manage_actions_supplier_values);
    }
}
