/*
 * A Runnable whose kind field selects one of three bodies and whose five fields are cast to
 * different roles for each body. Kind 0, built by OperationKtLambda0.attachCompleter, runs a
 * function inside an optional trace section and reports SUCCESS or FAILURE to both a LiveData and
 * a future completer. Kind 1 forwards its fields to FirestoreClient.initializeAndComplete. Any
 * other kind prints a quick order. It loads USB printer ids from settings, builds or loads the
 * order, and splits the cart items into cash and kitchen lists. It then prints the list chosen by
 * num on the configured printer type, or shows an alert.
 */
package androidx.work

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Trace
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.ComponentProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.remote.GrpcMetadataProvider
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import java.util.Date
import java.util.LinkedList
import kotlin.jvm.functions.Function0

/**
 * The fields have no fixed meaning; run() casts them per kind, and kind 0 ignores first entirely.
 */
class OperationKtLambda1(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    // Selects which of the shared runnable bodies run() executes.
    @JvmField val kind: Int
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val traceLabel = second as String?
                val function = third as Function0<*>?
                val data = fourth as MutableLiveData<Any?>
                val completer = fifth as CallbackToFutureAdapter.Completer<Any?>
                // Tracing is checked once, so beginSection and endSection stay paired even if
                // tracing is toggled while the function runs.
                val tracing = androidx.tracing.Trace.isEnabled()
                try {
                    if (tracing) {
                        // Android trace section names may not exceed 127 characters. A
                        // 200-character label is cut to its first 127; a null label with tracing
                        // on throws before the function runs.
                        Trace.beginSection(if (traceLabel!!.length <= 127) traceLabel else traceLabel.substring(0, 127))
                    }
                    try {
                        // Any Throwable from the function is caught, so both the LiveData and the
                        // completer always receive the same outcome. postValue is used because
                        // this runs on the executor thread, not the main thread.
                        function!!.invoke()
                        val success = Operation.SUCCESS
                        data.postValue(success)
                        completer.set(success)
                    } catch (e: Throwable) {
                        data.postValue(Operation.State.FAILURE(e))
                        completer.setException(e)
                    }
                } finally {
                    // Runs in finally so the section is closed even when posting the result
                    // throws.
                    if (tracing) {
                        Trace.endSection()
                    }
                }
                return
            }
            1 -> {
                FirestoreClient.initializeAndComplete(
                    first as FirestoreClient?,
                    second as TaskCompletionSource<*>?,
                    third as Context?,
                    fourth as ComponentProvider?,
                    fifth as GrpcMetadataProvider?
                )
                return
            }
            else -> {
                // Every kind other than 0 and 1 lands here. first is the interactor, second the
                // order data, third the printer code, fourth the activity and fifth an optional
                // pocket order.
                val quickOrderInteractor = first as QuickOrderInteractor
                val orderData = second as OrderData
                val num = third as Int?
                val activity = fourth as Activity?
                val pocketOrder = fifth as PocketOrder?
                val logger = quickOrderInteractor.log
                // Each id is copied into AppData only when its setting exists; otherwise the
                // previous AppData value stays. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException out of run before anything prints.
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbCashProductId") != null) {
                    AppData.usbCashProductId = Integer.parseInt((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbCashProductId"))
                }
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbCashVendorId") != null) {
                    AppData.usbCashVendorId = Integer.parseInt((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbCashVendorId"))
                }
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId") != null) {
                    AppData.usbKitchenVendorId = Integer.parseInt((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId"))
                }
                if ((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbKitchenProductId") != null) {
                    AppData.usbKitchenProductId = Integer.parseInt((quickOrderInteractor.settingsService as SettingsServiceImpl).getValue("usbKitchenProductId"))
                }
                // Printing happens only for these six type strings; for any other configuration
                // the run does nothing. The kitchen Bluetooth string uses underscores, matching
                // the branch check below.
                if (AppData.printerTypeCash.equals("Ethernet Printer_Cash") || AppData.printerTypeKitchen.equals("Ethernet Printer_Kitchen") || AppData.printerTypeCash.equals("Bluetooth Printer_Cash") || AppData.printerTypeKitchen.equals("Bluetooth_Printer_Kitchen") || AppData.printerTypeCash.equals("USB Printer_Cash") || AppData.printerTypeKitchen.equals("USB Printer_Kitchen")) {
                    // The printed order gets a copy of the discount scaled to hundredths, e.g.
                    // 2.5 becomes 250.0; orderData's own object (AppData.discount) keeps its amount.
                    val discount = orderData.discount?.let { Order.DiscountBuilder().amount(it.getAmount() * 100.0).percentage(it.getPercentage()).reference(it.getReference()).build() }
                    logger.info("QuickOrder -> printTempOrder -> id: " + orderData.updatedOrderId)
                    // A new, unsaved order is built with id -1 and a total in hundredths: price
                    // 10.0, discount 2.0 and tax 1.5 give (10.0 - 2.0 + 1.5) * 100.0 = 950.0.
                    var order = OrderBuilder().id(-1L).created(Date()).orderNote(orderData.note)
                        .orderType(AppData.orderType).discount(discount).tax(orderData.tax)
                        .totalAmount((AppData.price - AppData.discountAmount + AppData.taxAmount) * 100.0)
                        .build()
                    val updatedOrderId = orderData.updatedOrderId
                    // An id other than -1 means an existing order; the stored order then replaces
                    // the one just built. A load failure is logged and rethrown, ending the run
                    // before any printing.
                    if (updatedOrderId != -1L) {
                        try {
                            order = (quickOrderInteractor.orderService as OrderServiceImpl).getOrder(updatedOrderId)
                        } catch (e: Throwable) {
                            logger.error("QuickOrder -> printTempOrder ERROR -> id: " + orderData.updatedOrderId + Util.getErrorMsg(e))
                            throw RuntimeException(e)
                        }
                    }
                    val kitchenItems = LinkedList<OrderCartItem>()
                    val cashItems = LinkedList<OrderCartItem>()
                    // When orderData has no cart items, the global cart list is printed instead.
                    for (orderCartItem in orderData.cartItems ?: AppData.ORDER_CART_ITEM_LIST) {
                        // With this flag on, every meal goes to cash and also to the kitchen when
                        // its printer selection is 2 or 3, so a selection-2 meal lands in both
                        // lists. Non-meals always go to both lists.
                        if (AppData.showNonPrinterProductInfoOnReceipt) {
                            if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                                cashItems.add(orderCartItem)
                                val meal = orderCartItem.orderProduct.`object` as Meal
                                if (meal.getPrinterSelection() == 2 || meal.getPrinterSelection() == 3) {
                                    kitchenItems.add(orderCartItem)
                                }
                            } else {
                                cashItems.add(orderCartItem)
                                kitchenItems.add(orderCartItem)
                            }
                        } else if (Constants.productType.isMEAL(orderCartItem.orderProduct.type)) {
                            val meal = orderCartItem.orderProduct.`object` as Meal
                            if (meal.getPrinterSelection() == 1) {
                                cashItems.add(orderCartItem)
                            }
                            if (meal.getPrinterSelection() == 2) {
                                kitchenItems.add(orderCartItem)
                            }
                            if (meal.getPrinterSelection() == 3) {
                                cashItems.add(orderCartItem)
                                kitchenItems.add(orderCartItem)
                            }
                        } else {
                            cashItems.add(orderCartItem)
                            kitchenItems.add(orderCartItem)
                        }
                    }
                    // num is dereferenced only when the kitchen list is non-empty, because &&
                    // short-circuits; num's code decides whether this list or the cash list below
                    // prints.
                    if (kitchenItems.size > 0 && num!! == Constants.PrinterType.KITCHEN.getCode()) {
                        try {
                            val kitchenPrinterType = AppData.printerTypeKitchen
                            // Ethernet uses the shared AppData.printerKitchen. A missing printer
                            // and a failed connection both show the same network error alert.
                            if (kitchenPrinterType.equals("Ethernet Printer_Kitchen")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                val kitchenPrinter = AppData.printerKitchen
                                if (kitchenPrinter != null) {
                                    if (kitchenPrinter.connectKitchen()) {
                                        val printerServiceKitchen = PrinterServiceKitchen(AppData.printerKitchen)
                                        printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                        printerServiceKitchen.printOrder(kitchenItems, order.getId(), order, restaurantData, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                        if (AppData.printCutEnableKitchen) {
                                            printerServiceKitchen.cutPart()
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                    }
                                } else {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                }
                            } else if (kitchenPrinterType.equals("Bluetooth_Printer_Kitchen")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                val bluetoothPrinter = BluetoothPrinter()
                                // The Bluetooth kitchen connection is reset and reinitialised
                                // before every print, and there is no connection check before
                                // printing.
                                BluetoothPrinter.resetAndInitConnectionKitchen()
                                bluetoothPrinter.printOrderBluetoothPrinterKitchen(kitchenItems, order.getId(), order, restaurantData, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                if (AppData.printCutEnableKitchen) {
                                    BluetoothPrinter.cutPartKitchen()
                                }
                            } else if (kitchenPrinterType.equals("USB Printer_Kitchen")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                val usbManager = activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                                val usbPrinter = USBPrinter(usbManager, activity)
                                // The USB device is first read from shared preferences; only when
                                // none is stored is it searched for by the vendor and product ids
                                // loaded from settings above. Either result is kept in AppData.
                                AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                                if (AppData.usbPrinterKitchen == null) {
                                    AppData.usbPrinterKitchen = usbPrinter.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                }
                                if (AppData.usbPrinterKitchen != null) {
                                    val connectedPrinter = USBPrinter(usbManager, activity)
                                    if (connectedPrinter.connectKitchen()) {
                                        val printerServiceKitchen = PrinterServiceKitchen(connectedPrinter)
                                        printerServiceKitchen.setCodePage(AppData.EthPrinterCodePageKitchen)
                                        printerServiceKitchen.printOrder(kitchenItems, order.getId(), order, restaurantData, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                        if (AppData.printCutEnableKitchen) {
                                            printerServiceKitchen.cutPart()
                                        }
                                    } else {
                                        // When the USB connection fails, the order and its items
                                        // are stored in AppData.orderDataForPrint instead of being
                                        // printed.
                                        AppData.orderDataForPrint = OrderDataForPrint(kitchenItems, order.getId(), order, restaurantData, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                    }
                                } else {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                }
                            }
                        } catch (e: Throwable) {
                            // Printing errors are logged to the stack trace and an alert is
                            // shown to the user on the main thread (this runs on a print thread).
                            e.printStackTrace()
                            // The alert is posted to the UI thread; if activity is null, only the
                            // stack trace is printed.
                            activity?.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)) }
                        }
                    }
                    // The cash path mirrors the kitchen path, but it passes pocketOrder to the
                    // printers, logs the order, and uses the cash printer, code page, cut flag and
                    // USB ids.
                    if (cashItems.size > 0 && num!! == Constants.PrinterType.CASH.getCode()) {
                        try {
                            val cashPrinterType = AppData.printerTypeCash
                            if (cashPrinterType.equals("Ethernet Printer_Cash")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                logger.info("printedCashQuickOrder order :" + order.toString())
                                val cashPrinter = AppData.printerCash
                                if (cashPrinter != null) {
                                    if (cashPrinter.connectCash()) {
                                        val printerServiceCash = PrinterServiceCash(AppData.printerCash)
                                        printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                        printerServiceCash.printOrder(cashItems, order.getId(), order, restaurantData, pocketOrder, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                        if (AppData.printCutEnableCash) {
                                            printerServiceCash.cutPart()
                                        }
                                    } else {
                                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                    }
                                } else {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                }
                            } else if (cashPrinterType.equals("Bluetooth Printer_Cash")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                val bluetoothPrinter = BluetoothPrinter()
                                // As on the kitchen side, the Bluetooth cash connection is reset
                                // before each print.
                                BluetoothPrinter.resetAndInitConnectionCash()
                                bluetoothPrinter.printOrderBluetoothPrinterCash(cashItems, order.getId(), order, restaurantData, pocketOrder, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                if (AppData.printCutEnableCash) {
                                    BluetoothPrinter.cutPartCash()
                                }
                            } else if (cashPrinterType.equals("USB Printer_Cash")) {
                                val restaurantData = (quickOrderInteractor.restaurantDataService as RestaurantDataServiceImpl).getData()
                                val usbManager = activity!!.getSystemService(Context.USB_SERVICE) as UsbManager?
                                val usbPrinter = USBPrinter(usbManager, activity)
                                // Lookup order matches the kitchen path: shared preferences first,
                                // then a search by the cash vendor and product ids.
                                AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity)
                                if (AppData.usbPrinterCash == null) {
                                    AppData.usbPrinterCash = usbPrinter.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                }
                                if (AppData.usbPrinterCash != null) {
                                    val connectedPrinter = USBPrinter(usbManager, activity)
                                    if (connectedPrinter.connectCash()) {
                                        val printerServiceCash = PrinterServiceCash(connectedPrinter)
                                        printerServiceCash.setCodePage(AppData.EthPrinterCodePageCash)
                                        printerServiceCash.printOrder(cashItems, order.getId(), order, restaurantData, pocketOrder, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                        if (AppData.printCutEnableCash) {
                                            printerServiceCash.cutPart()
                                        }
                                    } else {
                                        // A failed USB cash connection stores the cash items and
                                        // order in AppData.orderDataForPrint, replacing any
                                        // kitchen data held there.
                                        AppData.orderDataForPrint = OrderDataForPrint(cashItems, order.getId(), order, restaurantData, pocketOrder, null, quickOrderInteractor.menuService, quickOrderInteractor.propertyService)
                                    }
                                } else {
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network))
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            // Cash print errors are handled like kitchen ones: the stack trace is
                            // printed and an alert is posted when an activity is present.
                            activity?.runOnUiThread { GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Printer_Error_Network)) }
                        }
                    }
                }
                return
            }
        }
    }
}
