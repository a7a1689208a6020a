/*
 * Callback that receives the customer address produced by a finished address form.
 */
package com.fenmeria.activity.customermanagement;

import com.fenmeria.model.Customer;

public interface CustomerAddressListener {
    void onSelectionComplete(Customer.CustomerAddress customerAddress);
}
