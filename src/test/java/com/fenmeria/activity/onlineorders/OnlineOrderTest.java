/*
 * Checks the cash register's online order screen against orders written straight into the local
 * database. The onlineOrder helper builds a received, unpaid online order with one meal item and
 * inserts it, returning the new id. Each test then opens the screen from the navigation menu,
 * selects the listed order by building and clicking its row view, and acts on it: sending it with
 * a courier or editing and saving it. The outcome is read back through AppSession.rows, which
 * gives each row as "COLUMN=value" text.
 */
package com.fenmeria.activity.onlineorders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Online orders: a received online order is listed, chosen and sent out with a courier (on delivery). */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {

    @Test
    public void aReceivedOnlineOrderIsListedAndSentWithACourier() throws Exception {
        AppSession.device();
        // Gives the send step a courier to pick; the courier dialog's first entry is taken below.
        AppSession.addUser("Kurye Veli", "", Constants.RoleCode.COURIER);
        Activity main = AppSession.loginAs("Cashier Online", Constants.RoleCode.CASH_REGISTER);
        // Inserted only after login, because the helper reads the logged-in user's history id.
        long orderId = onlineOrder(42.0);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_online_orders, 0);
        AppSession.idle();
        ListView orders = main.findViewById(R.id.active_order_list);
        // Only the order inserted above is listed.
        assertEquals(1, orders.getAdapter().getCount());
        // Builds the view for row 0 and clicks it, which selects that order for the buttons below.
        orders.getAdapter().getView(0, null, orders).performClick();
        AppSession.idle();

        AppSession.tap(main, R.id.btnOnlineSendOrder);
        // The courier choice is shown as an AlertDialog list; its first item is clicked.
        ListView couriers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        couriers.performItemClick(couriers.getAdapter().getView(0, null, couriers), 0, 0);
        AppSession.idle();
        // Sending with a courier moves the order from received to on delivery.
        assertEquals("ORDER_STATE=" + Constants.OrderState.ONDELIVERY.getCode(), AppSession.rows("SELECT ORDER_STATE FROM ORDERS WHERE ID=?", String.valueOf(orderId)).get(0));
        // A single COURIER_ORDER row ties the order to the courier picked.
        assertEquals(1, AppSession.rows("SELECT ID FROM COURIER_ORDER WHERE ORDER_ID=?", String.valueOf(orderId)).size());
    }

    @Test
    public void anOnlineOrderIsEditedAndSaved() throws Exception {
        Activity main = AppSession.loginAs("Cashier Edit", Constants.RoleCode.CASH_REGISTER);
        long orderId = onlineOrder(10.0);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_online_orders, 0);
        AppSession.idle();
        ListView orders = main.findViewById(R.id.active_order_list);
        orders.getAdapter().getView(0, null, orders).performClick();
        AppSession.idle();

        AppSession.tap(main, R.id.btnOnlineEdit);
        // Editing loads the order's single item into the shared cart list.
        assertEquals(1, AppData.ORDER_CART_ITEM_LIST.size());
        AppSession.tap(main, R.id.btnOrderComplete);
        // Saving the edit writes one history row whose detail is the EDITED code.
        assertEquals(1, AppSession.rows("SELECT ID FROM ORDER_EDIT_HISTORY WHERE ORDER_ID=? AND DETAIL=?", String.valueOf(orderId),
                String.valueOf(Constants.OrderDetailCode.EDITED.getCode())).size());
        // The state stays received and the total is unchanged: 10.0 is stored in hundredths as
        // 1000.
        assertEquals("ORDER_STATE=" + Constants.OrderState.ORDER_RECIEVED.getCode() + " TOTAL_AMOUNT=1000",
                AppSession.rows("SELECT ORDER_STATE, TOTAL_AMOUNT FROM ORDERS WHERE ID=?", String.valueOf(orderId)).get(0));
    }

    /** An online order as it is stored when it comes in: received, not yet paid; one portion of a meal. */
    private static long onlineOrder(double amount) throws Exception {
        // One timestamp serves as created and completed time for the order, its history entry and
        // its item.
        Date now = new Date();
        // Reads the latest history id of AppData.user, so a user must be logged in before this
        // helper runs.
        long userHistory = ((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId());
        ArrayList<Order.EditHistory> history = new ArrayList<>();
        // The first history entry marks the order as completed with an insert action.
        history.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L).userHistoryId(userHistory)
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now).actionId(Constants.Action.INSERT.getCode()).build());
        // The order and its children carry -1 ids; the id used by the tests is the one the insert
        // returns. Quantity 1000 stands for one portion, as quantities are kept in thousandths
        // (1.5 is stored as 1500 in the quick order tests), and item 5 is linked to its latest
        // meal history row.
        Order order = new OrderBuilder().id(-1L).created(now).completed(now).orderState(Constants.OrderState.ORDER_RECIEVED.getCode())
                .orderType(Constants.OrderType.ONLINE_ORDER.getCode()).totalAmount(amount).userHistoryId(userHistory)
                .paymentList(new ArrayList<>()).editHistoryList(history).orderItemList(new ArrayList<>(List.of(new Order.OrderItemBuilder().id(-1L)
                        .orderId(-1L).itemId(5L).completed(now).quantity(1000).readyQuantity(0).type(1).printable(0)
                        .itemHistoryId(AppData.mainApplication.component.getMealService().getMaxMealHistroyId(5L))
                        .orderItemOptionList(new ArrayList<>()).orderItemProductList(new ArrayList<>()).build())))
                .action(Constants.Action.INSERT).build();
        // Written to the local database only, bypassing any screen.
        return ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(order, Constants.DataOperationAction.LOCALDB.getAction());
    }
}
