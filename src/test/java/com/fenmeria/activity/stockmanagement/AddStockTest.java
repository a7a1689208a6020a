/*
 * Opens the back office stock page as a service user, enters a stock count, a critical level and
 * an alert for the first meal listed, and saves. The test then checks the MEAL and STOCK_HISTORY
 * rows and the dialog of the row's chart button.
 */
package com.fenmeria.activity.stockmanagement;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stock: a meal's stock entry is stored with its critical level and alert, and written to its stock history, which the row's chart button shows. */
@RunWith(RobolectricTestRunner.class)
public class AddStockTest {

    @Test
    public void aStockEntryIsStoredAndWrittenToHistory() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_stock);
        // The first meal name on the page, since findViewById returns the first matching view.
        String name = ((TextView) screen.findViewById(R.id.tvMealName)).getText().toString();
        // Tapping the name opens that meal's stock form.
        AppSession.tap(screen, name);
        ((EditText) AppSession.view(screen, R.id.etStockNumber)).setText("40");
        ((EditText) AppSession.view(screen, R.id.etCriticalStock)).setText("5");
        ((CheckBox) AppSession.view(screen, R.id.cbStockAlert)).setChecked(true);
        AppSession.tap(screen, R.id.btnSaveStock);

        // The ticked alert box is stored as 1.
        assertEquals(List.of("STOCK_NUMBER=40 CRITICAL_STOCK_NUMBER=5 STOCK_ALERT=1"),
                AppSession.rows("SELECT STOCK_NUMBER, CRITICAL_STOCK_NUMBER, STOCK_ALERT FROM MEAL WHERE MEAL_NAME=?", name));
        // One history row with the entered quantity, found through the meal's id.
        assertEquals(List.of("STOCK_QUANTITY=40"),
                AppSession.rows("SELECT STOCK_QUANTITY FROM STOCK_HISTORY WHERE MEAL_ID IN (SELECT ID FROM MEAL WHERE MEAL_NAME=?)", name));
        AppSession.tap(screen, R.id.imgchart);
        AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chart button's dialog lists exactly one entry, the one just saved.
        assertEquals(1, history.getListView().getAdapter().getCount());
    }
}
