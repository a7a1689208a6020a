package com.fenmeria.services;

import static org.junit.Assert.assertEquals;

import com.fenmeria.AppSession;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Expense;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expenses: what the expense screen adds is listed, and its date filter keeps to the range. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

    @Test
    public void addedExpensesAreListedByDate() throws Exception {
        AppSession.device();
        ExpenseServiceImpl expenses = AppData.mainApplication.component.getExpenseService();
        long day = 24 * 3600_000L;
        Date now = new Date();
        Constants.ExpenseTypes water = Constants.ExpenseTypes.WATER_BILL;
        // As the expense screen's add button does: name, amount, date, note, type and its position, payment and notice state.
        expenses.insert(new Expense("Water", 150.5, now, "May", water.getDescription(), water.getCode(),
                Constants.ExpensePaymentStatus.PAID.ordinal(), Constants.ExpenseNotificationStatus.DISABLED.getNotificationStatus()),
                Constants.DataOperationAction.LOCALDB.getAction());
        expenses.insert(new Expense("Water", 90, new Date(now.getTime() - 40 * day), "April", water.getDescription(), water.getCode(),
                Constants.ExpensePaymentStatus.PAID.ordinal(), Constants.ExpenseNotificationStatus.DISABLED.getNotificationStatus()),
                Constants.DataOperationAction.LOCALDB.getAction());

        assertEquals(2, expenses.getExpenseList().size());
        ArrayList<Expense> thisWeek = expenses.getExpenseListWithDates(new Date(now.getTime() - 7 * day), new Date(now.getTime() + day));
        assertEquals(1, thisWeek.size());
        assertEquals(150.5, thisWeek.get(0).getAmount(), 0.0);
        assertEquals(water.getCode(), thisWeek.get(0).getTypecode());
        assertEquals(Constants.ExpensePaymentStatus.PAID.ordinal(), thisWeek.get(0).getPaymentStatus());
    }
}
