/*
 * Declares the customer operations: reads of current customers, writes and deletes that each take
 * an action string, and history lookups either by history id or by the newest row for a customer
 * or address. The two create methods take records that already carry their ids.
 */
package com.fenmeria.services;

import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;

import java.util.ArrayList;

/**
 * Customers with their addresses (CUSTOMERS, CUSTOMER_ADDRESSES) and the history rows that orders
 * point to (CUSTOMER_HISTORY, CUSTOMER_ADDRESSES_HISTORY).
 */
public interface CustomerService {
    Customer getCustomer(long id);

    ArrayList<Customer> getCustomerListInfo();

    void insertCustomer(Customer customer, String action);

    void updateCustomer(Customer customer, String action);

    void createCustomer(Customer customer, String action);

    void deleteCustomer(long id, String action);

    /**
     * Same effect as deleteCustomer in CustomerServiceImpl, which forwards to it.
     */
    void delete(long id, String action);

    CustomerHistory getCustomerHistoryWithHID(long hid);

    CustomerHistory.CustomerAddressHistory getCustomerAddresHistoryWithHID(long hid);

    CustomerHistory getLastCustomerDataFromHistory(long customerId);

    CustomerHistory.CustomerAddressHistory getLastCustomerAddresDataFromHistory(long customerAddressId);

    long getMaxCustomerHistroyId(long customerId);

    long getMaxCustomerAddressHistroyId(long customerAddressId);

    ArrayList<CustomerHistory> getAllHistoryList();

    void create(CustomerHistory customerHistory);
}
