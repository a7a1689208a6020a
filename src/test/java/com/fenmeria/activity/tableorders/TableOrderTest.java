/*
 * Plays table service through the cash register screen: tables are opened from the drawer and
 * tapped by name, meals are added from the grid, and orders are completed, moved, merged and paid.
 * The tests then check MEAL_TABLE, ORDERS, ORDER_ITEM and ORDER_PAYMENT rows. Rows come back as
 * text of NAME=value pairs, and value picks one column out of them. Each test takes the first
 * enabled tables by id, so at least two must exist. giveOrder puts a one-item order on a table and
 * returns its id, and after each test the app is marked offline again.
 */
package com.fenmeria.activity.tableorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.InternetConnectivityService;
import com.fenmeria.services.TableService;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Table orders: a table is opened with an item, moved to another table, paid and closed; two occupied tables are merged once the app is online. */
@RunWith(RobolectricTestRunner.class)
public class TableOrderTest {

    @Test
    public void aTableOrderIsOpenedMovedPaidAndClosed() throws Exception {
        Activity main = AppSession.loginAs("Cashier Masa", Constants.RoleCode.CASH_REGISTER);
        // Ordered by id so the first and second tables are the same on every run.
        List<String> tables = AppSession.rows("SELECT ID, TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID");
        String first = value(tables.get(0), "TABLE_NAME"), second = value(tables.get(1), "TABLE_NAME");

        openTables(main);
        AppSession.tap(main, first);
        android.widget.GridView meals = main.findViewById(R.id.gridview);
        // The first child of the meal grid is the first meal card shown.
        meals.getChildAt(0).performClick();
        AppSession.idle();
        // A Meat doner without onion too.
        AppSession.tap(main, "Main course");
        // Advances the main looper two seconds so the category page is in place before its grid is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Its page shows one row of cards here: the third, Meat doner, is tapped through the grid.
        android.widget.GridView mains = gridWith(main.getWindow().getDecorView(), "Margarita pizza");
        // getView builds the third card afresh, and its click is the card's own handler.
        mains.getAdapter().getView(2, null, mains).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Ticks the option off in the meal's option dialog, which OK then closes.
        AppSession.tap(main, "Onion");
        AppSession.tap(main, R.id.btnOk);
        AppSession.tap(main, R.id.btnOrderComplete);
        AppSession.closeDialogs();
        // The table row now holds the id of the order just completed.
        String orderId = value(AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", first).get(0), "ORDER_ID");
        // The table holds the new order with the chosen item.
        assertFalse(AppSession.rows("SELECT ORDER_ID FROM ORDER_ITEM WHERE ORDER_ID=?", orderId).isEmpty());

        openTables(main);
        AppSession.tap(main, first);
        // The doner's row, reused for the other item as the list reuses rows, shows none of the doner's options.
        android.widget.ListAdapter items = AppSession.<android.widget.ListView>view(main, R.id.lvOrderDetail).getAdapter();
        // Row 0's view is handed in as the view to reuse for row 1, so any option text the doner
        // left behind would still be showing.
        android.view.View row = items.getView(1, items.getView(0, null, null), null);
        // Starting at the option text, the loop climbs the parents while they are visible.
        android.view.View options = row.findViewById(R.id.txtInfoPropList);
        while (options != row && options.getVisibility() == android.view.View.VISIBLE) options = (android.view.View) options.getParent();
        // Fails only when the option text and every parent up to the row are visible.
        assertTrue(options != row);
        AppSession.tap(main, R.id.btnChangeTable);
        // The empty tables are offered; the chosen one is confirmed with Yes.
        android.widget.GridView empty = main.findViewById(R.id.gridview);
        for (int i = 0; i < empty.getAdapter().getCount(); i++) {
            android.view.View card = empty.getAdapter().getView(i, null, empty);
            // The card whose name matches the second table is clicked as a grid item.
            if (second.equals(((android.widget.TextView) card.findViewById(R.id.tableName)).getText().toString())) empty.performItemClick(card, i, i);
        }
        AppSession.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        AppSession.closeDialogs();
        // The second table now carries the order moved from the first.
        assertEquals("ORDER_ID=" + orderId, AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", second).get(0));

        openTables(main);
        AppSession.tap(main, second);
        AppSession.tap(main, R.id.btnCompleteOrder);
        AppSession.tap(main, R.id.btnPay);
        AppSession.closeDialogs();
        // Paying closes the table, which goes back to the empty status.
        assertEquals("STATUS=" + Constants.MealTableStatusCode.EMPTY.getCode(), AppSession.rows("SELECT STATUS FROM MEAL_TABLE WHERE TABLE_NAME=?", second).get(0));
        // At least one payment row belongs to the order.
        assertFalse(AppSession.rows("SELECT ID FROM ORDER_PAYMENT WHERE ORDER_ID=?", orderId).isEmpty());
    }

    @Test
    public void twoOccupiedTablesAreMergedOntoOne() throws Exception {
        Activity main = AppSession.loginAs("Cashier Birlestir", Constants.RoleCode.CASH_REGISTER);
        List<String> tables = AppSession.rows("SELECT ID, TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID");
        String first = value(tables.get(0), "TABLE_NAME"), second = value(tables.get(1), "TABLE_NAME");
        String firstOrder = giveOrder(main, first), secondOrder = giveOrder(main, second);
        // Sum of both totals, taken before the merge for the check at the end.
        double both = Double.parseDouble(value(AppSession.rows("SELECT SUM(TOTAL_AMOUNT) AS T FROM ORDERS WHERE ID IN (?,?)", firstOrder, secondOrder).get(0), "T"));
        // The connectivity service that the main screen started finds the network.
        Intent started;
        // Goes through the started services until the connectivity service's intent; the loop has
        // no bound of its own.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); while (!started.getComponent().getClassName().equals(InternetConnectivityService.class.getName()));
        // Runs that service with the intent it was started with: created, then given one start
        // command.
        Robolectric.buildService(InternetConnectivityService.class, started).create().startCommand(0, 1);
        AppSession.idle();

        openTables(main);
        AppSession.tap(main, first);
        // Opens the merge screen from the first table.
        AppSession.tap(main, R.id.btnMergeTable);
        // The merge screen offers the tables; the second is picked, merged and confirmed.
        android.widget.GridView offered = main.findViewById(R.id.gridview);
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            if (second.equals(((TableModel) offered.getAdapter().getItem(i)).getTableName())) {
                // Clicks the card view inside the second table's item, as a tap on that card does.
                offered.getAdapter().getView(i, null, offered).findViewById(R.id.cardview_id).performClick();
            }
        }
        // The same button now merges the picked table; a confirmation follows.
        AppSession.tap(main, R.id.btnMergeTable);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppSession.idle();
        AppSession.closeDialogs();

        // The first table is left with order id -1 and the empty status.
        assertEquals("ORDER_ID=-1 STATUS=" + Constants.MealTableStatusCode.EMPTY.getCode(),
                AppSession.rows("SELECT ORDER_ID, STATUS FROM MEAL_TABLE WHERE TABLE_NAME=?", first).get(0));
        assertEquals("ORDER_ID=" + secondOrder, AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", second).get(0));
        // Both one-item orders' items now sit under the second order.
        assertEquals(2, AppSession.rows("SELECT ORDER_ID FROM ORDER_ITEM WHERE ORDER_ID=?", secondOrder).size());
        // The first order's row is gone from ORDERS.
        assertTrue(AppSession.rows("SELECT ID FROM ORDERS WHERE ID=?", firstOrder).isEmpty());
        // The kept order's total equals the old sum, within 0.001.
        assertEquals(both, Double.parseDouble(value(AppSession.rows("SELECT TOTAL_AMOUNT FROM ORDERS WHERE ID=?", secondOrder).get(0), "TOTAL_AMOUNT")), 0.001);
    }

    @Test
    public void aTablePaidPartlyInCashAndPartlyByCardIsClosed() throws Exception {
        Activity main = AppSession.loginAs("Cashier Bolen", Constants.RoleCode.CASH_REGISTER);
        String table = value(AppSession.rows("SELECT TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID").get(0), "TABLE_NAME");
        String order = giveOrder(main, table);
        // Divided by 100 to give the amount typed in the payment fields; a stored 4550 gives
        // 45.50, then 42.60 in cash and 2.90 by card.
        double due = Double.parseDouble(value(AppSession.rows("SELECT TOTAL_AMOUNT FROM ORDERS WHERE ID=?", order).get(0), "TOTAL_AMOUNT")) / 100;
        openTables(main);
        AppSession.tap(main, table);
        AppSession.tap(main, R.id.btnCompleteOrder);
        // The two parts make the due amount exactly, though not in binary fractions.
        AppSession.<android.widget.EditText>view(main, R.id.tvCashPaymentAmount).setText(String.format(java.util.Locale.ROOT, "%.2f", due - 2.9));
        AppSession.<android.widget.EditText>view(main, R.id.tvCreditPaymentAmount).setText("2.90");
        AppSession.tap(main, R.id.btnPay);
        AppSession.closeDialogs();
        // The split payment closes the table like a single payment does.
        assertEquals("STATUS=" + Constants.MealTableStatusCode.EMPTY.getCode(), AppSession.rows("SELECT STATUS FROM MEAL_TABLE WHERE TABLE_NAME=?", table).get(0));
    }

    /** An online order moved to an empty table stays an online order there. */
    @Test
    public void aMovedOrderKeepsItsOrderType() throws Exception {
        Activity main = AppSession.loginAs("Cashier Tasi", Constants.RoleCode.CASH_REGISTER);
        List<String> tables = AppSession.rows("SELECT ID, TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID");
        giveOrder(main, value(tables.get(0), "TABLE_NAME"));
        TableService service = AppData.mainApplication.component.getTableService();
        // Reads the first table from the service by its id.
        TableModel from = service.getTable(Long.parseLong(value(tables.get(0), "ID")));
        from.setTableordertype(Constants.TableOrderType.ONLINE.getCode());
        // Stores the online type on the first table before it is moved.
        service.update(from, Constants.DataOperationAction.LOCALDB.getAction());
        // Moves the first table's order to the second table by their ids.
        service.changeTable(from.getTableId(), Long.parseLong(value(tables.get(1), "ID")));
        // The target table's ORDER_TYPE shows the online code.
        assertEquals("ORDER_TYPE=" + Constants.TableOrderType.ONLINE.getCode(), AppSession.rows("SELECT ORDER_TYPE FROM MEAL_TABLE WHERE ID=?", value(tables.get(1), "ID")).get(0));
    }

    @After
    public void offline() {
        // Resets the online flag so that state set in one test does not carry into the next.
        AppData.isAppOnline = false;
    }

    /** Gives the table an order of the first meal shown; returns the order id. */
    private static String giveOrder(Activity main, String table) {
        openTables(main);
        AppSession.tap(main, table);
        android.widget.GridView meals = main.findViewById(R.id.gridview);
        // Clicks the first meal card shown, giving a one-item order.
        meals.getChildAt(0).performClick();
        AppSession.idle();
        AppSession.tap(main, R.id.btnOrderComplete);
        AppSession.closeDialogs();
        // The id of the order the table now holds.
        return value(AppSession.rows("SELECT ORDER_ID FROM MEAL_TABLE WHERE TABLE_NAME=?", table).get(0), "ORDER_ID");
    }

    /** The grid with a card that shows this text. */
    private static android.widget.GridView gridWith(android.view.View v, String text) {
        // A text view with exactly this text: its parents are climbed until a GridView is found.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            while (!(v instanceof android.widget.GridView)) v = (android.view.View) v.getParent();
            return (android.widget.GridView) v;
        }
        // Searches the children depth-first and returns the first grid found.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.GridView grid = gridWith(((android.view.ViewGroup) v).getChildAt(i), text);
            if (grid != null) return grid;
        }
        // No view in this branch shows the text.
        return null;
    }

    private static void openTables(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_table_orders, 0);
        AppSession.idle();
    }

    private static String value(String row, String column) {
        // Splits only at a space that comes before an upper-case NAME=, so values with spaces stay
        // whole; "ID=3 TABLE_NAME=Garden 9" gives "ID=3" and "TABLE_NAME=Garden 9". startsWith
        // with '=' keeps a column such as ID from matching ORDER_ID.
        for (String pair : row.split(" (?=[A-Z_]+=)")) if (pair.startsWith(column + "=")) return pair.substring(column.length() + 1);
        // The column is not in the row, and the row itself is shown in the message.
        throw new AssertionError(column + " not in " + row);
    }
}
