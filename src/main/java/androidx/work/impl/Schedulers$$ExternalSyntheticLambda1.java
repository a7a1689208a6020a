/*
 * Runs one of five deferred bodies, chosen by $r8$classId, with its arguments held in the four
 * fields f$0 to f$3. Each constructor fills those fields in its own order. Ids 0 to 3 do one of
 * three things: cancel and reschedule work, call private library methods by reflection through
 * callHidden, or run a Firestore query. Any other id runs the quick-order print flow. That flow
 * loads USB printer IDs from settings into AppData, splits the cart into kitchen and cash lists,
 * and prints the kitchen list and then the cash list on the printer type configured for each. It
 * reads and writes shared static state in AppData, including printer objects, printer types, cut
 * flags and a single pending-print slot.
 */
package androidx.work.impl;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;

import androidx.work.Configuration;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderDataForPrint;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.printer.BluetoothPrinter;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.printer.PrinterServiceCash;
import com.fenmeria.util.printer.PrinterServiceKitchen;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbReceiverCash;
import com.fenmeria.util.printer.UsbRecieverKitchen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Schedulers$$ExternalSyntheticLambda1 implements Runnable {
    /**
     * Selects which body run() executes: 0, 1, 2 and 3 pick fixed bodies, and every other value
     * runs the quick-order print flow.
     */
    public final int $r8$classId;
    /**
     * The four captured arguments; which object sits in which field depends on the constructor,
     * and run() casts each field to the type its case expects.
     */
    public final Object f$0;
    public final Object f$1;
    public final Object f$2;
    public final Object f$3;

    /**
     * Fixes the id at 2 and puts the list in f$0 rather than f$3, so case 2 can pass session ID,
     * map and list to the library method in that order.
     */
    public Schedulers$$ExternalSyntheticLambda1(UserMetadata userMetadata, String sessionId, Map map, List list) {
        this.$r8$classId = 2;
        this.f$1 = userMetadata;
        this.f$2 = sessionId;
        this.f$3 = map;
        this.f$0 = list;
    }

    /**
     * General form: the fields take the arguments in order and the caller picks the id, which is
     * how ids 0, 1 and the print flow are built.
     */
    public Schedulers$$ExternalSyntheticLambda1(Object first, Object second, Object third, Object fourth, int classId) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = third;
        this.f$3 = fourth;
    }

    /**
     * Fixes the id at 3 and stores the list in f$0, matching the order in which case 3 hands
     * client, query, list and completion source on.
     */
    public Schedulers$$ExternalSyntheticLambda1(FirestoreClient client, Query query, List list,
            TaskCompletionSource source) {
        this.$r8$classId = 3;
        this.f$1 = client;
        this.f$2 = query;
        this.f$0 = list;
        this.f$3 = source;
    }

    @Override
    public final void run() {
        // Each case casts the fields to its own types, so a field set up for another id fails here
        // with a ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                List list = (List) this.f$0;
                WorkGenerationalId workGenerationalId = (WorkGenerationalId) this.f$1;
                Configuration configuration = (Configuration) this.f$2;
                WorkDatabase workDatabase = (WorkDatabase) this.f$3;
                // The work spec ID of the generational ID is cancelled on every scheduler in the
                // list first. After that, Schedulers.schedule runs with that same list and hands
                // the eligible work from the database to those schedulers.
                for (Scheduler scheduler : (List<Scheduler>) list) {
                    scheduler.cancel(workGenerationalId.getWorkSpecId());
                }
                Schedulers.schedule(configuration, workDatabase, list);
                return;
            case 1:
                // Runs DefaultScheduler's private body with the context, callback and event; an
                // exception thrown inside arrives here wrapped in a RuntimeException by
                // callHidden.
                callHidden(DefaultScheduler.class, (DefaultScheduler) this.f$0, "lambda$schedule$1", (TransportContext) this.f$1, (TransportScheduleCallback) this.f$2, (EventInternal) this.f$3);
                return;
            case 2:
                // The UserMetadata instance sits in f$1 and becomes the receiver; session ID, map
                // and list follow as the three arguments.
                callHidden(UserMetadata.class, (UserMetadata) this.f$1, "lambda$setNewSession$0", (String) this.f$2, (Map) this.f$3, (List) this.f$0);
                return;
            case 3:
                // A static call on FirestoreClient that receives the client itself as its first
                // argument, followed by query, list and completion source.
                FirestoreClient.runQueryAndComplete((FirestoreClient) this.f$1, (Query) this.f$2, (List) this.f$0, (TaskCompletionSource) this.f$3);
                return;
            default:
                // The print flow expects f$0 to be the interactor, f$1 a LinkedList of cart items,
                // f$2 the order and f$3 the activity that owns the alerts.
                QuickOrderInteractor quickOrderInteractor = (QuickOrderInteractor) this.f$0;
                AbstractCollection cartItems = (LinkedList) this.f$1;
                Order order = (Order) this.f$2;
                Activity activity = (Activity) this.f$3;
                // When checkSubState returns false, nothing is printed and no alert is shown.
                if (quickOrderInteractor.checkSubState()) {
                    // Each of the four settings is copied into AppData only when present, so a
                    // missing key keeps the value AppData already had. A value that is not a
                    // decimal integer makes Integer.parseInt throw, and that exception leaves
                    // run() because it happens outside the try blocks.
                    if (((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbCashProductId") != null) {
                        AppData.usbCashProductId = Integer.parseInt(((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbCashProductId"));
                    }
                    if (((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbCashVendorId") != null) {
                        AppData.usbCashVendorId = Integer.parseInt(((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbCashVendorId"));
                    }
                    if (((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbKitchenVendorId") != null) {
                        AppData.usbKitchenVendorId = Integer.parseInt(((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbKitchenVendorId"));
                    }
                    if (((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbKitchenProductId") != null) {
                        AppData.usbKitchenProductId = Integer.parseInt(((SettingsServiceImpl) quickOrderInteractor.settingsService).getValue("usbKitchenProductId"));
                    }
                    // At least one of the six printer type strings must match for anything to
                    // print. Both AppData.printerTypeCash and AppData.printerTypeKitchen must be
                    // non-null, because equals is called on each of them. The kitchen Bluetooth
                    // string uses underscores, so it must match AppData's value exactly as
                    // written.
                    if (AppData.printerTypeCash.equals("Ethernet Printer_Cash") || AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen") || AppData.printerTypeCash.equals("Bluetooth Printer_Cash") || AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen") || AppData.printerTypeCash.equals("USB Printer_Cash") || AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
                        // Split the cart into the items for the kitchen printer and for the cash printer
                        LinkedList<OrderCartItem> kitchenItems = new LinkedList<>();
                        LinkedList<OrderCartItem> cashItems = new LinkedList<>();
                        // With showNonPrinterProductInfoOnReceipt set, every meal goes to the cash
                        // list, and meals with printer selection 2 or 3 also go to the kitchen
                        // list. Without the flag, selection 1 sends a meal to cash only, 2 to
                        // kitchen only, 3 to both, and any other value to neither. Non-meal items
                        // go to both lists either way. Example: a meal with selection 2 lands in
                        // both lists when the flag is set, and in the kitchen list alone when it
                        // is not.
                        for (OrderCartItem orderCartItem : (AbstractCollection<OrderCartItem>) cartItems) {
                            if (AppData.showNonPrinterProductInfoOnReceipt) {
                                if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                    cashItems.add(orderCartItem);
                                    Meal meal = (Meal) orderCartItem.orderProduct.object;
                                    if (meal.getPrinterSelection() == 2 || meal.getPrinterSelection() == 3) {
                                        kitchenItems.add(orderCartItem);
                                    }
                                } else {
                                    cashItems.add(orderCartItem);
                                    kitchenItems.add(orderCartItem);
                                }
                            } else if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                Meal meal = (Meal) orderCartItem.orderProduct.object;
                                if (meal.getPrinterSelection() == 1) {
                                    cashItems.add(orderCartItem);
                                } else if (meal.getPrinterSelection() == 2) {
                                    kitchenItems.add(orderCartItem);
                                } else if (meal.getPrinterSelection() == 3) {
                                    cashItems.add(orderCartItem);
                                    kitchenItems.add(orderCartItem);
                                }
                            } else {
                                cashItems.add(orderCartItem);
                                kitchenItems.add(orderCartItem);
                            }
                        }
                        // An empty kitchen list skips kitchen printing. A kitchen failure is
                        // caught here on its own, so the cash block below still runs afterwards.
                        if (kitchenItems.size() > 0) {
                            try {
                                String kitchenPrinterType = AppData.printerTypeKitchen;
                                // Starting at the largest char value means a type string that
                                // matches none of the three labels falls to the default case and
                                // prints nothing. After a hash matches, equals confirms the exact
                                // string, because two different strings can share a hash code.
                                char kitchenCase = 65535;
                                switch (kitchenPrinterType.hashCode()) {
                                    case -1369425778:
                                        if (kitchenPrinterType.equals("Bluetooth_Printer_Kitchen")) {
                                            kitchenCase = 0;
                                            break;
                                        }
                                        break;
                                    case 1809350166:
                                        if (kitchenPrinterType.equals("Ethernet Printer_Kitchen")) {
                                            kitchenCase = 1;
                                            break;
                                        }
                                        break;
                                    case 1931647363:
                                        if (kitchenPrinterType.equals("USB Printer_Kitchen")) {
                                            kitchenCase = 2;
                                            break;
                                        }
                                        break;
                                }
                                switch (kitchenCase) {
                                    case 0: {
                                        // The order is reloaded by ID through orderService, and
                                        // restaurant data is fetched again. The reloaded order,
                                        // not the one captured in f$2, is what gets printed.
                                        Order kitchenOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        BluetoothPrinter bluetoothPrinter = new BluetoothPrinter();
                                        // The static kitchen Bluetooth connection is reset and
                                        // initialised before the print call, and the paper is cut
                                        // afterwards only when printCutEnableKitchen is set.
                                        BluetoothPrinter.resetAndInitConnectionKitchen();
                                        bluetoothPrinter.printOrderBluetoothPrinterKitchen(kitchenItems, kitchenOrder.getId(), kitchenOrder, data, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                        if (AppData.printCutEnableKitchen) {
                                            BluetoothPrinter.cutPartKitchen();
                                        }
                                        break;
                                    }
                                    case 1: {
                                        Order kitchenOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        // The Ethernet path uses the shared printer object kept in
                                        // AppData. A null printer and a failed connectKitchen both
                                        // end in the same network error alert, with nothing
                                        // printed.
                                        Printer printer = AppData.printerKitchen;
                                        if (printer != null) {
                                            if (printer.connectKitchen()) {
                                                PrinterServiceKitchen printerServiceKitchen = new PrinterServiceKitchen(AppData.printerKitchen);
                                                // The code page is set before printOrder so that the
                                                // order text is encoded with the kitchen printer's
                                                // configured page.
                                                printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen);
                                                printerServiceKitchen.printOrder(kitchenItems, kitchenOrder.getId(), kitchenOrder, data, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                                if (AppData.printCutEnableKitchen) {
                                                    printerServiceKitchen.cutPart();
                                                }
                                            } else {
                                                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                            }
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;
                                    }
                                    case 2: {
                                        Order kitchenOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                                        USBPrinter usbPrinter = new USBPrinter(usbManager, activity);
                                        // The device saved in shared preferences is tried first.
                                        // Only when that returns null is a search run with the
                                        // vendor and product IDs loaded from settings above.
                                        // Either result is stored in AppData.usbPrinterKitchen.
                                        AppData.usbPrinterKitchen = new UsbRecieverKitchen().getFromSharedPreferences(activity);
                                        if (AppData.usbPrinterKitchen == null) {
                                            AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId);
                                        }
                                        if (AppData.usbPrinterKitchen != null) {
                                            // The connection is opened on a fresh USBPrinter built
                                            // from the same manager and activity, not on the
                                            // instance used for the device search.
                                            USBPrinter connectedPrinter = new USBPrinter(usbManager, activity);
                                            if (connectedPrinter.connectKitchen()) {
                                                PrinterServiceKitchen printerServiceKitchen = new PrinterServiceKitchen(connectedPrinter);
                                                printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen);
                                                printerServiceKitchen.printOrder(kitchenItems, kitchenOrder.getId(), kitchenOrder, data, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                                if (AppData.printCutEnableKitchen) {
                                                    printerServiceKitchen.cutPart();
                                                }
                                            } else {
                                                // Keep the order so it can be printed once the printer is connected
                                                AppData.orderDataForPrint = new OrderDataForPrint(kitchenItems, kitchenOrder.getId(), kitchenOrder, data, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                            }
                                        } else {
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } catch (Throwable e) {
                                // Catching Throwable keeps a kitchen printer failure from escaping
                                // run(). The error goes to the stack trace output and the user
                                // sees the printer error alert, on the main thread (this runs on a
                                // print thread).
                                e.printStackTrace();
                                activity.runOnUiThread(() -> GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)));
                            }
                        }
                        // The cash block runs only for a non-empty cash list. Every cash case
                        // returns, so run() ends once the cash printer has been handled.
                        if (cashItems.size() > 0) {
                            try {
                                String cashPrinterType = AppData.printerTypeCash;
                                // Same lookup as for the kitchen: an unmatched cash type string
                                // keeps the largest char value and reaches the default case, which
                                // returns without printing.
                                char cashCase = 65535;
                                switch (cashPrinterType.hashCode()) {
                                    case 1069267457:
                                        if (cashPrinterType.equals("Ethernet Printer_Cash")) {
                                            cashCase = 0;
                                            break;
                                        }
                                        break;
                                    case 1757683124:
                                        if (cashPrinterType.equals("USB Printer_Cash")) {
                                            cashCase = 1;
                                            break;
                                        }
                                        break;
                                    case 2042378442:
                                        if (cashPrinterType.equals("Bluetooth Printer_Cash")) {
                                            cashCase = 2;
                                            break;
                                        }
                                        break;
                                }
                                switch (cashCase) {
                                    case 0: {
                                        Order cashOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        // The reloaded order is written to the interactor's log
                                        // before the printer is contacted, so an entry exists even
                                        // when the connection then fails.
                                        quickOrderInteractor.getLog().info("printedCashQuickOrder order :" + cashOrder.toString());
                                        Printer printer = AppData.printerCash;
                                        if (printer != null) {
                                            if (printer.connectCash()) {
                                                PrinterServiceCash printerServiceCash = new PrinterServiceCash(AppData.printerCash);
                                                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                                                // Unlike the kitchen call, the cash printOrder takes
                                                // two null arguments after the restaurant data.
                                                printerServiceCash.printOrder(cashItems, cashOrder.getId(), cashOrder, data, null, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                                if (AppData.printCutEnableCash) {
                                                    printerServiceCash.cutPart();
                                                    return;
                                                }
                                                return;
                                            }
                                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                            return;
                                        }
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        return;
                                    }
                                    case 1: {
                                        Order cashOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
                                        USBPrinter usbPrinter = new USBPrinter(usbManager, activity);
                                        // The saved USB device is tried before a search by the
                                        // cash vendor and product IDs, and the result replaces
                                        // AppData.usbPrinterCash.
                                        AppData.usbPrinterCash = new UsbReceiverCash().getFromSharedPreferences(activity);
                                        if (AppData.usbPrinterCash == null) {
                                            AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId);
                                        }
                                        if (AppData.usbPrinterCash != null) {
                                            USBPrinter connectedPrinter = new USBPrinter(usbManager, activity);
                                            if (connectedPrinter.connectCash()) {
                                                PrinterServiceCash printerServiceCash = new PrinterServiceCash(connectedPrinter);
                                                printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash);
                                                printerServiceCash.printOrder(cashItems, cashOrder.getId(), cashOrder, data, null, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                                if (AppData.printCutEnableCash) {
                                                    printerServiceCash.cutPart();
                                                    return;
                                                }
                                                return;
                                            }
                                            // Keep the order so it can be printed once the printer is connected
                                            AppData.orderDataForPrint = new OrderDataForPrint(cashItems, Long.valueOf(cashOrder.getId()), cashOrder, data, null, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                            return;
                                        }
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network));
                                        return;
                                    }
                                    case 2: {
                                        Order cashOrder = ((OrderServiceImpl) quickOrderInteractor.orderService).getOrder(order.getId());
                                        RestaurantData data = ((RestaurantDataServiceImpl) quickOrderInteractor.restaurantDataService).getData();
                                        BluetoothPrinter bluetoothPrinter = new BluetoothPrinter();
                                        // The static cash Bluetooth connection is reset and
                                        // initialised before printing, and the cut runs only when
                                        // printCutEnableCash is set.
                                        BluetoothPrinter.resetAndInitConnectionCash();
                                        bluetoothPrinter.printOrderBluetoothPrinterCash(cashItems, cashOrder.getId(), cashOrder, data, null, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService);
                                        if (AppData.printCutEnableCash) {
                                            BluetoothPrinter.cutPartCash();
                                            return;
                                        }
                                        return;
                                    }
                                    default:
                                        return;
                                }
                            } catch (Throwable e) {
                                // A cash printer failure is written to the stack trace output and
                                // the printer error alert is shown on the main thread.
                                e.printStackTrace();
                                activity.runOnUiThread(() -> GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)));
                            }
                        }
                    }
                }
        }
    }

    /**
     * Runs a library's own lambda body that its class keeps private, found by name on type, with
     * owner as this and the given arguments; what the body throws is thrown on.
     */
    private static void callHidden(Class<?> type, Object owner, String name, Object... args) {
        // The first declared method whose name matches is used, so any other overloads with that
        // name are never reached. Arguments that do not fit its parameter types make invoke throw
        // IllegalArgumentException, which is not wrapped here.
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                try {
                    method.invoke(owner, args);
                } catch (InvocationTargetException e) {
                    // The cause is unwrapped so that the exception thrown inside the body, not the
                    // reflection wrapper, is carried in the RuntimeException.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        // Reached only when type declares no method with that name at all.
        throw new NoSuchMethodError(name);
    }
}
