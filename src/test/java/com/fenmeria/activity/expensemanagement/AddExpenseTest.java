package com.fenmeria.activity.expensemanagement;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.util.Util;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expenses: the form's add button stores the expense; the total line counts and sums them. */
@RunWith(RobolectricTestRunner.class)
public class AddExpenseTest {

    @Test
    public void anAddedExpenseIsStored() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_expenses);
        ((EditText) AppSession.view(screen, R.id.txtExpenseName)).setText("Water");
        ((EditText) AppSession.view(screen, R.id.txtExpenseAmount)).setText("150.5");
        AppSession.tap(screen, R.id.btnMultiCustomer);

        List<String> rows = AppSession.rows("SELECT AMOUNT FROM EXPENSES WHERE NAME=?", "Water");
        assertEquals(List.of("AMOUNT=150.5"), rows);
        ((EditText) AppSession.view(screen, R.id.txtExpenseName)).setText("Gas");
        ((EditText) AppSession.view(screen, R.id.txtExpenseAmount)).setText("49.5");
        AppSession.tap(screen, R.id.btnMultiCustomer);
        assertEquals("2 expenses, total " + Util.formatPriceWithCurrencySymbol(200.0),
                ((TextView) screen.findViewById(R.id.tvTotalInfo)).getText().toString());
    }
}
