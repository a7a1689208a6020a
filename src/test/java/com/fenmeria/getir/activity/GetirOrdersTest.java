/*
 * Runs the Getir screens and GetirProcessService against GetirServer, a local stub that holds
 * orders and the restaurant's state as JSON. Each test starts and points the stub, logs in a
 * cashier and supplies the two keys, either through the LoginGetir screen or by setting them and
 * calling GetirUtil.loginGetir. Orders come in through getUnapprovedOrders and are read back from
 * the GETIR_ORDER tables or from the open orders list. Network work runs off the main thread, so
 * the tests poll with short sleeps and call idle to let posted UI work run. The stub records what
 * the app sends, which the tests then check.
 */
package com.fenmeria.getir.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsReq;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.GetirProcessService;
import com.fenmeria.stubs.GetirServer;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Getir: after logging in with the restaurant's keys, a waiting order comes into the open orders by itself, and its row shows its detail. */
@RunWith(RobolectricTestRunner.class)
public class GetirOrdersTest {
    /**
     * The stub accepts only this app key and restaurant key, the same pair that each test types in
     * or stores.
     */
    private final GetirServer getir = new GetirServer("app-key", "rest-key");

    /**
     * Each test starts the stub, so it is stopped after every test, whichever way the test ends.
     */
    @After
    public void stop() {
        getir.stop();
    }

    @Test
    public void aFetchedOrderIsListedAndItsRowShowsTheDetail() throws Exception {
        getir.start();
        getir.point();
        getir.addOrder("GT-4711", 1, false, "Lahmacun", 2, 45);
        Activity main = AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);

        // At this point no keys are stored, so the Getir item leads to the login screen instead of
        // the orders.
        openDrawer(main, R.id.nav_getir);
        // Without keys the Getir screen asks for them.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginGetir.class.getName(), toLogin.getComponent().getClassName());
        LoginGetir login = Robolectric.buildActivity(LoginGetir.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.txtAppSecretKey)).setText("app-key");
        ((EditText) login.findViewById(R.id.txtRestaurantSecretKey)).setText("rest-key");
        login.findViewById(R.id.btnLogin).performClick();
        // Polls for about 5 s, 100 rounds of 50 ms, until the login finishes its screen after the
        // server accepts the keys.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertTrue(login.isFinishing());

        // The login starts GetirProcessService, which polls for waiting orders; the open list shows what it stores.
        openDrawer(main, R.id.nav_getir);
        Intent service;
        // Started services are taken from the login screen's queue one by one until
        // GetirProcessService comes up; any started earlier are dropped.
        do service = shadowOf(login).getNextStartedService(); while (!service.getComponent().getClassName().equals(GetirProcessService.class.getName()));
        Robolectric.buildService(GetirProcessService.class, service).create().startCommand(0, 1);
        // Waits for the service's first fetch to store the waiting order, before the list is read.
        for (int i = 0; i < 100 && AppSession.rows("SELECT ID FROM GETIR_ORDER").isEmpty(); i++) Thread.sleep(50);
        AppSession.idle();

        ListView list = main.findViewById(R.id.active_order_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the first row must fill the detail pane on the same screen, so the order number
        // is read from main.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppSession.idle();
        assertEquals("GT-4711", ((TextView) main.findViewById(R.id.txtOrderNo)).getText().toString());
    }

    /** The restaurant switch shows the restaurant closed; a tap opens it, the next closes it again; the save-customers switch changes neither. */
    @Test
    public void theRestaurantSwitchSendsTheOtherState() throws Exception {
        getir.start();
        getir.point();
        AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        SettingsService settings = AppData.mainApplication.component.getSettingsService();
        settings.insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        GetirSettings screen = Robolectric.buildActivity(GetirSettings.class).setup().get();
        // The restaurant starts closed, so the first tap must send OPEN and the second CLOSED.
        for (int expected : new int[]{GetirServer.OPEN, GetirServer.CLOSED}) {
            // The switch is tapped only once it shows text and is enabled, that is, once the
            // screen has loaded the restaurant's state.
            for (int i = 0; i < 100 && (screen.switchRestState.getText().length() == 0 || !screen.switchRestState.isEnabled()); i++) {
                Thread.sleep(50);
                AppSession.idle();
            }
            screen.switchRestState.performClick();
            // Waits up to 5 s for the stub to record the new state.
            for (int i = 0; i < 100 && getir.restaurantStatus != expected; i++) Thread.sleep(50);
            assertEquals(expected, getir.restaurantStatus);
            // Saving the customers choice leaves the restaurant as it is.
            screen.switchSaveCustomer.performClick();
            // Waits up to 1 s for a change that must not come; the loop ends early only if the
            // save-customers tap altered the state.
            for (int i = 0; i < 20 && getir.restaurantStatus == expected; i++) Thread.sleep(50);
            assertEquals(expected, getir.restaurantStatus);
        }
    }

    /** An option that stands in two option categories of a product is kept under both. */
    @Test
    public void anOptionOfTwoCategoriesIsKeptUnderBoth() throws Exception {
        getir.start();
        getir.point();
        String id = getir.addOrder("GT-4712", 1, false, "Lahmacun", 1, 45);
        // The stub's order JSON is changed in place, so the fetch below sees both added
        // categories.
        JsonArray categories = getir.orders.get(id).getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("optionCategories");
        // Both categories carry the same option "lemon", so one option id stands under two
        // category ids.
        for (String category : new String[]{"sauce", "side"})
            categories.add(JsonParser.parseString("{optionCategory:'" + category + "',name:{tr:'" + category + "',en:'" + category
                    + "'},options:[{option:'lemon',name:{tr:'Limon',en:'Lemon'},price:0}]}"));
        AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        // Clearing the token lets the loop below see the one the service's own login sets.
        AppData.GetirToken = null;
        Robolectric.buildService(GetirProcessService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && AppData.GetirToken == null; i++) Thread.sleep(50);
        // The service's next poll, 30 s on, fetches the waiting orders.
        new GetirUtil().getUnapprovedOrders();
        // Waits until two option rows are stored, one for each category.
        for (int i = 0; i < 100 && AppSession.rows("SELECT ID FROM GETIR_ORDER_PRODUCTS_OPTIONS").size() < 2; i++) Thread.sleep(50);

        // Ordering by CATEGORY_ID makes the check independent of insertion order.
        assertEquals(List.of("CATEGORY_ID=sauce", "CATEGORY_ID=side"),
                AppSession.rows("SELECT CATEGORY_ID FROM GETIR_ORDER_PRODUCTS_OPTIONS ORDER BY CATEGORY_ID"));
    }

    /** While the order service runs, the settings screen shows the restaurant that the login which started it stored. */
    @Test
    public void theSettingsShowTheRestaurantWhileTheOrderServiceRuns() throws Exception {
        getir.start();
        getir.point();
        AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        // loginGetir stores what the server returns for the restaurant, which the settings screen
        // later shows.
        assertTrue(GetirUtil.loginGetir(AppData.mainApplication.component.getGetirService(), AppData.mainApplication));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(AppData.mainApplication, GetirProcessService.class);
        // The shadowed service list makes GetirProcessService look as if it is running, without
        // starting it.
        shadowOf((ActivityManager) AppData.mainApplication.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        GetirSettings screen = Robolectric.buildActivity(GetirSettings.class).setup().get();
        // The info text fills in off the main thread, so the test polls with idle until it is not
        // empty.
        for (int i = 0; i < 100 && screen.txtInfo.getText().length() == 0; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // "Test Restaurant" is the name the stub returns for the restaurant.
        assertEquals("Test Restaurant", screen.txtInfo.getText().toString());
    }

    /** OK on the preparation time dialog with no time picked verifies nothing and leaves no spinner over the screen. */
    @Test
    public void acceptingWithNoTimePickedLeavesTheScreenUsable() throws Exception {
        getir.start();
        getir.point();
        String id = getir.addOrder("GT-4713", 1, false, "Lahmacun", 1, 45);
        Activity main = AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        assertTrue(GetirUtil.loginGetir(AppData.mainApplication.component.getGetirService(), main));
        new GetirUtil().getUnapprovedOrders();
        for (int i = 0; i < 100 && AppSession.rows("SELECT ID FROM GETIR_ORDER").isEmpty(); i++) Thread.sleep(50);
        openDrawer(main, R.id.nav_getir);
        ListView list = main.findViewById(R.id.active_order_list);
        // Selecting the row opens its detail, where the accept button lives.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppSession.idle();

        AppSession.tap(main, R.id.btnAcceptOrder);
        AppSession.tap(main, R.id.btn_kuryetimeOK);
        // Every dialog shown during the test is checked, not only the last, so a spinner left
        // behind by the accept step fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse("a dialog stays over the screen", dialog.isShowing());
        // With no time picked, the order on the stub keeps status 400.
        assertEquals(400, getir.orders.get(id).get("status").getAsInt());
    }

    /** Confirming a picked cancel reason cancels the order on Getir with that reason. */
    @Test
    public void confirmingAPickedCancelReasonCancelsTheOrder() throws Exception {
        getir.start();
        getir.point();
        String id = getir.addOrder("GT-4714", 1, false, "Lahmacun", 1, 45);
        Activity main = AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        assertTrue(GetirUtil.loginGetir(AppData.mainApplication.component.getGetirService(), main));
        // The dialog shown before the request is noted, so the loop below can tell when the cancel
        // options dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new GetirUtil(main).getOrderCancelOptions(new GetirFootOrdersCancelOptionsReq(AppData.GetirToken, id));
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // Index 1 picks the second reason in the list, whose id is expected to be "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppSession.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        // Waits up to 5 s for the stub to record status 1600 for the order after the positive
        // button is pressed.
        for (int i = 0; i < 100 && getir.orderStatus(id) != 1600; i++) Thread.sleep(50);
        assertEquals(1600, getir.orderStatus(id));
        assertEquals("2", getir.orders.get(id).getAsJsonObject("cancelReason").get("id").getAsString());
    }

    /** A product and an option priced with a fraction come in with their prices. */
    @Test
    public void fractionalPricesAreFetched() throws Exception {
        getir.start();
        getir.point();
        String id = getir.addOrder("GT-4715", 1, false, "Lahmacun", 2, 45);
        JsonObject product = getir.orders.get(id).getAsJsonArray("products").get(0).getAsJsonObject();
        // The stub's product gets a fractional price, and the option added below gets one too, to
        // test that fractions survive the fetch.
        product.addProperty("price", 12.5);
        product.getAsJsonArray("optionCategories").add(JsonParser.parseString(
                "{optionCategory:'sauce',name:{tr:'Sos',en:'Sauce'},options:[{option:'lemon',name:{tr:'Limon',en:'Lemon'},price:0.5}]}"));
        AppSession.loginAs("Cashier Getir", Constants.RoleCode.CASH_REGISTER);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("GetirAppSecretKey", "app-key");
        AppData.GetirRestaurantSecretKey = "rest-key";
        assertTrue(GetirUtil.loginGetir(AppData.mainApplication.component.getGetirService(), AppData.mainApplication));
        new GetirUtil().getUnapprovedOrders();
        // The option row is stored with its product, so waiting for it covers both tables.
        for (int i = 0; i < 100 && AppSession.rows("SELECT ID FROM GETIR_ORDER_PRODUCTS_OPTIONS").isEmpty(); i++) Thread.sleep(50);

        assertEquals(List.of("PRICE=12.5"), AppSession.rows("SELECT PRICE FROM GETIR_ORDER_PRODUCTS"));
        // Both prices must be stored as fetched, 12.5 and 0.5, not rounded to whole numbers.
        assertEquals(List.of("PRICE=0.5"), AppSession.rows("SELECT PRICE FROM GETIR_ORDER_PRODUCTS_OPTIONS"));
    }

    private static void openDrawer(Activity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Performs the drawer item's action as a tap would, then idles so the screen or activity
        // it starts is queued before the caller reads it.
        nav.getMenu().performIdentifierAction(item, 0);
        AppSession.idle();
    }
}
