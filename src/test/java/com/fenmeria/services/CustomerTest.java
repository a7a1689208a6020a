package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;
import com.fenmeria.AppSession;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customers with addresses, and the history rows that delivery orders point to. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    private static Customer customer(String name, String phone, String address) {
        Customer customer = new Customer(-1L, name, phone, "", "", "90", "");
        customer.setCustomerAddressList(new ArrayList<>(Arrays.asList(
                new Customer.CustomerAddress(-1L, -1L, phone, 0, "Home", address, "2nd floor", "90"))));
        return customer;
    }

    @Test
    public void aCustomerIsSavedWithAddressAndHistoryAndPhonesStayUnique() {
        AppSession.device();
        CustomerServiceImpl customers = (CustomerServiceImpl) AppData.mainApplication.component.getCustomerService();
        // As the customer screen's save button does.
        Customer ece = customer("Ece Kaya", "5321234567", "Moda Cd. 12");
        customers.insertCustomer(ece, Constants.DataOperationAction.LOCALDB.getAction());

        Customer saved = customers.getCustomer(ece.getId());
        assertEquals("Ece Kaya", saved.getName());
        assertEquals("Moda Cd. 12", saved.getCustomerAddressList().get(0).getAddress());
        CustomerHistory history = customers.getCustomerHistoryWithHID(customers.getMaxCustomerHistroyId(ece.getId()));
        assertEquals("5321234567", history.getPhone());
        long addressId = saved.getCustomerAddressList().get(0).getId();
        assertEquals("Moda Cd. 12", customers.getCustomerAddresHistoryWithHID(customers.getMaxCustomerAddressHistroyId(addressId)).getAddress());

        assertThrows(SQLiteConstraintException.class, () -> customers.insertCustomer(customer("Other", "5321234567", "Elsewhere"),
                Constants.DataOperationAction.LOCALDB.getAction()));
    }
}
