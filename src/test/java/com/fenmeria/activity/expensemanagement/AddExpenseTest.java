/*
 * Three independent tests of the expense screens, each with its own session. The first fills the
 * back office form twice and checks the stored EXPENSES row and the total line. The second writes
 * an ARCHIVE_EXPENSES row with raw SQL and reads it back through ExpenseDaoImpl. The third, on a
 * landscape tablet configuration, feeds two expenses to the fragment's onDataChanged and checks
 * the notification checkbox.
 */
package com.fenmeria.activity.expensemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import com.fenmeria.util.Util;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Expenses: the form's add button stores the expense; the total line counts and sums them. */
@RunWith(RobolectricTestRunner.class)
public class AddExpenseTest {

    @Test
    public void anAddedExpenseIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_expenses);
        ((EditText) AppSession.view(screen, R.id.txtExpenseName)).setText("Water");
        ((EditText) AppSession.view(screen, R.id.txtExpenseAmount)).setText("150.5");
        // On this screen the add button has the id btnMultiCustomer; one tap stores the typed name
        // and amount.
        AppSession.tap(screen, R.id.btnMultiCustomer);

        List<String> rows = AppSession.rows("SELECT AMOUNT FROM EXPENSES WHERE NAME=?", "Water");
        // The amount is stored as the typed value, 150.5, without any scaling.
        assertEquals(List.of("AMOUNT=150.5"), rows);
        ((EditText) AppSession.view(screen, R.id.txtExpenseName)).setText("Gas");
        ((EditText) AppSession.view(screen, R.id.txtExpenseAmount)).setText("49.5");
        AppSession.tap(screen, R.id.btnMultiCustomer);
        // The two stored amounts add up to 150.5 + 49.5 = 200.0, and the expected text uses the
        // same Util formatter, so it follows the app's currency format; the count of 2 shows that
        // both taps stored a row.
        assertEquals("2 expenses, total " + Util.formatPriceWithCurrencySymbol(200.0),
                ((TextView) screen.findViewById(R.id.tvTotalInfo)).getText().toString());
    }

    /** An expense that the end of day moved to the archive is read back from there. */
    @Test
    public void anArchivedExpenseIsReadBack() throws Exception {
        AppSession.device();
        // The row is given ID 7, the key that the read below passes.
        AppData.dbHelper.getWritableDatabase().execSQL("INSERT INTO ARCHIVE_EXPENSES (ID, AMOUNT, NAME, TYPE, TYPECODE, DATE, NOTE, PAYMENT_STATUS, NOTIFICATION_STATUS)"
                + " VALUES (7, 150.5, 'Water', '', 6, '2026-01-15 10:00:00', '', 0, 0)");
        assertEquals("Water", ExpenseDaoImpl.getArchiveExpenseInfo(7).getName());
    }

    /** On a tablet, a paid expense with its notification on, opened after an unpaid one, shows the notification on. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aPaidExpenseKeepsItsNotification() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        ExpenseManagementFragment list = (ExpenseManagementFragment) BackOffice.drawer(screen, R.id.nav_expenses);
        String selected = Constants.StockOperaiton.SELECTED.getDescription();
        // Passing the SELECTED description acts like picking an expense in the list; this unpaid
        // one, whose last argument is 0, is opened first.
        list.onDataChanged(new Expense(1, "Rent", 900, new Date(), "", "", 6, Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal(), 0), selected);
        // The paid one, whose last argument is 1, is opened second, so the checkbox must not keep
        // the state of the unpaid one.
        list.onDataChanged(new Expense(2, "Tax", 50, new Date(), "", "", 10, Constants.ExpensePaymentStatus.PAID.ordinal(), 1), selected);
        assertTrue(list.cbNotificationStatus.isChecked());
    }
}
