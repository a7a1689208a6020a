/*
 * Tests the Yemeksepeti integration against a local YemeksepetiServer stub. Two tests go from the
 * cashier login through the Yemeksepeti login screen to OnlineSystemServiceForeground, which
 * fetches the orders, and one of them then accepts an order the server has meanwhile dropped.
 * Another test checks how an empty message prints, and the last stores an order through the DAO
 * and reads its promotion back. Robolectric only records activity and service starts, so the tests
 * build each activity or service from its recorded intent. Work outside the main looper is awaited
 * with bounded loops of short sleeps and AppSession.idle().
 */
package com.fenmeria.yemeksepeti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.CashierUserActivity;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.dao.YemekSepetiDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.stubs.YemeksepetiServer;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

/** Yemeksepeti: a login stores the account's restaurants and starts the sync service, which fetches the waiting orders by itself. */
@RunWith(RobolectricTestRunner.class)
public class YemeksepetiOrdersTest {
    /**
     * JUnit makes a fresh test instance per test, so each test gets its own server with the
     * credentials the login form types.
     */
    private final YemeksepetiServer ys = new YemeksepetiServer("user", "secret");

    @After
    public void stop() {
        // Runs after every test, including those that never started the server.
        ys.stop();
    }

    @Test
    public void afterTheLoginTheWaitingOrdersArriveByThemselves() throws Exception {
        ys.start();
        ys.point();
        ys.addRestaurant("TR_ISTANBUL", "cat-1", "Test Kebap");
        ys.addOrder("YS-1", "Adana", 2, 120);
        // Two waiting orders, so the fetch has a count of two to reach.
        ys.addOrder("YS-2", "Ayran", 1, 20);
        Activity main = AppSession.loginAs("Cashier YS", Constants.RoleCode.CASH_REGISTER);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_yemeksepeti, 0);
        AppSession.idle();
        // The Yemeksepeti menu item only records a start of LoginYS; building it from that intent
        // keeps whatever extras the cashier screen put in.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginYS login = Robolectric.buildActivity(LoginYS.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("user");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        Intent service = null;
        // Pops started services every 50 ms, up to 200 times or ten seconds, skipping any other
        // than OnlineSystemServiceForeground.
        for (int i = 0; i < 200 && (service == null || !service.getComponent().getClassName().equals(OnlineSystemServiceForeground.class.getName())); i++) {
            Thread.sleep(50);
            AppSession.idle();
            service = shadowOf(login).getNextStartedService();
        }
        // If no such start was recorded, this fails, or throws a NullPointerException when nothing
        // was started at all.
        assertEquals(OnlineSystemServiceForeground.class.getName(), service.getComponent().getClassName());
        // The login has already stored the one restaurant of the account.
        assertEquals(List.of("DISPLAYNAME=Test Kebap"), AppSession.rows("SELECT DISPLAYNAME FROM YS_RESTAURANTS"));

        Robolectric.buildService(OnlineSystemServiceForeground.class, service).create().startCommand(0, 1);
        List<String> orders = List.of();
        // Polls up to five seconds for both orders; ORDER BY ID keeps the comparison stable.
        for (int i = 0; i < 100 && orders.size() < 2; i++) {
            Thread.sleep(50);
            AppSession.idle();
            orders = AppSession.rows("SELECT ID FROM YS_ORDERS ORDER BY ID");
        }
        assertEquals(List.of("ID=YS-1", "ID=YS-2"), orders);
    }

    @Test
    public void anOrderThatTheServerDoesNotUpdateKeepsItsState() throws Exception {
        ys.start();
        ys.point();
        ys.addRestaurant("TR_ISTANBUL", "cat-1", "Test Kebap");
        ys.addOrder("YS-1", "Adana", 2, 120);
        Activity main = AppSession.loginAs("Cashier YS", Constants.RoleCode.CASH_REGISTER);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_yemeksepeti, 0);
        AppSession.idle();
        LoginYS login = Robolectric.buildActivity(LoginYS.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("user");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
        Intent service = null;
        // Unlike the first test, takes the first started service whatever its class.
        for (int i = 0; i < 200 && service == null; i++) {
            Thread.sleep(50);
            AppSession.idle();
            service = shadowOf(login).getNextStartedService();
        }
        Robolectric.buildService(OnlineSystemServiceForeground.class, service).create().startCommand(0, 1);
        // Waits until the fetched order is stored before opening the order list.
        for (int i = 0; i < 100 && AppSession.rows("SELECT ID FROM YS_ORDERS").isEmpty(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // The login's next started activity is built as the cashier screen that shows active
        // orders.
        Activity screen = Robolectric.buildActivity(CashierUserActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AppSession.idle();
        // The customer cancelled the order on Yemeksepeti meanwhile: the server no longer knows it.
        synchronized (ys) {
            ys.orders.remove("YS-1");
        }

        ((ListView) screen.findViewById(R.id.active_order_list)).performItemClick(null, 0, 0);
        AppSession.idle();
        AppSession.tap(screen, R.id.btnAcceptOrder);
        AppSession.tap(screen, "Yes");
        // Waits up to five seconds for the UpdateOrder call to reach the stub.
        for (int i = 0; i < 100 && !ys.calls.contains("UpdateOrder"); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // A further second of idling gives the handling of the answer time to finish before the
        // state is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // The order the server no longer knows must still be New.
        assertEquals(List.of("STATE=New"), AppSession.rows("SELECT STATE FROM YS_ORDERS WHERE ID = ?", "YS-1"));
    }

    /** A message that holds no order prints, as GetAllMessages reads it. */
    @Test
    public void aMessageWithNoOrdersPrints() throws Exception {
        // With strict set to false, Simple XML parses the bare messages element; with no order
        // children the list stays null, and toString prints it that way.
        YS_Message message = new Persister().read(YS_Message.class, "<messages/>", false);
        assertEquals("YS_Message{ordersArrayList=null}", message.toString());
    }

    @Test
    public void aPromotionOfAnOrderKeepsItsName() throws Exception {
        // The login comes first because the read-back goes through
        // AppData.mainApplication.component.
        AppSession.loginAs("Cashier YS", Constants.RoleCode.CASH_REGISTER);
        // Fields are set directly, and most hold strings as they arrive in the server's XML.
        YS_Message.Orders.Products.Promotions promotion = new YS_Message.Orders.Products.Promotions();
        promotion.Id = "p1";
        promotion.DefinitionName = "Menu discount";
        promotion.ProductOrderId = "1";
        YS_Message.Orders.Products product = new YS_Message.Orders.Products();
        product.Id = "YS-3-1";
        product.Name = "Adana";
        product.Price = "100";
        product.ListPrice = "120";
        product.Quantity = "1";
        product.OrderIndex = "1";
        product.ParentIndex = "0";
        product.PromoParentIndex = "0";
        product.promotionsArrayList = List.of(promotion);
        YS_Message.Orders order = new YS_Message.Orders();
        order.Id = "YS-3";
        order.MessageId = "mYS-3";
        order.PaymentMethodId = "1";
        order.OrderTotal = 100;
        order.CustomerPhone = "05550000000";
        order.productsArrayList = List.of(product);
        YS_Message message = new YS_Message();
        message.ordersArrayList = List.of(order);
        // As GetAllMessages stores what the server sent.
        new YemekSepetiDaoImpl().insertOrUpdateOrder(message);

        List<String> names = new ArrayList<>();
        // Reads the New orders back; the promotion's name must survive storage on the first
        // product of the first order.
        for (YS_Message.Orders.Products.Promotions stored : AppData.mainApplication.component.getYemekSepetiService()
                .getOrdersWithState("New").ordersArrayList.get(0).productsArrayList.get(0).promotionsArrayList) {
            names.add(stored.DefinitionName);
        }
        assertEquals(List.of("Menu discount"), names);
    }
}
