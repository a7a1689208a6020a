/*
 * Exercises the active orders screen using package orders written directly through the services,
 * without the order entry screens. Each test logs in as a cashier, inserts the data it needs,
 * opens active orders from the drawer and picks the first list row. For a package order the state
 * button first offers a courier list, and once the order is on delivery it opens the payment
 * dialog. Results are read back as SQL rows through the session helper and from the screen's text
 * views. Two more tests cover the kitchen state of an order split across printers, and the archive
 * read of a package order after end of day.
 */
package com.fenmeria.activity.activeorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.dao.SystemStatusDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.PocketOrder;
import com.fenmeria.services.CustomerServiceImpl;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Active orders: a package order being prepared shows its address, is handed to a courier (on delivery), then its payment is taken and counted in the footer. */
@RunWith(RobolectricTestRunner.class)
public class ActiveOrderCourierTest {

    @Test
    public void aPackageOrderGoesOutWithACourierAndIsPaid() throws Exception {
        AppSession.device();
        // A courier user must exist before the state button is tapped, since the first row of the
        // courier list is picked below.
        AppSession.addUser("Kurye Ali", "", Constants.RoleCode.COURIER);
        Activity main = AppSession.loginAs("Cashier Paket", Constants.RoleCode.CASH_REGISTER);
        // The total of 60.0 is what the footer line is later expected to show.
        long orderId = packageOrder(60.0);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        pickOrder(main);
        AppSession.tap(main, R.id.btnSelectPackageState);
        // While the order is preparing, the state button opens a list dialog of couriers; row 0 is
        // the courier added above.
        AlertDialog couriers = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = couriers.getListView();
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        AppSession.idle();
        // The rows helper returns strings of the form "COLUMN=value", so the state is compared in
        // that form. Picking a courier moves the order to on delivery and writes exactly one
        // courier link row.
        assertEquals("ORDER_STATE=" + Constants.OrderState.ONDELIVERY.getCode(), AppSession.rows("SELECT ORDER_STATE FROM ORDERS WHERE ID=?", String.valueOf(orderId)).get(0));
        assertEquals(1, AppSession.rows("SELECT ID FROM COURIER_ORDER WHERE ORDER_ID=?", String.valueOf(orderId)).size());

        // The order is picked again so the detail views show the updated order with its customer's
        // address.
        pickOrder(main);
        assertEquals("Kaya Sk. 5", ((TextView) main.findViewById(R.id.txtAdressInfo)).getText().toString());
        // With the order now on delivery, the same button opens the payment dialog.
        AppSession.tap(main, R.id.btnSelectPackageState);
        // The payment dialog's choices and its buttons carry their words.
        assertEquals("Cancel", AppSession.<TextView>view(main, R.id.btnvzg).getText().toString());
        assertEquals("Cash", ((TextView) AppSession.<android.view.ViewGroup>view(main, R.id.llCash).getChildAt(1)).getText().toString());
        // Completing without editing the amounts records at least one payment, closes the dialog
        // and adds the order to the footer as "Orders: 1, total: 60".
        AppSession.tap(main, R.id.btnCompleteOrder);
        assertTrue(AppSession.rows("SELECT PAYMENT_AMOUNT FROM ORDER_PAYMENT WHERE ORDER_ID=?", String.valueOf(orderId)).size() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) main.findViewById(R.id.txtPaymetInfo)).getText().toString().startsWith("Orders: 1, total: 60"));
    }

    @Test
    public void aPaymentSplitBetweenCashAndCardThatMakesTheTotalIsTaken() throws Exception {
        AppSession.device();
        AppSession.addUser("Kurye Ali", "", Constants.RoleCode.COURIER);
        Activity main = AppSession.loginAs("Cashier Paket", Constants.RoleCode.CASH_REGISTER);
        // The whole and decimal parts are typed into separate fields, and the two payments must
        // add up to 50.02: cash 19 with an empty decimal part, card 31 with 02.
        long orderId = packageOrder(50.02);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        pickOrder(main);
        AppSession.tap(main, R.id.btnSelectPackageState);
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        AppSession.idle();
        pickOrder(main);
        AppSession.tap(main, R.id.btnSelectPackageState);
        // 19.00 in cash and 31.02 by card.
        AppSession.<TextView>view(main, R.id.editTextNakitTutari).setText("19");
        // The cash decimal field is left empty, and the test expects that to count as no cents.
        AppSession.<TextView>view(main, R.id.editTextNakitTutariDecimal).setText("");
        AppSession.<TextView>view(main, R.id.editTextKKartTutari).setText("31");
        AppSession.<TextView>view(main, R.id.editTextKKartTutariDecimal).setText("02");
        AppSession.tap(main, R.id.btnCompleteOrder);
        // A split that matches the total completes the order and stores one payment row per
        // payment type, two here.
        assertEquals("ORDER_STATE=" + Constants.OrderState.ORDER_COMPLETED.getCode(), AppSession.rows("SELECT ORDER_STATE FROM ORDERS WHERE ID=?", String.valueOf(orderId)).get(0));
        assertEquals(2, AppSession.rows("SELECT PAYMENT_TYPE FROM ORDER_PAYMENT WHERE ORDER_ID=?", String.valueOf(orderId)).size());
    }

    @Test
    public void theCourierPaymentClosesOnARotation() throws Exception {
        AppSession.device();
        AppSession.addUser("Kurye Ali", "", Constants.RoleCode.COURIER);
        Activity main = AppSession.loginAs("Cashier Paket", Constants.RoleCode.CASH_REGISTER);
        packageOrder(60.0);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        pickOrder(main);
        AppSession.tap(main, R.id.btnSelectPackageState);
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        AppSession.idle();
        pickOrder(main);
        AppSession.tap(main, R.id.btnSelectPackageState);
        // The payment dialog is showing before the activity is rebuilt.
        assertTrue(AppSession.view(main, R.id.btnCompleteOrder).isShown());
        // recreate destroys and rebuilds the activity, as a rotation does.
        main.recreate();
        AppSession.idle();
        // After the rebuild, no dialog that is still showing may hold the complete-order button,
        // so the payment dialog must not outlive the old activity.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing() && dialog.findViewById(R.id.btnCompleteOrder) != null);
    }

    @Test
    public void aReadyCashPrinterMealLeavesTheKitchenStateInPreparation() throws Exception {
        Activity main = AppSession.loginAs("Cashier Mutfak", Constants.RoleCode.CASH_REGISTER);
        // In their history rows, meal 5 is set to the cash printer and meal 6 to the kitchen
        // printer. The CASE binds the first value for ID 5 and the second for every other ID in
        // the list.
        AppData.dbHelper.getWritableDatabase().execSQL("UPDATE MEAL_HISTORY SET PRINTER=CASE ID WHEN 5 THEN ? ELSE ? END WHERE ID IN (5, 6)",
                new Object[]{Constants.MealPrinterSelection.CASH_PRINTER.getCode(), Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()});
        Date now = new Date();
        long userHistory = ((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId());
        ArrayList<Order.OrderItem> items = new ArrayList<>();
        // Meal 5 is fully ready (1000 of 1000) and meal 6 has nothing ready, so only the item
        // printed in the kitchen is unfinished.
        for (long meal = 5; meal <= 6; meal++) {
            items.add(new Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(meal).completed(now).quantity(1000).readyQuantity(meal == 5 ? 1000 : 0)
                    .type(1).printable(1).itemHistoryId(AppData.mainApplication.component.getMealService().getMaxMealHistroyId(meal))
                    .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        }
        ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(new OrderBuilder().id(-1L).created(now).completed(now)
                .orderState(Constants.OrderState.ORDER_COMPLETED.getCode()).orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(20.0)
                .userHistoryId(userHistory).localIPAddress(AppData.localIPAddress).paymentList(new ArrayList<>()).editHistoryList(new ArrayList<>())
                .orderItemList(items).action(Constants.Action.INSERT).build(), Constants.DataOperationAction.LOCALDB.getAction());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        pickOrder(main);
        // The label follows the unready kitchen item; the ready cash-printer item does not turn
        // the kitchen state to ready.
        assertEquals("Kitchen state in preparation", ((TextView) main.findViewById(R.id.tvKitchenState)).getText().toString());
    }

    /** A package order moved to the archive at end of day reads back from the archive with its order. */
    @Test
    public void anArchivedPackageOrderReadsBackWithItsOrder() throws Exception {
        AppSession.device();
        AppSession.loginAs("Cashier Arsiv", Constants.RoleCode.CASH_REGISTER);
        long orderId = packageOrder(30.0);
        // End of day is completed for this one order, and the archive lookup by order id must then
        // find the pocket order linked to it.
        SystemStatusDaoImpl.completeEndOfDayForStateCheck(AppData.dbHelper.getWritableDatabase(),
                ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).getOrder(orderId));
        PocketOrder archived = ((PocketOrderServiceImpl) AppData.mainApplication.component.getPocketOrderService()).getArchivePocketOrderFromOrderId(orderId);
        assertEquals(orderId, archived.getOrder().getId());
    }

    /**
     * Takes the first row; each caller inserts a single order before opening the list.
     */
    private static void pickOrder(Activity main) {
        ListView orders = main.findViewById(R.id.active_order_list);
        // performItemClick needs a row view, so one is freshly made by the adapter for position 0.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        AppSession.idle();
    }

    /** A package order for a customer, being prepared, as the quick order screen's package order stores it. */
    private static long packageOrder(double amount) throws Exception {
        // The customer gets one address, whose text the first test reads back from the detail
        // view.
        CustomerServiceImpl customers = (CustomerServiceImpl) AppData.mainApplication.component.getCustomerService();
        Customer customer = new Customer(-1L, "Selin Er", "5331112233", "", "", "90", "");
        Customer.CustomerAddress address = new Customer.CustomerAddress(-1L, -1L, "5331112233", 0, "Ev", "Kaya Sk. 5", "", "90");
        customer.setCustomerAddressList(new ArrayList<>(java.util.List.of(address)));
        customers.insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());
        Date now = new Date();
        // The order and its edit history point at the logged-in user's latest history row, so a
        // user must be logged in before this is called.
        long userHistory = ((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId());
        ArrayList<Order.EditHistory> history = new ArrayList<>();
        history.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L).userHistoryId(userHistory)
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now).actionId(Constants.Action.INSERT.getCode()).build());
        Order order = new OrderBuilder().id(-1L).created(now).completed(now).orderState(Constants.OrderState.PREPARING.getCode())
                .orderType(Constants.OrderType.POCKET_ORDER.getCode()).totalAmount(amount).userHistoryId(userHistory).localIPAddress(AppData.localIPAddress)
                .paymentList(new ArrayList<>()).editHistoryList(history).orderItemList(new ArrayList<>()).action(Constants.Action.INSERT).build();
        // insert returns the new order id; the pocket order row then ties that order to the latest
        // history ids of the customer and of its address.
        long orderId = ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(order, Constants.DataOperationAction.LOCALDB.getAction());
        ((PocketOrderServiceImpl) AppData.mainApplication.component.getPocketOrderService()).insert(
                new PocketOrder(-1L, customers.getMaxCustomerHistroyId(customer.getId()), orderId, "", "", 0, customers.getMaxCustomerAddressHistroyId(address.getId())), Constants.DataOperationAction.LOCALDB.getAction());
        return orderId;
    }
}
