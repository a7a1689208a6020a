/*
 * Shows a non-cancelable two-button confirmation. When OK is pressed, it prints a second copy of
 * the saved cash receipt and kitchen ticket, reading the print data, flags and printer settings
 * from AppData. The click handler dismisses the dialog, gets the Activity through the listener,
 * runs the cash job and then the kitchen job. Each job runs only if its saved data is present and
 * both of its double-print flags are set. Each job picks Bluetooth, Ethernet or USB output from a
 * printer-type string and cuts the paper when the matching cut flag is on. Cancel only dismisses,
 * and with no listener set OK prints nothing.
 */
package com.fenmeria.util.doubleprint

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.hardware.usb.UsbManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.zzaz
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ViewTextHelper
import com.fenmeria.activity.mealmanagement.MealOptionListener
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The layout, message and button texts are all fixed in init, so a caller only has to set listener
 * before the user presses OK.
 */
class DoublePrintDialog(context: Context) : AlertDialog(context, R.style.CustomAlertDialog) {
    /**
     * While this is null, OK only closes the dialog. When set, it is the source of the Activity
     * used for alerts and USB access.
     */
    var listener: MealOptionListener? = null
    val log: Logger = LoggerFactory.getLogger(DoublePrintDialog::class.java)
    val txtMessage: TextView
    val btncancel: Button
    val btnok: Button

    init {

        val dialog: View
        // The tablet flag picks the larger layout. Both layouts must contain txtMessage,
        // cancel_button and confirm_button, because the lookups below rely on them.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            val li = LayoutInflater.from(this.context)
            dialog = li.inflate(R.layout.dialog_2button, null)
        } else {
            val li = LayoutInflater.from(this.context)
            dialog = li.inflate(R.layout.dialog_2button_big, null)
        }

        txtMessage = dialog.findViewById(R.id.txtMessage)
        btncancel = dialog.findViewById(R.id.cancel_button)
        btnok = dialog.findViewById(R.id.confirm_button)
        ViewTextHelper.setTextRes(txtMessage, R.string.msg_doubleprint)

        ViewTextHelper.setTextRes(R.string.ok, btnok)
        ViewTextHelper.setTextRes(R.string.cancel, btncancel)

        btnok.setOnClickListener {
            // dismiss runs before any printing, and the print calls that follow are made from this
            // click handler on the UI thread.
            dismiss()


            //check if the second print cash needs to be printed
            listener?.run {

                // The cast chain requires task to be a zzaz whose zza is a DoublePrintChecker. Any
                // other object makes the click throw ClassCastException before anything prints.
                val activity: Activity = ((task as zzaz).zza as DoublePrintChecker).activity

                // All three conditions must hold: the saved cash data is present, a second cash
                // print is pending, and double cash printing is enabled. If any fails, the cash
                // copy is skipped and the kitchen check below still runs.
                if ((AppData.secondPrintDataCash != null) &&
                    AppData.isDoublePrintCashWait &&
                    AppData.isDoublePrintCash) {
                    // Printer types are matched as exact strings. Any other value, including null,
                    // matches no branch, so nothing prints and no alert is shown.
                    when (AppData.printerTypeCash) {

                        "Bluetooth Printer_Cash" -> {
                            val myBluetoothPrinter = BluetoothPrinter()
                            // The Bluetooth connection is reset and reinitialised before printing,
                            // and this path shows no alert if printing fails.
                            BluetoothPrinter.resetAndInitConnectionCash()
                            myBluetoothPrinter.printOrderBluetoothPrinterCash(
                                AppData.secondPrintDataCash.printedQuickOrder,
                                AppData.secondPrintDataCash.orderId,
                                AppData.secondPrintDataCash.order,
                                AppData.secondPrintDataCash.restaurantData,
                                AppData.secondPrintDataCash.pocketOrder,
                                AppData.secondPrintDataCash.tableModel,
                                AppData.secondPrintDataCash.menuService,
                                AppData.secondPrintDataCash.propertyService)

                            if (AppData.printCutEnableCash) {
                                BluetoothPrinter.cutPartCash()
                            }

                        }
                        "Ethernet Printer_Cash" -> {
                            val ethernetPrinter = AppData.printerCash
                            // Printing needs a configured Ethernet printer whose connectCash
                            // succeeds. A null printer or a failed connection shows the
                            // network-error alert instead.
                            if (ethernetPrinter != null && ethernetPrinter.connectCash()) {
                                val printer = PrinterServiceCash(
                                    AppData.printerCash)
                                printer.setCodePage(AppData.EthPrinterCodePageCash)
                                printer.printOrder(
                                    AppData.secondPrintDataCash.printedQuickOrder,
                                    AppData.secondPrintDataCash.orderId,
                                    AppData.secondPrintDataCash.order,
                                    AppData.secondPrintDataCash.restaurantData,
                                    AppData.secondPrintDataCash.pocketOrder,
                                    AppData.secondPrintDataCash.tableModel,
                                    AppData.secondPrintDataCash.menuService,
                                    AppData.secondPrintDataCash.propertyService)

                                if (AppData.printCutEnableCash) {
                                    printer.cutPart()
                                }
                            } else {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network))
                            }

                        }
                        "USB Printer_Cash" -> {
                            val usbManager: UsbManager = activity.getSystemService(
                                    Context.USB_SERVICE) as UsbManager
                            val instance: USBPrinter = USBPrinter.getInstance(usbManager, activity)

                            // The USB device comes first from the selection stored in shared
                            // preferences. Only if none is stored is it found by searching with
                            // the saved vendor and product IDs. The result is kept in
                            // AppData.usbPrinterCash.
                            AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(activity)
                            if (AppData.usbPrinterCash == null) {
                                AppData.usbPrinterCash = instance.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                            }
                            if (AppData.usbPrinterCash != null) {
                                val usbPrinter: USBPrinter = USBPrinter.getInstance(usbManager, activity)
                                // A failed connectCash skips printing without an alert. Only a
                                // missing device reaches the alert in the else branch.
                                if (usbPrinter.connectCash()) {
                                    val printer = PrinterServiceCash((usbPrinter))
                                    // USB output reuses the code page setting of the Ethernet cash
                                    // printer.
                                    printer.setCodePage(AppData.EthPrinterCodePageCash)
                                    printer.printOrder(
                                        AppData.secondPrintDataCash.printedQuickOrder,
                                        AppData.secondPrintDataCash.orderId,
                                        AppData.secondPrintDataCash.order,
                                        AppData.secondPrintDataCash.restaurantData,
                                        AppData.secondPrintDataCash.pocketOrder,
                                        AppData.secondPrintDataCash.tableModel,
                                        AppData.secondPrintDataCash.menuService,
                                        AppData.secondPrintDataCash.propertyService)

                                    if (AppData.printCutEnableCash) {
                                        printer.cutPart()
                                    }
                                }
                            } else {

                                GuiUtil.showAlert(activity, LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network))
                            }
                        }
                    }
                }


                //check if the second print Kitchen is needed to be printed
                if (AppData.secondPrintDataKitchen != null && AppData.isDoublePrintKitchenWait && AppData.isDoublePrintKitchen) {
                    // The kitchen job runs after the cash job and independently of it, under the
                    // same three-part test on the kitchen data and flags. Its type strings are
                    // matched exactly, and the Bluetooth one uses underscores where the other two
                    // use a space. The kitchen print calls take no pocketOrder argument.
                    when (AppData.printerTypeKitchen) {

                        "Bluetooth_Printer_Kitchen" -> {
                            val myBluetoothPrinter = BluetoothPrinter()
                            // This follows the same reset-then-print sequence as the cash
                            // Bluetooth path, using the kitchen connection and the kitchen cut
                            // flag.
                            BluetoothPrinter.resetAndInitConnectionKitchen()
                            myBluetoothPrinter.printOrderBluetoothPrinterKitchen(
                                AppData.secondPrintDataKitchen.printedQuickOrder,
                                AppData.secondPrintDataKitchen.orderId,
                                AppData.secondPrintDataKitchen.order,
                                AppData.secondPrintDataKitchen.restaurantData,
                                AppData.secondPrintDataKitchen.tableModel,
                                AppData.secondPrintDataKitchen.menuService,
                                AppData.secondPrintDataKitchen.propertyService)

                            if (AppData.printCutEnableKitchen) {
                                BluetoothPrinter.cutPartKitchen()
                            }

                        }
                        "Ethernet Printer_Kitchen" -> {

                            val ethernetPrinter = AppData.printerKitchen
                            // A null kitchen printer or a failed connectKitchen shows the
                            // network-error alert and prints nothing.
                            if (ethernetPrinter != null && ethernetPrinter.connectKitchen()) {

                                val printer = PrinterServiceKitchen(
                                    AppData.printerKitchen)
                                printer.setCodePage(AppData.EthPrinterCodePageKitchen)
                                printer.printOrder(
                                    AppData.secondPrintDataKitchen.printedQuickOrder,
                                    AppData.secondPrintDataKitchen.orderId,
                                    AppData.secondPrintDataKitchen.order,
                                    AppData.secondPrintDataKitchen.restaurantData,
                                    AppData.secondPrintDataKitchen.tableModel,
                                    AppData.secondPrintDataKitchen.menuService,
                                    AppData.secondPrintDataKitchen.propertyService)

                                if (AppData.printCutEnableKitchen) {
                                    printer.cutPart()
                                }
                            } else {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network))
                            }

                        }
                        "USB Printer_Kitchen" -> {
                            val usbManager: UsbManager = activity.getSystemService(
                                    Context.USB_SERVICE) as UsbManager
                            val instance: USBPrinter = USBPrinter.getInstance(usbManager, activity)

                            // The stored USB selection is tried first, then a search by vendor and
                            // product ID. The found device is kept in AppData.usbPrinterKitchen.
                            AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(activity)
                            if (AppData.usbPrinterKitchen == null) {
                                AppData.usbPrinterKitchen = instance.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                            }
                            if (AppData.usbPrinterKitchen != null) {
                                val usbPrinter: USBPrinter = USBPrinter.getInstance(usbManager, activity)
                                // As on the cash side, a failed connection prints nothing and
                                // shows no alert.
                                if (usbPrinter.connectKitchen()) {
                                    val printer = PrinterServiceKitchen(usbPrinter)
                                    printer.setCodePage(AppData.EthPrinterCodePageKitchen)
                                    printer.printOrder(
                                        AppData.secondPrintDataKitchen.printedQuickOrder,
                                        AppData.secondPrintDataKitchen.orderId,
                                        AppData.secondPrintDataKitchen.order,
                                        AppData.secondPrintDataKitchen.restaurantData,
                                        AppData.secondPrintDataKitchen.tableModel,
                                        AppData.secondPrintDataKitchen.menuService,
                                        AppData.secondPrintDataKitchen.propertyService)

                                    if (AppData.printCutEnableKitchen) {
                                        printer.cutPart()
                                    }
                                }
                            } else {
                                GuiUtil.showAlert(activity, LoginActivity.getStringResources()
                                        .getString(R.string.Printer_Error_Network))
                            }

                        }
                    }
                }
            }
        }


        // Neither button changes the second-print data or flags in AppData, so Cancel leaves them
        // exactly as they were.
        btncancel.setOnClickListener  { dismiss() }

        // Back presses and outside touches cannot close the dialog, so it closes only through one
        // of its two buttons.
        setCancelable(false)
        // The inflated layout replaces AlertDialog's default content. It is set here in init,
        // before the dialog can be shown.
        setView(dialog)

    }
}
