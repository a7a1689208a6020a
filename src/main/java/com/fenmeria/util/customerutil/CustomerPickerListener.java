package com.fenmeria.util.customerutil;

import com.fenmeria.model.Customer;

/**
 * Receives the customer picked in CustomerPicker, with the delivery address picked for it (null
 * when the picker asks for no address or the customer has none).
 */
public interface CustomerPickerListener {
    void onSelectCustomer(long customerId, Customer.CustomerAddress customerAddress);
}
