/*
 * Three tests of the kitchen screen. Two of them store a table order as a waiter with
 * giveTableOrder, switch the logged-in user to a cook with logIn, open KitchenUserActivity and
 * work its order card. The card steps are ticking an item and tapping the completed text, after
 * which the ORDERS, ORDER_ITEM, ORDER_EDIT_HISTORY and ORDER_PAYMENT rows are checked. The third
 * test makes and cancels an order on the service screens and checks that the kitchen's third page
 * shows it cancelled. logIn must run before giveTableOrder, which reads the AppData.user that
 * logIn sets.
 */
package com.fenmeria.activity.kitchen;

import static com.fenmeria.AppSession.idle;
import static com.fenmeria.AppSession.rows;
import static com.fenmeria.AppSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.fenmeria.AppSession;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.R;
import com.fenmeria.activity.KitchenUserActivity;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.User;
import com.fenmeria.util.UserManager;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kitchen: a table's order shows in preparation, the cook ticks an item ready and marks the order completed; items, total, history and payments stay. An order cancelled on the cash register shows cancelled. */
@RunWith(RobolectricTestRunner.class)
public class KitchenOrderStateTest {

    @Test
    public void cookCompletesATableOrder() throws Exception {
        AppSession.device();
        logIn("Waiter Cem", Constants.RoleCode.WAITER);
        // Table id 1 and meal id 5 must already exist in the database.
        long orderId = giveTableOrder(1L, 5L);

        logIn("Cook Ece", Constants.RoleCode.KITCHEN);
        Activity kitchen = Robolectric.buildActivity(KitchenUserActivity.class).setup().get();
        idle();
        AppSession.closeDialogs();
        TextView card = AppSession.view(kitchen, R.id.card_title);
        // The card title is passed as the failure message, so a failing run shows what the title
        // held.
        assertTrue(card.getText().toString(), card.getText().toString().contains("( 01 )"));
        // After the tick, exactly one item has READY_QUANTITY equal to QUANTITY, which means only
        // the ticked item was marked ready.
        tap(kitchen, R.id.cbx);
        assertEquals(1, rows("SELECT ID FROM ORDER_ITEM WHERE ORDER_ID=? AND READY_QUANTITY=QUANTITY", String.valueOf(orderId)).size());
        // Taps the view whose text reads "Setcomleted", spelled as the screen shows it.
        tap(kitchen, "Setcomleted");

        // The order was built with total 23 and reads back as 2300, a hundredfold, in the same way
        // as the payment of 5 reads back as 500 below.
        assertEquals("ORDER_STATE=" + Constants.OrderState.COMPLETED_BUT_NOT_SERVED.getCode() + " TOTAL_AMOUNT=2300",
                rows("SELECT ORDER_STATE, TOTAL_AMOUNT FROM ORDERS WHERE ID=?", String.valueOf(orderId)).get(0));
        // Completing the order keeps both stored items, the 1000 and the 2000 quantity.
        assertEquals(2, rows("SELECT ID FROM ORDER_ITEM WHERE ORDER_ID=?", String.valueOf(orderId)).size());
        // The tick's save keeps the order's edit history.
        assertEquals(1, rows("SELECT ID FROM ORDER_EDIT_HISTORY WHERE ORDER_ID=? AND DETAIL=?", String.valueOf(orderId),
                String.valueOf(Constants.OrderDetailCode.ORDER_CREATED.getCode())).size());
        // and the 5.00 paid on account of the table
        assertEquals("PAYMENT_AMOUNT=500", rows("SELECT PAYMENT_AMOUNT FROM ORDER_PAYMENT WHERE ORDER_ID=?", String.valueOf(orderId)).get(0));
    }

    @Test
    public void completingAnOrderOfTwoItemsAddsOneCompletedEntry() throws Exception {
        AppSession.device();
        logIn("Waiter Cem", Constants.RoleCode.WAITER);
        long orderId = giveTableOrder(2L, 5L);
        logIn("Cook Ece", Constants.RoleCode.KITCHEN);
        Activity kitchen = Robolectric.buildActivity(KitchenUserActivity.class).setup().get();
        idle();
        AppSession.closeDialogs();
        // The order is completed without ticking either item; its two items must still produce
        // only one COMPLETED entry in the history.
        tap(kitchen, "Setcomleted");
        assertEquals(1, rows("SELECT ID FROM ORDER_EDIT_HISTORY WHERE ORDER_ID=? AND DETAIL=?", String.valueOf(orderId),
                String.valueOf(Constants.OrderDetailCode.COMPLETED.getCode())).size());
    }

    @Test
    public void anOrderCancelledOnTheOrdersScreenShowsCancelled() throws Exception {
        Activity main = AppSession.loginAs("Service Deniz", Constants.RoleCode.SERVICE);
        // Tapping the meal's name adds it to the order before it is paid in cash and completed.
        tap(main, "Lentil soup");
        tap(main, R.id.btnCashPayment);
        tap(main, R.id.btnCompleteOrder);
        AppSession.closeDialogs();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        idle();
        ListView orders = main.findViewById(R.id.active_order_list);
        // Opens the first active order, which is the one just completed.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        idle();
        tap(main, R.id.btnCancelOrderActive);
        // Confirms the cancel question.
        tap(main, "Ok");

        logIn("Cook Ece", Constants.RoleCode.KITCHEN);
        Activity kitchen = Robolectric.buildActivity(KitchenUserActivity.class).setup().get();
        idle();
        AppSession.closeDialogs();
        ((ViewPager) kitchen.findViewById(R.id.view_pager_kitchen)).setCurrentItem(2);
        idle();
        String card = AppSession.<TextView>view(kitchen, R.id.card_title).getText().toString();
        // The title must begin with the cancelled-state text in brackets, with no space inside
        // them.
        assertTrue(card, card.startsWith("(" + kitchen.getString(R.string.OrderState_Canceled) + ")"));
    }

    /** A new user of the role logs in as LoginActivity.login records it. */
    private static void logIn(String name, Constants.RoleCode role) {
        // The user is added with an empty password.
        AppSession.addUser(name, "", role);
        // The login screen of the start loads the stored settings; this edition offers no waiters or cooks on it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The lookup takes the role's description first and then the name.
        User user = AppData.mainApplication.component.getUserService().getUserWithNameAndRole(role.getDescription(), name);
        AppData.user = user;
        // The id is also written through UserManager, so activities created afterwards find this
        // user as the logged-in one.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).writeUser(user.getId());
    }

    /** One and two portions of the meal for the table, as the waiter's "give order" saves it. */
    private static long giveTableOrder(long tableId, long mealId) throws Exception {
        DaggerAppComponent c = AppData.mainApplication.component;
        Date now = new Date();
        // The order and its history entry refer to the user's latest history id.
        long userHistoryId = c.getUserService().getMaxUserHistroyId(AppData.user.getId());
        List<Order.OrderItem> items = new ArrayList<>();
        for (int portions = 1; portions <= 2; portions++) {
            // Portion counts 1 and 2 give quantities 1000 and 2000; readyQuantity 0 leaves both
            // unready, and the -1 ids leave the keys to the insert.
            items.add(new Order.OrderItemBuilder().id(-1L).orderId(-1L).itemId(mealId).completed(now).quantity(portions * 1000).readyQuantity(0)
                    .printable(Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()).type(1)
                    .itemHistoryId(c.getMealService().getMaxMealHistroyId(mealId))
                    .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build());
        }
        // One ORDER_CREATED entry, which the first test expects to survive the tick's save.
        List<Order.EditHistory> history = new ArrayList<>();
        history.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L).userHistoryId(userHistoryId)
                .detailCode(Constants.OrderDetailCode.ORDER_CREATED.getCode()).completed(now).actionId(Constants.Action.INSERT.getCode()).build());
        // Total 23 and one cash payment of 5, read back later as 2300 and 500.
        Order order = new OrderBuilder().id(-1L).userHistoryId(userHistoryId).created(now).completed(now)
                .orderState(Constants.OrderState.ORDER_RECIEVED.getCode()).totalAmount(23).orderType(Constants.OrderType.TABLE_ORDER.getCode())
                .tableHistoryId(c.getTableService().getMaxTableHistroyId(tableId)).editHistoryList(history).orderItemList(items)
                .paymentList(new ArrayList<>(List.of(new Order.PaymentBuilder().id(-1L).orderId(-1L)
                        .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).amount(5).build())))
                .action(Constants.Action.INSERT).build();
        // The returned id is what the tests bind in their queries.
        return c.getOrderService().insert(Constants.DataOperationAction.LOCALDB.getAction(), order);
    }
}
