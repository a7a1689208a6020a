/*
 * Drives a waiter screen on a device signed in to a cloud account and checks what reaches or comes
 * back from the account's Firestore store under _V2/USERS/<mail>/DB_TABLES. The order tests share
 * one setup, signedInWaiter, which builds the device, the waiter and the sign-in before the waiter
 * screen is opened. Uploads are awaited through AppData.cloudExecutorService, and downloads
 * through OnlineSystemServiceForeground, whose results are polled from the local database. Two
 * further tests check that SyncCheck reloads its stored sync time and that a sync table row stored
 * without a time gets stamped.
 */
package com.fenmeria.cloud.services;

import static com.fenmeria.AppSession.idle;
import static com.fenmeria.AppSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.fenmeria.AppSession;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.WaiterUserActivity;
import com.fenmeria.cloud.repositories.SyncCheck;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.services.OnlineSyncTableService;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.util.UserManager;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sync: the orders of a device signed in to a cloud account go up to the account's store. */
@RunWith(RobolectricTestRunner.class)
public class OrderSyncTest {

    private static final String MAIL = "river.grill@mail.example";

    /**
     * The sign-in lives in a FirebaseAuth singleton that outlasts one test, so each test ends
     * signed out.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void ordersGoUpWithTheirItems() throws Exception {
        Activity screen = signedInWaiter("Waiter Cem");
        // Each pass opens one table, adds one soup and gives the order, so two orders of one item
        // each are expected.
        for (String table : new String[] {"01", "02"}) {
            tap(screen, table);
            tap(screen, "Lentil soup");
            tap(screen, "Give order");
        }
        // An empty task is submitted and awaited, so the test blocks behind the upload work queued
        // earlier on cloudExecutorService before it reads the store.
        AppData.cloudExecutorService.submit(() -> { }).get();
        idle();

        List<String> stored = new ArrayList<>();
        for (DocumentSnapshot order : FirebaseFirestore.getInstance().collection("_V2").document("USERS").collection(MAIL).document("DB_TABLES")
                .collection("ORDERS").get().getResult().getDocuments()) {
            stored.add(order.getId() + ": " + ((List<?>) order.get("orderItemList")).size() + " item");
        }
        assertEquals(List.of("1: 1 item", "2: 1 item"), stored);
    }

    @Test
    public void signedInDeviceReceivesTheOrderOfAnotherDevice() throws Exception {
        Activity screen = signedInWaiter("Waiter Cem");
        tap(screen, "01");
        tap(screen, "Lentil soup");
        tap(screen, "Give order");
        // The local order must exist in the store before its document is updated and then deleted
        // locally.
        AppData.cloudExecutorService.submit(() -> { }).get();
        // Another device of the account gave this order: this device's database lacks it, the other device posts its operation.
        AppData.dbHelper.getWritableDatabase().execSQL("DELETE FROM ORDER_ITEM");
        // With both tables emptied, the order can come back only from the store.
        AppData.dbHelper.getWritableDatabase().execSQL("DELETE FROM ORDERS");
        // It was paid there: 10.00 by card, with a 1.00 discount and 2.15 tax, its document holding the amounts in hundredths, as stored.
        FirebaseFirestore.getInstance().collection("_V2").document("USERS").collection(MAIL).document("DB_TABLES").collection("ORDERS").document("1")
                .update("paymentList", List.of(Map.of("id", 7L, "orderId", 1L, "paymentTypeCode", 2L, "amount", 1000.0, "userName", "Waiter Cem")),
                        "discount", Map.of("amount", 100.0, "percentage", 10.0, "reference", ""), "tax", Map.of("amount", 215.0, "percentage", 10.0, "taxName", "VAT"));
        // The operation names another deviceID and is stamped a minute ahead of the clock, so it
        // reads as a newer insert from another device.
        FirebaseFirestore.getInstance().collection("_V2").document("USERS").collection(MAIL).document("DB_TABLES")
                .collection("CLOUD_SYNC_OPERATIONS").document("9").set(Map.of("id", 9L, "tableName", "ORDERS", "itemId", 1L,
                        "operationType", (long) Constants.CloudOperationType.INSERT.getCode(), "operationTimeMillis", System.currentTimeMillis() + 60_000L, "deviceID", "tablet-2"));

        // One start command, with start id 1, runs the service's sync once.
        Robolectric.buildService(OnlineSystemServiceForeground.class).create().startCommand(0, 1);
        // Polls for at most 100 rounds of 100 ms, about 10 s, running idle each round so work
        // posted to the main looper also runs.
        for (int i = 0; i < 100 && AppSession.rows("SELECT ITEM_ID FROM ORDER_ITEM").isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(List.of("ITEM_ID=5"), AppSession.rows("SELECT ITEM_ID FROM ORDER_ITEM"));
        // The stored hundredths come in as they are: 1000 for 10.00, 100 for the 1.00 discount and
        // 215 for the 2.15 tax.
        assertEquals(List.of("TOTAL_AMOUNT=1000 DISCOUNT_AMOUNT=100 TAX_AMOUNT=215"), AppSession.rows("SELECT TOTAL_AMOUNT, DISCOUNT_AMOUNT, TAX_AMOUNT FROM ORDERS"));
        assertEquals(List.of("PAYMENT_TYPE=2 PAYMENT_AMOUNT=1000"), AppSession.rows("SELECT PAYMENT_TYPE, PAYMENT_AMOUNT FROM ORDER_PAYMENT"));
    }

    @Test
    public void aStoredSyncTimeLoadsAsItWasStored() {
        // Clearing the singleton makes getInstance build a fresh SyncCheck, as after an app
        // restart.
        SyncCheck.syncCheck = null;
        SyncCheck.getInstance().setTimeDifference(120_000L);
        SyncCheck.getInstance().setSyncTime(1_000_000L);
        // The app starts again and loads the sync time that it stored.
        AppData.lastSyncDateMillis.set(0);
        SyncCheck.getInstance().setAppSyncTime();

        // The loaded time is the stored sync time plus the time difference: 1_000_000 + 120_000 =
        // 1_120_000.
        assertEquals(1_120_000L, AppData.lastSyncDateMillis.get());
    }

    @Test
    public void aSyncTableStoredWithoutATimeIsReadAndStamped() {
        AppSession.device();
        // Opening LoginActivity runs its startup, which the ONLINE_SYNC_TABLE rows read here
        // depend on.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The MEAL row stored without a time, as an insert of a null update time writes it.
        AppData.dbHelper.getWritableDatabase().execSQL("UPDATE ONLINE_SYNC_TABLE SET UPDATED_TABLE_TIME = NULL WHERE TABLE_NAME = ?", new Object[] {"MEAL"});
        OnlineSyncTableService syncTables = AppData.mainApplication.component.getOnlineSyncTableService();
        // A row whose time is null must still be read, not skipped.
        assertNotNull(syncTables.getSyncTable("MEAL"));

        // Marking MEAL for cloud update has to give the row a time even though it had none.
        DatabaseHelper.setForCloudUpdateRequiredForTable(AppData.dbHelper.getWritableDatabase(), "MEAL");
        assertNotNull(syncTables.getSyncTable("MEAL").getUpdateTime());
    }

    /** A waiter of a device signed in to the cloud account, logged in as LoginActivity.login does, on the waiter screen. */
    private static Activity signedInWaiter(String name) {
        AppSession.device();
        // The waiter has an empty password.
        AppSession.addUser(name, "", Constants.RoleCode.WAITER);
        Robolectric.buildActivity(LoginActivity.class).setup();
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(MAIL, "secret1"));
        // The mastermail setting is what marks this device as joined to the account MAIL.
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("mastermail", MAIL);
        User waiter = AppData.mainApplication.component.getUserService().getUserWithNameAndRole(Constants.RoleCode.WAITER.getDescription(), name);
        AppData.user = waiter;
        // The user id goes both to AppData.user and to UserManager's store, so screens that read
        // either one see the same waiter.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).writeUser(waiter.getId());
        Activity screen = Robolectric.buildActivity(WaiterUserActivity.class).setup().get();
        idle();
        // Dialogs that the waiter screen opens on start would otherwise sit over the table buttons
        // that the tests tap.
        AppSession.closeDialogs();
        return screen;
    }
}
