package com.fenmeria.activity.expensemanagement;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Expenses: the form's add button stores the expense. */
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
    }
}
