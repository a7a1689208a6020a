/*
 * Runs the add-reservation flow as a cash register user. Reservations are opened from the drawer,
 * and the date picker dialog is reached through findFirst and set to tomorrow. In the
 * CUSTOMER_PICKER dialog fragment, the first customer and then that customer's first address are
 * picked. After confirming, exactly one REZERVATION row and one list entry must exist.
 */
package com.fenmeria.activity.general;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.Constants;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reservations: the add button asks for the time, the customer and the table, and the booking is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class ReservationAddTest {

    @Test
    public void aReservationIsAddedForACustomerAndTable() throws Exception {
        Activity main = AppSession.loginAs("Cashier Rez", Constants.RoleCode.CASH_REGISTER);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reservations, 0);
        // Lets the fragment the drawer action opened be created before its add button is tapped.
        AppSession.idle();

        AppSession.tap(main, R.id.fabAddRezervation);
        // The time picker opens on now; tomorrow's booking keeps it among the coming ones.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog has no getter for its date view, so the view tree is searched for the first
        // DatePicker.
        android.widget.DatePicker date = findFirst(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        // Calendar.add rolls the month and year as needed, so a 31 January run gives 1 February.
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();

        androidx.fragment.app.DialogFragment customers = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        ListView customerList = customers.requireView().findViewById(R.id.listViewCustomer);
        // performItemClick needs a row view; getView(0, null, list) builds the first row, so the
        // click does not depend on the list having been laid out.
        customerList.performItemClick(customerList.getAdapter().getView(0, null, customerList), 0, 0);
        AppSession.idle();
        // A customer with addresses is booked at one of them.
        ListView addresses = customers.requireView().findViewById(R.id.listViewCustomerAddress);
        // The flow relies on the first customer having at least one address to pick.
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        AppSession.idle();
        AppSession.tap(main, R.id.btnOk);

        List<String> rows = AppSession.rows("SELECT ID FROM REZERVATION");
        assertEquals(1, rows.size());
        // Open dialogs are closed before the reservations list is read.
        AppSession.closeDialogs();
        ListView list = main.findViewById(R.id.lvRezervations);
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Depth-first and pre-order: returns the root itself if it matches, otherwise the first match
     * in child order, or null if nothing in the tree is of the given type.
     */
    private static <T> T findFirst(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
