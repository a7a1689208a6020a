/*
 * Callback interface whose single method receives a boolean checked flag and a Customer.
 */
package com.fenmeria.cashObserver;

import com.fenmeria.model.Customer;

public interface CashAddressReverseObserver {
    void onDataChanged(boolean isChecked, Customer customer);
}
