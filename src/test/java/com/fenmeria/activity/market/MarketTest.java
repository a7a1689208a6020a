/*
 * Two tests of the paid subscriptions and the free-order limit. The first opens the market from
 * the drawer, polls until the product grid has loaded, taps the monthly purchase and checks that
 * no active admin subscription exists, then opens About and checks the order counter. The second
 * makes one cash sale of a new meal on a landscape tablet and copies that ORDERS row
 * ORDERSIZELIMITPLAYSTORE more times. It then sets the cash printer type to a USB printer and
 * expects printing to be refused with the order size toast. The printer field is static, so it is
 * reset in a finally block.
 */
package com.fenmeria.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The market offers the subscriptions; without a Play purchase it holds none and the order limit stays in force. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Test
    public void theMarketOffersSubscriptionsAndAnUnpaidPurchaseHoldsNone() throws Exception {
        Activity main = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_market, 0);
        // The drawer entry starts an activity, which Robolectric records, so the market is built
        // from that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceMarketActivity.class.getName(), next.getComponent().getClassName());
        ServiceMarketActivity market = Robolectric.buildActivity(ServiceMarketActivity.class, next).setup().get();
        View progress = market.findViewById(R.id.progressBar);
        // Polls at most 100 times, each round a 50 ms sleep and then an idle, about five seconds
        // in all. The sleep gives time to work that does not run on the main looper, and idle runs
        // what has been posted to it.
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // Fails if the loop stopped on its count while the progress bar was still showing.
        assertEquals(View.GONE, progress.getVisibility());
        GridView products = market.findViewById(R.id.gridview);
        assertTrue(products.getAdapter().getCount() > 0);
        // Play ends the purchase unpaid: no subscription is stored.
        AppSession.tap(market, "Buy monthly");
        // A fresh service instance reads the stored state, so a purchase that ended unpaid must
        // have left no active subscription.
        assertFalse(new SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.getCode()));

        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        AppSession.idle();
        // The counter reads zero because this test placed no orders.
        assertEquals(" : 0 / " + Constants.ORDERSIZELIMITPLAYSTORE,
                ((TextView) main.findViewById(R.id.edt_order_number)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void pastTheFreeOrderLimitTheReceiptIsNotPrinted() throws Exception {
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        // The category is inserted with id -1 and its real id is then looked up by name.
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        // The new meal takes the name of the first unit type in the list.
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        AppSession.closeDialogs();
        // The free orders (the limit set at login) were used up before this sale.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues sale = new ContentValues();
        // The cursor is closed by the try block; the first ORDERS row, which is the sale just
        // made, is copied column by column.
        try (Cursor c = db.rawQuery("SELECT * FROM ORDERS", null)) {
            c.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(c, sale);
        }
        // Without removing ID, every copy would carry the sale's key and clash with it.
        sale.remove("ID");
        // After the loop ORDERS holds the limit plus one rows, for example 101 for a limit of 100.
        for (int i = 0; i < Constants.ORDERSIZELIMITPLAYSTORE; i++) {
            db.insert("ORDERS", null, sale);
        }
        // As the printer settings screen does when a USB receipt printer is chosen.
        AppData.printerTypeCash = "USB Printer_Cash";
        try {
            AppSession.tap(screen, R.id.btn_print);
            // The print must be refused with the app's order size message as a toast.
            assertEquals(AppData.mainApplication.getString(R.string.ordersizealert), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the no-printer value, so later tests in the same process do not see the USB
            // printer.
            AppData.printerTypeCash = "NO Printer_Cash";
        }
    }
}
