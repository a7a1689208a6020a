package com.fenmeria.activity.tableorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.Constants;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Table orders: a table is opened with an item, moved to another table, paid and closed. */
@RunWith(RobolectricTestRunner.class)
public class TableOrderTest {

    @Test
    public void aTableOrderIsOpenedMovedPaidAndClosed() throws Exception {
        Activity main = AppSession.loginAs("Cashier Masa", Constants.RoleCode.CASH_REGISTER);
        List<String> tables = AppSession.rows("SELECT ID, TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID");
        String first = value(tables.get(0), "TABLE_NAME"), second = value(tables.get(1), "TABLE_NAME");

        openTables(main);
        AppSession.tap(main, first);
        android.widget.GridView meals = main.findViewById(R.id.gridview);
        meals.getChildAt(0).performClick();
        AppSession.idle();
        AppSession.tap(main, R.id.btnOrderComplete);
        AppSession.closeDialogs();
        String orderId = value(AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", first).get(0), "ORDER_ID");
        // The table holds the new order with the chosen item.
        assertFalse(AppSession.rows("SELECT ORDER_ID FROM ORDER_ITEM WHERE ORDER_ID=?", orderId).isEmpty());

        openTables(main);
        AppSession.tap(main, first);
        AppSession.tap(main, R.id.btnChangeTable);
        // The empty tables are offered; the chosen one is confirmed with Yes.
        android.widget.GridView empty = main.findViewById(R.id.gridview);
        for (int i = 0; i < empty.getAdapter().getCount(); i++) {
            android.view.View card = empty.getAdapter().getView(i, null, empty);
            if (second.equals(((android.widget.TextView) card.findViewById(R.id.tableName)).getText().toString())) empty.performItemClick(card, i, i);
        }
        AppSession.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        AppSession.closeDialogs();
        assertEquals("ORDER_ID=" + orderId, AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", second).get(0));

        openTables(main);
        AppSession.tap(main, second);
        AppSession.tap(main, R.id.btnCompleteOrder);
        AppSession.tap(main, R.id.btnPay);
        AppSession.closeDialogs();
        assertEquals("STATUS=" + Constants.MealTableStatusCode.EMPTY.getCode(), AppSession.rows("SELECT STATUS FROM MEAL_TABLE WHERE TABLE_NAME=?", second).get(0));
        assertFalse(AppSession.rows("SELECT ID FROM ORDER_PAYMENT WHERE ORDER_ID=?", orderId).isEmpty());
    }

    private static void openTables(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_table_orders, 0);
        AppSession.idle();
    }

    private static String value(String row, String column) {
        for (String pair : row.split(" (?=[A-Z_]+=)")) if (pair.startsWith(column + "=")) return pair.substring(column.length() + 1);
        throw new AssertionError(column + " not in " + row);
    }
}
