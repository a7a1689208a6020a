/*
 * Runs sales through the app's printing against NetworkPrinter, started on a local port the system
 * picks, and polls its printed() text for expected words. Printers are configured in two ways. One
 * is Activity_Ethernet opened with a printerKey. The other sets the AppData printer fields
 * directly and creates a new Printer. Some tests also open the settings pages for network and USB
 * printers. Printer state lives in static AppData fields that all tests share, so the @After
 * method puts the kitchen printer and the single-line flag back after each test.
 */
package com.fenmeria.util.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.activeorders.ActiveOrdersInteractor;
import com.fenmeria.activity.activeorders.ActiveOrdersPresenter;
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.stubs.NetworkPrinter;
import com.fenmeria.util.scale.ScaleWeightTest;
import com.google.android.material.navigation.NavigationView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A network receipt printer set up on the printer screen gets the receipt of a quick sale; the kitchen printer gets the ticket of a table order. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {
    /**
     * JUnit creates a fresh instance for each test method, so each test gets its own
     * NetworkPrinter and stops it itself.
     */
    private final NetworkPrinter printer = new NetworkPrinter();

    @Test
    public void aQuickSaleIsPrintedOnTheNetworkPrinter() throws Exception {
        // Port 0 lets the system choose a free port; start returns the one bound, which is what
        // the printer settings receive.
        int port = printer.start(0);

        // A meal as meal management saves it, printed on the cash printer (printer selection 1).
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);

        // The cash printer settings open the network printer screen with printerKey 1.
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 1).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(port));
        AppSession.tap(setup, R.id.btnConnect);
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round,
        // until the setup screen finishes after connecting; on a timeout the assertion below
        // reports it.
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals("Ethernet Printer_Cash", AppData.printerTypeCash);

        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        // Paying in cash and completing the sale is the step that must send the receipt.
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // Waits up to 100 x 50 ms for "Tea" with plain sleeps, not looper idles, before the
        // listener is stopped.
        for (int i = 0; i < 100 && !printer.printed().contains("Tea"); i++) Thread.sleep(50);
        printer.stop();
        assertTrue(printer.printed(), printer.printed().contains("Tea"));
        // Only "12" is looked for, so the check holds whatever format the receipt gives 12.5.
        assertTrue(printer.printed(), printer.printed().contains("12"));
    }

    @Test
    public void aGivenTableOrderIsPrintedOnTheKitchenPrinter() throws Exception {
        int port = printer.start(0);

        // A meal printed in the kitchen (printer selection 2).
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Kitchen"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lahmacun", 9.0, categories.getId("Kitchen"), null, 1, 1,
                null, null, "", 0.0, null, unit, 2, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Mutfak", Constants.RoleCode.CASH_REGISTER);

        // The kitchen printer settings open the network printer screen with printerKey 2.
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 2).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(port));
        AppSession.tap(setup, R.id.btnConnect);
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals("Ethernet Printer_Kitchen", AppData.printerTypeKitchen);

        // rows gives "TABLE_NAME=name"; dropping that prefix leaves the name of the enabled table
        // with the lowest ID, which is tapped on the table orders screen.
        String table = AppSession.rows("SELECT TABLE_NAME FROM MEAL_TABLE WHERE ENABLED=1 ORDER BY ID").get(0).substring("TABLE_NAME=".length());
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_table_orders, 0);
        AppSession.idle();
        AppSession.tap(screen, table);
        AppSession.tap(screen, "Kitchen");
        AppSession.tap(screen, "Lahmacun");
        // Completing the table order, without any payment, must be enough for the ticket to reach
        // the kitchen listener.
        AppSession.tap(screen, R.id.btnOrderComplete);
        for (int i = 0; i < 100 && !printer.printed().contains("Lahmacun"); i++) Thread.sleep(50);
        printer.stop();
        assertTrue(printer.printed(), printer.printed().contains("Lahmacun"));
    }

    /** An order printed from the orders screen is printed with its own items, though the cart list is cleared meanwhile. */
    @Test
    public void anOrderPrintedFromTheOrdersScreenKeepsItsItems() throws Exception {
        int port = printer.start(0);
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Kitchen"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lahmacun", 9.0, categories.getId("Kitchen"), null, 1, 1,
                null, null, "", 0.0, null, unit, 2, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Mutfak", Constants.RoleCode.CASH_REGISTER);
        AppSession.tap(screen, "Kitchen");
        AppSession.tap(screen, "Lahmacun");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // The sale is completed first so the orders screen has an order to print. The kitchen
        // printer is pointed at the listener only afterwards, through the same static fields the
        // printer screens fill.
        AppSession.closeDialogs();
        AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
        AppData.EthPrinterIpAddressKitchen = "127.0.0.1";
        AppData.EthPrinterIpPortKitchen = String.valueOf(port);
        // A new Printer goes with the new settings, replacing whatever object an earlier test left
        // in the field.
        AppData.printerKitchen = new Printer();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_active_orders, 0);
        AppSession.idle();
        ListView orders = screen.findViewById(R.id.active_order_list);
        // Clicking row 0 with its rendered view selects that order, which the fragment keeps in
        // orderForDeletion for the print below.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        AppSession.idle();
        ActiveOrdersFragment list = (ActiveOrdersFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frame_container);

        // The print waits for the database while the quick order screen starts a new cart.
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        // The transaction stays open while the presenter starts the print and the cart list is
        // cleared. endTransaction without setTransactionSuccessful commits nothing. The ticket
        // must therefore take its items from the order, not from ORDER_CART_ITEM_LIST.
        db.beginTransaction();
        new ActiveOrdersPresenter(new ActiveOrdersInteractor(), list).createOrderCartItemListFromOrder(list.orderForDeletion, "Print");
        AppData.ORDER_CART_ITEM_LIST.clear();
        db.endTransaction();
        for (int i = 0; i < 100 && !printer.printed().contains("Lahmacun"); i++) Thread.sleep(50);
        printer.stop();
        assertTrue(printer.printed(), printer.printed().contains("Lahmacun"));
    }

    /** A kitchen printer out of reach is reported, and the cash printer still gets the receipt of the same sale. */
    @Test
    public void aKitchenPrinterOutOfReachIsReportedAndTheReceiptStillPrints() throws Exception {
        int port = printer.start(0);
        // Binding port 0 and closing the socket leaves a port number with nothing listening on it,
        // used as the kitchen printer's address.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();

        // A meal printed on both printers (printer selection 3).
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 3, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        // As the printer screens leave them: the cash printer on the stand-in, the kitchen one on a closed port.
        AppData.printerTypeCash = "Ethernet Printer_Cash";
        AppData.EthPrinterIpAddressCash = "127.0.0.1";
        AppData.EthPrinterIpPortCash = String.valueOf(port);
        // Both printers get new Printer objects after their fields, one reaching the listener and
        // one the closed port.
        AppData.printerCash = new Printer();
        AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
        AppData.EthPrinterIpAddressKitchen = "127.0.0.1";
        AppData.EthPrinterIpPortKitchen = String.valueOf(closed.getLocalPort());
        AppData.printerKitchen = new Printer();

        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // Polls for the cash receipt alone, while the kitchen connection to the closed port fails.
        for (int i = 0; i < 100 && !printer.printed().contains("Tea"); i++) Thread.sleep(50);
        printer.stop();
        assertTrue(printer.printed(), printer.printed().contains("Tea"));
        AppSession.idle();
        // The kitchen failure is checked only after the receipt arrived; the message
        // AppSession.message reports must be the network error string.
        assertEquals(screen.getString(R.string.Printer_Error_Network), AppSession.message());
    }

    /** A mistyped port that fails to connect can be corrected: the next connect takes the port typed. */
    @Test
    public void aMistypedPortCanBeCorrected() throws Exception {
        int port = printer.start(0);
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 1).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(port + "000000");
        // The port typed above is the listener's port with six zeros appended, so 40000 becomes
        // 40000000000, far above the highest TCP port 65535; this connect fails.
        AppSession.tap(setup, R.id.btnConnect);
        // Waits 1.1 s, just past the one-second block on taps, so the second connect tap is taken.
        Thread.sleep(1100);
        AppSession.idle();
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(port));
        AppSession.tap(setup, R.id.btnConnect);
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        printer.stop();
        // The printer screens take no tap within a second of the last one, a next test's neither.
        Thread.sleep(1000);
        // The saved port must be the corrected one, not the text typed for the failed try.
        assertEquals(String.valueOf(port), AppData.EthPrinterIpPortCash);
        assertEquals("Ethernet Printer_Cash", AppData.printerTypeCash);
    }

    /** A meal name longer than a line is wrapped, not cut or failed: the receipt and the kitchen ticket of a quick sale both end it. */
    @Test
    public void aLongMealNameIsPrintedWholeOnTheReceiptAndTheKitchenTicket() throws Exception {
        int port = printer.start(0);
        NetworkPrinter kitchen = new NetworkPrinter();
        // A second listener on its own port takes the kitchen ticket, kept apart from the receipt.
        int kitchenPort = kitchen.start(0);
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Kitchen"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Lahmacun with salad and grilled peppers", 9.0, categories.getId("Kitchen"), null, 1, 1,
                null, null, "", 0.0, null, unit, 3, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppData.printerTypeCash = "Ethernet Printer_Cash";
        AppData.EthPrinterIpAddressCash = "127.0.0.1";
        AppData.EthPrinterIpPortCash = String.valueOf(port);
        AppData.printerCash = new Printer();
        AppData.printerTypeKitchen = "Ethernet Printer_Kitchen";
        AppData.EthPrinterIpAddressKitchen = "127.0.0.1";
        AppData.EthPrinterIpPortKitchen = String.valueOf(kitchenPort);
        AppData.printerKitchen = new Printer();
        // The printer page's single line switch off: long names wrap.
        AppData.printerUseSingleLine = "false";

        AppSession.tap(screen, "Kitchen");
        AppSession.tap(screen, "Lahmacun with salad and grilled peppers");
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // Waits until the receipt shows "paid" and the ticket shows the name's first word, up to
        // about five seconds; the extra 300 ms lets the remaining lines arrive before both
        // listeners stop.
        for (int i = 0; i < 100 && !(printer.printed().contains("paid") && kitchen.printed().contains("Lahmacun")); i++) Thread.sleep(50);
        Thread.sleep(300);
        printer.stop();
        kitchen.stop();
        assertTrue(printer.printed(), printer.printed().contains("peppers"));
        assertTrue(kitchen.printed(), kitchen.printed().contains("peppers"));
    }

    /** A receipt printed before payment leaves the sale's discount as it is: the order stores 1.00, not a hundred times that. */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void aReceiptPrintedBeforePaymentLeavesTheDiscount() throws Exception {
        int port = printer.start(0);
        AppSession.device();
        MealCategoryServiceImpl categories = AppData.mainApplication.component.getMealCategoryService();
        categories.insert(new MealCategory(-1L, "Drinks"), Constants.DataOperationAction.LOCALDB.getAction());
        String unit = AppData.mainApplication.component.getUnitTypeService().getunitTypeList().get(0).getUnitName();
        AppData.mainApplication.component.getMealService().insert(new Meal(0, "Tea", 12.5, categories.getId("Drinks"), null, 1, 1,
                null, null, "", 0.0, null, unit, 1, 0, "", 1, 0.0, 0, 1), Constants.DataOperationAction.LOCALDB.getAction());
        Activity screen = AppSession.loginAs("Cashier Ayla", Constants.RoleCode.CASH_REGISTER);
        AppData.printerTypeCash = "Ethernet Printer_Cash";
        AppData.EthPrinterIpAddressCash = "127.0.0.1";
        AppData.EthPrinterIpPortCash = String.valueOf(port);
        AppData.printerCash = new Printer();

        AppSession.tap(screen, "Drinks");
        AppSession.tap(screen, "Tea");
        // Two Teas at 12.5 make 25.00, and 4 percent of that is 1.00; the assertion below expects
        // that as DISCOUNT_AMOUNT 100.
        AppSession.tap(screen, "Tea");
        AppSession.tap(screen, R.id.btnDiscountInfo);
        AppSession.<EditText>view(screen, R.id.txtDiscountPercentage).setText("4");
        AppSession.tap(screen, R.id.btnOk);
        AppSession.tap(screen, R.id.btn_print);
        for (int i = 0; i < 100 && !printer.printed().contains("Tea"); i++) Thread.sleep(50);
        printer.stop();
        // Dialogs left by the print are closed so the payment buttons can be tapped.
        AppSession.closeDialogs();
        AppSession.tap(screen, R.id.btnCashPayment);
        AppSession.tap(screen, R.id.btnCompleteOrder);
        // The string compare needs exactly one ORDERS row; a second row or another amount fails
        // it.
        assertEquals("[DISCOUNT_AMOUNT=100]", AppSession.rows("SELECT DISCOUNT_AMOUNT FROM ORDERS").toString());
    }

    /** Settings open the printer pages; choosing the network printer on the cash page opens its setup for the cash printer. */
    @Test
    public void theNetworkPrinterIsSetUpFromSettings() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        // Grants both wifi permissions in the shadow application before the printer pages are
        // opened.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        settings.findPreference("printer_kitchen_settings").performClick();
        AppSession.idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof KitchenPrinterPreferencesChildFragment);
        // Pops the kitchen page off the back stack so the settings fragment is current again for
        // the cash entry.
        screen.getSupportFragmentManager().popBackStackImmediate();
        settings.findPreference("printer_cash_settings").performClick();
        AppSession.idle();
        ListPreference selection = ((CashPrinterPreferencesChildFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frame_container))
                .findPreference("printerSelectionCash");
        // Calls the change listener first and sets the value only if the listener accepts, the
        // same order a ListPreference follows for a user choice.
        if (selection.callChangeListener(screen.getString(R.string.Ethernet_Printer))) selection.setValue(screen.getString(R.string.Ethernet_Printer));
        AppSession.idle();

        // Skips recorded activity starts until Activity_Ethernet, throwing on a null intent if it
        // never started. printerKey 1 is the cash printer; 0 would mean the extra is absent.
        Intent setup = shadowOf(screen).getNextStartedActivity();
        while (!setup.getComponent().getClassName().equals(Activity_Ethernet.class.getName())) setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, setup.getIntExtra("printerKey", 0));
    }

    /** A USB printer plugged in while Settings is open is offered as the cash printer. */
    @Test
    public void aPluggedUsbPrinterIsOffered() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_settings);
        // ScaleWeightTest.usb builds the UsbDevice from the two ids, the number 7 and the product
        // name the offer should show.
        UsbDevice usb = ScaleWeightTest.usb(0x0416, 0x5011, 7, "POS58 Printer");
        // The device is added with no permission granted yet; the attach broadcast then reaches
        // the open settings screen.
        shadowOf(screen.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb, false);
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        AppSession.idle();

        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offer must be on screen, not only created.
        assertTrue(offer.isShowing());
        // The first entry of the offer's list must read the plugged device's product name.
        assertEquals("POS58 Printer", offer.getListView().getAdapter().getItem(0).toString());
    }

    /** Settings offers a cash and a kitchen USB printer at once; the access granted to the kitchen one leaves the cash printer as picked. */
    @Test
    public void theKitchenPrintersGrantLeavesTheCashPrinter() {
        AppData.mPrinterObserver.clear(); // the screens of earlier tests in this class
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        CashUserSettingsFragment settings = (CashUserSettingsFragment) BackOffice.drawer(screen, R.id.nav_settings);
        UsbDevice cash = ScaleWeightTest.usb(0x0416, 0x5011, 7, "POS58 Printer");
        UsbDevice kitchen = ScaleWeightTest.usb(0x0416, 0x5012, 7, "POS80 Printer");
        shadowOf(screen.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(cash, false);
        // onDataChangedForUsbPlug is called directly for each role right after its device is
        // added, and the offer dialog each call shows is kept.
        settings.onDataChangedForUsbPlug("cash");
        android.app.AlertDialog cashOffer = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(screen.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(kitchen, false);
        settings.onDataChangedForUsbPlug("kitchen");
        android.app.AlertDialog kitchenOffer = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cashOffer).clickOnItem(0);
        // The kitchen offer can list both attached devices, so its row is chosen by name: 0 if it
        // shows the kitchen device, otherwise 1.
        shadowOf(kitchenOffer).clickOnItem(kitchenOffer.getListView().getAdapter().getItem(0).toString().equals("POS80 Printer") ? 0 : 1);
        // Grants for both devices arrive on the cash receiver's action, the cash one first. Each
        // device must still end up in its own AppData field.
        for (UsbDevice granted : new UsbDevice[] {cash, kitchen}) {
            screen.sendBroadcast(new Intent(UsbReceiverCash.ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, granted)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
        AppSession.idle();
        assertEquals(cash, AppData.usbPrinterCash);
        assertEquals(kitchen, AppData.usbPrinterKitchen);
    }

    /** Choosing no cash drawer on the cash printer page sends the network printer no drawer kick (ESC p). */
    @Test
    public void disablingTheCashDrawerDoesNotOpenIt() throws Exception {
        int port = printer.start(0);
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        Activity_Ethernet setup = Robolectric.buildActivity(Activity_Ethernet.class,
                new Intent(screen, Activity_Ethernet.class).putExtra("printerKey", 1).putExtra("PN", "")).setup().get();
        ((EditText) setup.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.wifiPort)).setText(String.valueOf(port));
        // Connects through the key 1 screen first, so the cash printer is the network listener
        // that any drawer command would reach.
        AppSession.tap(setup, R.id.btnConnect);
        for (int i = 0; i < 100 && !setup.isFinishing(); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        // commitNow shows the cash printer page at once, so its preferences exist for
        // findPreference on the next lines.
        CashPrinterPreferencesChildFragment page = new CashPrinterPreferencesChildFragment();
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, page).commitNow();
        AppSession.idle();
        ListPreference drawer = page.findPreference("cashDrawer");
        // Same listener-then-setValue order as a user choosing no cash drawer.
        if (drawer.callChangeListener(screen.getString(R.string.cashDrawerNone))) drawer.setValue(screen.getString(R.string.cashDrawerNone));
        // Half a second lets any bytes the change sends reach the listener before it stops and is
        // searched for ESC p.
        Thread.sleep(500);
        printer.stop();
        // The printer type must still be the network cash printer after the drawer change.
        assertEquals("Ethernet Printer_Cash", AppData.printerTypeCash);
        assertFalse(printer.printed(), printer.printed().contains("\u001bp"));
    }

    @After
    public void noKitchenPrinter() {
        // Puts the kitchen printer type, its Printer and the single-line flag back to no kitchen
        // printer and single-line output, so later tests do not inherit them; the cash printer
        // fields are left as the test set them.
        AppData.printerTypeKitchen = "NO Printer_Kitchen";
        AppData.printerKitchen = null;
        AppData.printerUseSingleLine = "true";
    }
}
