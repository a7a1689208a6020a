/*
 * Covers reservations two ways. One is directly through RezervationServiceImpl and
 * TableServiceImpl, where checkRezervations sets each table's reservation status from its
 * bookings. The other is the back office reservation screen, driven through its date-time dialog,
 * customer picker and table choice. Bookings hang on a table's latest history id from
 * getMaxTableHistroyId. Results are read from the services, the visible table rows, or SQL through
 * AppSession.rows, whose rows read as COLUMN=value.
 */
package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.viewpager.widget.ViewPager;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.customerutil.CustomerPicker;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reservations: booked for a customer, changed and cancelled on the reservation screen; a table booked for the coming hour shows as reserved. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    @Test
    public void theReminderMarksTablesReservedAroundTheirBookingsAndTableOrdersShowIt() throws Exception {
        Activity main = AppSession.loginAs("Cashier Rezerv", Constants.RoleCode.CASH_REGISTER);
        TableServiceImpl tables = (TableServiceImpl) AppData.mainApplication.component.getTableService();
        RezervationServiceImpl rezervations = AppData.mainApplication.component.getRezervationService();
        @SuppressWarnings("unchecked")
        ArrayList<TableModel> all = tables.getTableList();
        TableModel soon = all.get(0);
        TableModel tomorrow = all.get(1);
        long now = System.currentTimeMillis();
        // As the reservation screen books: on the table's latest history, for a customer.
        rezervations.insert(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(soon.getTableId()), "", new Date(now + 30 * 60_000L)),
                Constants.DataOperationAction.LOCALDB.getAction());
        // 30 * 60_000L ms is 30 minutes and 24 * 3600_000L ms is 24 hours, so only the first
        // booking falls within the coming hour.
        rezervations.insert(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(tomorrow.getTableId()), "", new Date(now + 24 * 3600_000L)),
                Constants.DataOperationAction.LOCALDB.getAction());
        assertEquals(1, rezervations.getRezervationListofTable(tables.getMaxTableHistroyId(soon.getTableId())).size());

        // What the reservation controller service runs every minute.
        rezervations.checkRezervations();
        assertEquals(1, tables.getTable(soon.getTableId()).getRezervationStatus());
        assertEquals(0, tables.getTable(tomorrow.getTableId()).getRezervationStatus());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_table_orders, 0);
        AppSession.idle();
        ViewPager pages = main.findViewById(R.id.viewpager_tables);
        List<String> reserved = new ArrayList<>();
        // Walks only rows that exist as views: the pages the ViewPager has created and, on each,
        // the rows its ListView has laid out. Any row whose user label reads "Reserved" adds its
        // table name, so the assertion needs exactly the soon table and no other.
        for (int p = 0; p < pages.getChildCount(); p++) {
            ListView rows = (ListView) pages.getChildAt(p);
            for (int r = 0; r < rows.getChildCount(); r++) {
                if ("Reserved".equals(((TextView) rows.getChildAt(r).findViewById(R.id.tvTableUser)).getText().toString())) {
                    reserved.add(((TextView) rows.getChildAt(r).findViewById(R.id.tvTableName)).getText().toString());
                }
            }
        }
        assertEquals(List.of(soon.getTableName()), reserved);

        // Once its booking is cancelled, the reminder frees the table.
        rezervations.delete(rezervations.getRezervationListofTable(tables.getMaxTableHistroyId(soon.getTableId())).get(0).getId(),
                Constants.DataOperationAction.LOCALDB.getAction());
        // With its only booking deleted, a new check must bring the status back to 0, so the check
        // also clears tables that no longer have a booking in the hour.
        rezervations.checkRezervations();
        assertEquals(0, tables.getTable(soon.getTableId()).getRezervationStatus());
    }

    @Test
    public void aBookingWithoutADateLeavesTheLaterBookingsReminded() throws Exception {
        AppSession.loginAs("Cashier Rezerv", Constants.RoleCode.CASH_REGISTER);
        TableServiceImpl tables = (TableServiceImpl) AppData.mainApplication.component.getTableService();
        RezervationServiceImpl rezervations = AppData.mainApplication.component.getRezervationService();
        @SuppressWarnings("unchecked")
        ArrayList<TableModel> all = tables.getTableList();
        // A booking without a date, as stored from the cloud, then one for the coming half hour.
        rezervations.create(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(all.get(1).getTableId()), "", null));
        rezervations.insert(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(all.get(0).getTableId()), "", new Date(System.currentTimeMillis() + 30 * 60_000L)),
                Constants.DataOperationAction.LOCALDB.getAction());

        // The dated booking was stored after the dateless one, so the check must get past a null
        // date to still mark table 0.
        rezervations.checkRezervations();
        assertEquals(1, tables.getTable(all.get(0).getTableId()).getRezervationStatus());
    }

    @Test
    public void aReservationIsBookedForItsCustomerChangedAndCancelled() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CustomerServiceImpl customers = (CustomerServiceImpl) AppData.mainApplication.component.getCustomerService();
        customers.insertCustomer(new Customer("Ece Kaya", "5321234567", "", "", "90", "ece"), Constants.DataOperationAction.LOCALDB.getAction());
        // rows gives "ID=n", so substring(3) drops the "ID=" prefix; "ID=12" yields 12.
        long customerId = Long.parseLong(AppSession.rows("SELECT ID FROM CUSTOMERS WHERE NAME=?", "Ece Kaya").get(0).substring(3));
        BackOffice.drawer(screen, R.id.nav_reservations);

        // Booking runs through the date-time dialog, then the customer picker, then the table
        // choice whose OK saves. The back button there is tapped once and the customer picked
        // again before OK.
        AppSession.tap(screen, R.id.fabAddRezervation);
        pickTime(19);
        pickCustomer(screen);
        // "<" on the table choice leads back to the customer choice.
        AppSession.tap(screen, R.id.btnBack);
        pickCustomer(screen);
        AppSession.tap(screen, R.id.btnOk);
        List<String> booked = AppSession.rows("SELECT ID, CUSTOMER_HISTORY_ID FROM REZERVATION");
        // The single row must point at the customer's latest history id; split(" ")[0] reuses the
        // row's own "ID=n", so any generated id passes.
        assertEquals(List.of(booked.get(0).split(" ")[0] + " CUSTOMER_HISTORY_ID=" + customers.getMaxCustomerHistroyId(customerId)), booked);
        ListView list = screen.findViewById(R.id.lvRezervations);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().endsWith("Ece Kaya"));

        // A tapped row is changed through the same choices (an hour later, next to its old time), or cancelled.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        // The positive button of the row dialog leads into the change path. Picking 20 o'clock and
        // the same customer, then OK, must rewrite that row.
        pickTime(20);
        pickCustomer(screen);
        AppSession.tap(screen, R.id.btnOk);
        // SUBSTR(DATE, 12, 2) takes the two characters from position 12 of the stored date text as
        // a number. The result must be the first booking's ID with 20, so the change updated that
        // row instead of adding one.
        assertEquals(List.of(booked.get(0).split(" ")[0] + " H=20"), AppSession.rows("SELECT ID, CAST(SUBSTR(DATE, 12, 2) AS INT) AS H FROM REZERVATION"));
        // Another booking of the table two hours before it is saved; the first row, the earlier one, is cancelled.
        AppSession.tap(screen, R.id.fabAddRezervation);
        pickTime(18);
        pickCustomer(screen);
        AppSession.tap(screen, R.id.btnOk);
        assertEquals(2, AppSession.rows("SELECT ID FROM REZERVATION").size());
        // Row 0 is now the 18 o'clock booking, ahead of the 20 o'clock one; its negative button
        // cancels it, and only the first booking's ID may remain.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppSession.idle();
        assertEquals(List.of(booked.get(0).split(" ")[0]), AppSession.rows("SELECT ID FROM REZERVATION"));
    }

    /** Sets the open date and time picker to tomorrow at the hour and presses OK. */
    private static void pickTime(int hour) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.MONTH is zero-based like the month updateDate takes, so it passes straight
        // through; adding one day rolls over month and year ends.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Both pickers are located by type with find, searching the whole decor view of the
        // dialog.
        TimePicker time = (TimePicker) find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
    }

    /**
     * Finds the picker fragment by its tag and clicks the list position equal to the customer's
     * index in selectedCustomerList. If no entry has the name, nothing is clicked; if the fragment
     * is absent, this throws a NullPointerException.
     */
    private static void pickCustomer(ServiceUserActivity screen) {
        CustomerPicker picker = (CustomerPicker) screen.getSupportFragmentManager().findFragmentByTag("CUSTOMER_PICKER");
        for (int i = 0; i < picker.selectedCustomerList.size(); i++) {
            if ("Ece Kaya".equals(picker.selectedCustomerList.get(i).getName())) picker.mlistViewCustomer.performItemClick(null, i, 0);
        }
        AppSession.idle();
    }

    /**
     * Depth-first, parent before children: returns the first view of the given type, v itself
     * included, or null when there is none. The instanceof test in the loop condition stops at
     * leaf views before any cast.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
