/*
 * Drives the customer screens end to end against the app's database. A service user opens the
 * customer list, the add button's recorded intent builds the detail screen, and the customer and
 * the address from the address dialog are saved and read back with AppSession.rows. The same list
 * fragment and database then serve two more steps: a customer with no address, and a customer
 * inserted straight through the customer service. Each step refreshes the list with cleanScreen
 * and idle before reading its rows, so the steps must run in this order.
 */
package com.fenmeria.activity.customermanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.hbb20.CountryCodePicker;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.SettingsServiceImpl;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customers: a new customer gets the shop's country and is saved with the address added in the address dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {

    @Test
    public void aNewCustomerIsSavedWithAnAddress() {
        AppSession.device();
        // The country that the app looks up on its first start with a connection.
        ((SettingsServiceImpl) AppData.mainApplication.component.getSettingsService()).insertOrUpdate("countryCode", "DE");
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CustomerManagementFragment list = (CustomerManagementFragment) BackOffice.drawer(screen, R.id.nav_customers);
        AppSession.tap(screen, R.id.fabAddCustomer);
        // The add button starts an activity, which Robolectric records instead of launching, so
        // the detail screen is built from that intent.
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, toDetail).setup().get();
        // The picker must already show the country stored in settings when the screen is created,
        // before anything is typed.
        assertEquals("DE", ((CountryCodePicker) detail.findViewById(R.id.ccp)).getSelectedCountryNameCode());
        ((EditText) detail.findViewById(R.id.txtCustomerName)).setText("Ece Kaya");
        ((EditText) detail.findViewById(R.id.txtCustomerPhone1)).setText("5321234567");
        AppSession.tap(detail, R.id.btnAddAddress);
        ((EditText) AppSession.view(detail, R.id.txtAddressTitle)).setText("Home");
        ((EditText) AppSession.view(detail, R.id.txtAddress)).setText("Moda Cd. 12");
        AppSession.tap(detail, R.id.btnOk);
        AppSession.tap(detail, R.id.btnSaveCustomer);

        // Each row comes back as "COLUMN=value" pairs joined by spaces, as the address assertion
        // below shows; exactly one customer may carry the name.
        List<String> customers = AppSession.rows("SELECT ID, PHONE FROM CUSTOMERS WHERE NAME=?", "Ece Kaya");
        assertEquals(1, customers.size());
        // For a row such as "ID=17 PHONE=5321234567", split gives "ID=17" and substring(3) drops
        // "ID=", leaving "17" to bind as the address's customer id.
        String id = customers.get(0).split(" ")[0].substring(3);
        assertEquals(List.of("ADDRESS_TITLE=Home ADDRESS=Moda Cd. 12"),
                AppSession.rows("SELECT ADDRESS_TITLE, ADDRESS FROM CUSTOMER_ADDRESSES WHERE CUSTOMER_ID=?", id));

        // A customer without an address, listed in the row that showed one, shows none.
        list.cleanScreen();
        // Runs the posted work of the refresh so the list is laid out before the add button is
        // tapped again.
        AppSession.idle();
        AppSession.tap(screen, R.id.fabAddCustomer);
        detail = Robolectric.buildActivity(CustomerDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.txtCustomerName)).setText("Ali Can");
        AppSession.tap(detail, R.id.btnSaveCustomer);
        list.cleanScreen();
        AppSession.idle();
        RecyclerView rows = screen.findViewById(R.id.rvCustomers);
        // Stays null if no visible row holds "Ali Can", so the assertion below then fails rather
        // than passing by default.
        String address = null;
        // Only the laid-out children of the recycler are scanned, not every adapter position.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Ali Can".equals(((TextView) row.findViewById(R.id.tvCostumerNameItem)).getText().toString()))
                address = ((TextView) row.findViewById(R.id.tvCostumerAddressItem)).getText().toString();
        }
        // An empty text means the row's address view was cleared, not left with the text of the
        // row that showed an address.
        assertEquals("", address);

        // The quick order's customer picker, on a device whose language names no country, saves a customer with no
        // country code; the list shows it.
        AppData.mainApplication.component.getCustomerService().insertCustomer(new Customer("Ada Er", "5551234", "", "", "", "ada"),
                Constants.DataOperationAction.LOCALDB.getAction());
        list.cleanScreen();
        AppSession.idle();
        // The inserted customer must be the first visible row, ahead of the two customers added
        // earlier.
        assertEquals("Ada Er", ((TextView) rows.getChildAt(0).findViewById(R.id.tvCostumerNameItem)).getText().toString());
    }
}
