/*
 * Runs one step chosen by classId when this Runnable is run. The steps include cancelling a job,
 * cleanup and visibility changes in activity, dialog, sign-in and material components, private
 * library steps reached through callHidden's reflection, and error toasts. Other steps route the
 * splash screen by notification permission, settle a customer's debt and print an online order.
 * Branches that touch views or show toasts must run on the main thread. The longest branch, 26,
 * loads saved USB printer ids into AppData, splits the order's cart items between the cash and
 * kitchen printers, and prints each list on the configured printer type.
 */
package androidx.work

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.room.InvalidationTracker

import com.firebase.ui.auth.KickoffActivity1
import com.firebase.ui.auth.ui.InvisibleFragmentBase
import com.firebase.ui.auth.ui.email.EmailLinkFragment
import com.firebase.ui.auth.ui.phone.SubmitConfirmationCodeFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.inappmessaging.internal.ForegroundNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ToastAndFailureLogging
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.SplashScreenActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.OpenOutsidePageRunnable
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportDetailAdapter
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.OrderDataForPrint
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.ReposException
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.PermissionUtil
import com.fenmeria.util.doubleprint.DoublePrintChecker
import com.fenmeria.util.printer.BluetoothPrinter
import com.fenmeria.util.printer.PrinterServiceCash
import com.fenmeria.util.printer.PrinterServiceKitchen
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.printer.UsbReceiverCash
import com.fenmeria.util.printer.UsbRecieverKitchen

import java.lang.reflect.Modifier
import java.util.LinkedList

import kotlinx.coroutines.Job

/**
 * Runnable that picks one action by `classId`, from 0 to 28; any other value falls to the last
 * branch. `target` is cast to the type that action expects, so a mismatched pair throws
 * ClassCastException when run.
 */
class ListenableFutureRunnable(val target: Any?, val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // A null job is allowed and makes this branch do nothing. cancel(null) cancels
                // with a default cause.
                val job = target as Job?
                job?.cancel(null)
            }

            1 -> (target as ComponentActivity).invalidateMenu()
            2 -> {
                // The activity's report-fully-drawn executor (a class of the activity library that
                // is not public) keeps its pending runnable in mRunnable, read and cleared by name.
                val reportFullyDrawnExecutorApi16Impl = target!!
                val mRunnable = reportFullyDrawnExecutorApi16Impl.javaClass.getDeclaredField("mRunnable")
                mRunnable.isAccessible = true
                if (mRunnable.get(reportFullyDrawnExecutorApi16Impl) != null) {
                    (mRunnable.get(reportFullyDrawnExecutorApi16Impl) as Runnable).run()
                    // The field is cleared after its runnable runs, so a second run of this branch
                    // finds null and does nothing.
                    mRunnable.set(reportFullyDrawnExecutorApi16Impl, null)
                }
            }

            // The dialog is both receiver and sole argument, so the call works whether the named
            // lambda body is compiled as a static or an instance method.
            3 -> callHidden(target as ComponentDialog, ComponentDialog::class.java, "onBackPressedDispatcher\$lambda\$1", target)
            // Holding trackerLock makes clearing the initialized flag, resetting trigger state and
            // closing the cleanup statement one step for anyone else taking the lock; Room keeps
            // that step in the tracker's own onAutoCloseCallback.
            4 -> callHidden(target as InvalidationTracker, InvalidationTracker::class.java, "onAutoCloseCallback")

            5 -> {
                val base = target as InvisibleFragmentBase
                base.mLastShownTime = 0L
                // Both views are set GONE rather than INVISIBLE, so they also give up their layout
                // space.
                base.mProgressBar.visibility = View.GONE
                base.mFrameLayout.visibility = View.GONE
            }

            // The outer object of target must be an EmailLinkFragment. Setting VISIBLE shows its
            // top-level view again.
            6 -> ((target as KickoffActivity1).outer as EmailLinkFragment).mTopLevelView.visibility = View.VISIBLE
            7 -> (target as SubmitConfirmationCodeFragment).processCountdownTick()
            // No args are passed, so the named method must take none. If no declared method has
            // that name, callHidden throws NoSuchElementException.
            8 -> callHidden(target as WorkInitializer, WorkInitializer::class.java, "lambda\$ensureContextsScheduled\$1")
            9 -> callHidden(target as CarouselLayoutManager, CarouselLayoutManager::class.java, "refreshKeylineState")
            10 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            // Branches 11, 13 and 14 call static helpers on the named class, handing them the
            // target object as their one argument.
            11 -> DefaultTokenRefresher.constructorLambda(target as DefaultTokenRefresher)
            12 -> (target as ListenerRegistration).remove()
            13 -> TransactionRunner.runTransactionInternalLambda(target as TransactionRunner)
            14 -> ForegroundNotifier.updateInForegroundLambda(target as ForegroundNotifier)
            15 -> callHidden(target as FirebaseInstallations, FirebaseInstallations::class.java, "lambda\$getId\$1")
            16 -> {
                // The outer object must be a CashierUserActivity.
                Toast.makeText(((target as OpenOutsidePageRunnable).outer as CashierUserActivity), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }

            17 -> (target as IdleStateCheckFragmentAppCompactActivity).startIdleState()
            18 -> {
                // Same toast as branch 16, but the outer object must be a KitchenUserActivity. The
                // text is read through LoginActivity's static stringResources rather than from the
                // activity showing it.
                Toast.makeText(((target as OpenOutsidePageRunnable).outer as KitchenUserActivity), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }

            19 -> {
                val loginActivity = target as LoginActivity?
                (loginActivity!!.loginPresenter!!.target as LoginInteractor).initDefaultSettings(loginActivity)
            }

            20 -> {
                // Same toast again; here the outer object must be a ServiceUserActivity.
                Toast.makeText(((target as OpenOutsidePageRunnable).outer as ServiceUserActivity), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }
            21 -> {
                val splashScreenActivity = target as SplashScreenActivity
                // On API 33 and above only the runtime notification request decides. Login starts
                // when it returns true, and otherwise nothing more happens here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val requestValue: Boolean = splashScreenActivity.requestNotificationPermission()
                    if (requestValue) {
                        splashScreenActivity.startLoginActivity()
                    }
                } else {
                    // Below API 33 with notifications allowed, missing permissions open the
                    // PermissionUtil screen and finish the splash, so back doesn't return to it.
                    // With all permissions held, login starts. With notifications off, the
                    // enable-notification dialog is shown instead.
                    val enabled: Boolean = splashScreenActivity.checkIsNotificationAllowd()
                    if (enabled) {
                        if (!PermissionUtil.hasPermissions(splashScreenActivity.applicationContext)) {
                            val permissionIntent = Intent(splashScreenActivity.applicationContext, PermissionUtil::class.java)
                            splashScreenActivity.startActivity(permissionIntent)
                            splashScreenActivity.finish()
                        } else {
                            splashScreenActivity.startLoginActivity()
                        }
                    } else {
                        val builder = splashScreenActivity.builderForEnableNotificationService
                        builder.show()
                    }
                }
            }

            22 -> {
                // Same toast once more; here the outer object must be a WaiterUserActivity.
                Toast.makeText(((target as OpenOutsidePageRunnable).outer as WaiterUserActivity), LoginActivity.stringResources.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
            }

            23 -> {
                val customerDetailActivity = target as CustomerDetailActivity
                // Cash plus credit must cover the debt, equality included. A debt of 50 paid with
                // 30 cash and 20 credit records a Single payment, clears the screen and opens the
                // completion dialog. Paid with 30 and 19, it shows the Error9 alert and changes
                // nothing.
                if (customerDetailActivity.debtAmount <= customerDetailActivity.cashPaymentAmount + customerDetailActivity.creditPaymentAmount) {
                    customerDetailActivity.setPayments(customerDetailActivity.orderSelected, "Single")
                    customerDetailActivity.clearPaymentScreen()
                    customerDetailActivity.orderCompleteDialog()
                } else {
                    GuiUtil.showAlert(customerDetailActivity, LoginActivity.stringResources.getString(R.string.Error9))
                }
            }

            24 -> {
                val mealManagementFragment = target as MealManagementFragment?
                ToastAndFailureLogging.makeToast(R.string.noActivityFoundError, mealManagementFragment!!.requireContext(), Toast.LENGTH_LONG)
            }

            25 -> {
                val menuManagementFragment = target as MenuManagementFragment?
                ToastAndFailureLogging.makeToast(R.string.noActivityFoundError, menuManagementFragment!!.requireActivity(), Toast.LENGTH_LONG)
            }

            26 -> {
                // Each of the four USB ids is copied into AppData only when the settings service
                // holds a value for it. A stored value that isn't a number makes toInt throw
                // NumberFormatException, which ends the run before anything prints.
                val onlineOrdersFragment = target as OnlineOrdersFragment?
                if ((onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbCashProductId") != null) AppData.usbCashProductId = (onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbCashProductId")!!.toInt()
                if ((onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbCashVendorId") != null) AppData.usbCashVendorId = (onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbCashVendorId")!!.toInt()
                if ((onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId") != null) AppData.usbKitchenVendorId = (onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId")!!.toInt()
                if ((onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbKitchenProductId") != null) AppData.usbKitchenProductId = (onlineOrdersFragment!!.settingsService as SettingsServiceImpl).getValue("usbKitchenProductId")!!.toInt()
                // createQuickList is given the selected order before any printing; nothing it
                // returns is used here.
                onlineOrdersFragment!!.createQuickList(onlineOrdersFragment!!.orderSelected)
                var pocketOrder: PocketOrder? = null
                // A missing pocket order is not fatal: a ReposException leaves pocketOrder null
                // and printing goes on. Only the cash print calls receive it.
                try {
                    pocketOrder = onlineOrdersFragment!!.pocketOrderService.getPocketOrderFromOrderId(onlineOrdersFragment!!.orderSelected.getId())
                } catch (e: ReposException) {
                    e.printStackTrace()
                }
                // Printing is skipped only when both types hold their NO value. With just one
                // printer set, both lists are still built, but the other printer's when below
                // matches no branch.
                if (AppData.printerTypeCash != "NO Printer_Cash" || AppData.printerTypeKitchen != "NO Printer_Kitchen") {
                    val orderListForKitchenPrint = LinkedList<OrderCartItem>()
                    val orderCashItemList = LinkedList<OrderCartItem>()
                    // Meals go to the cash printer, the kitchen printer or both by their printer selection; other items go to both
                    for (cartItem in AppData.ORDER_CART_ITEM_LIST_FOR_PRINT) {
                        val op: OrderProduct = cartItem.orderProduct
                        // Meal selection 1 means cash only, 2 kitchen only and 3 both; a meal with
                        // any other selection is printed nowhere. For example, a selection-2 meal
                        // plus a non-meal item gives cash [item] and kitchen [meal, item].
                        if (op.type == 1) {
                            val m: Meal = op.`object` as Meal
                            if (m.getPrinterSelection() == 1) {
                                orderCashItemList.add(cartItem)
                            } else if (m.getPrinterSelection() == 2) {
                                orderListForKitchenPrint.add(cartItem)
                            } else if (m.getPrinterSelection() == 3) {
                                orderCashItemList.add(cartItem)
                                orderListForKitchenPrint.add(cartItem)
                            }
                        } else {
                            orderCashItemList.add(cartItem)
                            orderListForKitchenPrint.add(cartItem)
                        }
                    }
                    // Each printer gets its own try, so a failure while printing the cash list
                    // only prints a stack trace, and the kitchen list is still tried.
                    if (orderCashItemList.size > 0) {
                        try {
                            // Type strings are compared exactly. A value matching no branch prints
                            // nothing and shows no alert.
                            when (AppData.printerTypeCash) {
                                "Ethernet Printer_Cash" -> {
                                    // Restaurant data is loaded before the printer checks, so it
                                    // is read even when nothing prints. A null AppData.printerCash
                                    // or a failed connectCash shows the network printer error.
                                    val restaurantData1: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    if (AppData.printerCash != null) {
                                        if (AppData.printerCash!!.connectCash()) {
                                            val printerService = PrinterServiceCash(AppData.printerCash)
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(orderCashItemList, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData1, pocketOrder, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                            // The paper cut follows the printed order and runs
                                            // only when cutting is enabled for the cash printer.
                                            if (AppData.printCutEnableCash) {
                                                printerService.cutPart()
                                            }
                                        } else {
                                            GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }

                                "USB Printer_Cash" -> {
                                    val restaurantData: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    val mUsbManager: UsbManager = onlineOrdersFragment!!.requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager
                                    val p: USBPrinter? = USBPrinter.getInstance(mUsbManager, onlineOrdersFragment!!.requireActivity())
                                    // A device saved in shared preferences wins. Only when none is
                                    // saved is the device searched by the vendor and product ids
                                    // loaded above, and a null USBPrinter instance there throws
                                    // from !!.
                                    AppData.usbPrinterCash = UsbReceiverCash().getFromSharedPreferences(onlineOrdersFragment!!.getActivity())
                                    if (AppData.usbPrinterCash == null) {
                                        AppData.usbPrinterCash = p!!.search_device(AppData.usbCashVendorId, AppData.usbCashProductId)
                                    }
                                    if (AppData.usbPrinterCash != null) {
                                        val printer: USBPrinter? = USBPrinter.getInstance(mUsbManager, onlineOrdersFragment!!.requireActivity())
                                        if (printer!!.connectCash()) {
                                            val printerService = PrinterServiceCash(printer)
                                            printerService.setCodePage(AppData.EthPrinterCodePageCash)
                                            printerService.printOrder(orderCashItemList, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, pocketOrder, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                            if (AppData.printCutEnableCash) {
                                                printerService.cutPart()
                                            }
                                        } else {
                                            // If the USB printer won't connect, nothing prints and
                                            // no alert shows. Everything needed to print the order
                                            // is stored in AppData.orderDataForPrint instead,
                                            // replacing whatever was stored before.
                                            AppData.orderDataForPrint = OrderDataForPrint(orderCashItemList, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, pocketOrder, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                        }
                                    } else {
                                        GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }

                                "Bluetooth Printer_Cash" -> {
                                    val restaurantData: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    val bl = BluetoothPrinter()
                                    // The Bluetooth path has no connect check here. The connection
                                    // is reset and initialised through static calls before
                                    // printing, and any failure lands in the catch below.
                                    BluetoothPrinter.resetAndInitConnectionCash()
                                    bl.printOrderBluetoothPrinterCash(orderCashItemList, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, pocketOrder, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                    if (AppData.printCutEnableCash) {
                                        BluetoothPrinter.cutPartCash()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    // The kitchen list goes through the same steps with the kitchen's settings and
                    // without the pocket order. Its Bluetooth path never calls a cut.
                    if (orderListForKitchenPrint.size > 0) {
                        try {
                            when (AppData.printerTypeKitchen) {
                                "Ethernet Printer_Kitchen" -> {
                                    val restaurantData1: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    if (AppData.printerKitchen != null) {
                                        if (AppData.printerKitchen!!.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(AppData.printerKitchen)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printerService.printOrder(orderListForKitchenPrint, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData1, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                            if (AppData.printCutEnableKitchen) {
                                                printerService.cutPart()
                                            }
                                        } else {
                                            GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                        }
                                    } else {
                                        GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }

                                "Bluetooth_Printer_Kitchen" -> {
                                    val restaurantData: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    val bl = BluetoothPrinter()
                                    BluetoothPrinter.resetAndInitConnectionKitchen()
                                    bl.printOrderBluetoothPrinterKitchen(orderListForKitchenPrint, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                }

                                "USB Printer_Kitchen" -> {
                                    val restaurantData: RestaurantData = (onlineOrdersFragment!!.restaurantDataService as RestaurantDataServiceImpl).getData()
                                    val mUsbManager: UsbManager = onlineOrdersFragment!!.requireActivity().getSystemService(Context.USB_SERVICE) as UsbManager
                                    val p: USBPrinter? = USBPrinter.getInstance(mUsbManager, onlineOrdersFragment!!.requireActivity())
                                    AppData.usbPrinterKitchen = UsbRecieverKitchen().getFromSharedPreferences(onlineOrdersFragment!!.getActivity())
                                    if (AppData.usbPrinterKitchen == null) {
                                        AppData.usbPrinterKitchen = p!!.search_device(AppData.usbKitchenVendorId, AppData.usbKitchenProductId)
                                    }
                                    if (AppData.usbPrinterKitchen != null) {
                                        val printer: USBPrinter = USBPrinter.getInstance(mUsbManager, onlineOrdersFragment!!.requireActivity())
                                        if (printer.connectKitchen()) {
                                            val printerService = PrinterServiceKitchen(printer)
                                            printerService.setCodePage(AppData.EthPrinterCodePageKitchen)
                                            printerService.printOrder(orderListForKitchenPrint, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                            if (AppData.printCutEnableKitchen) {
                                                printerService.cutPart()
                                            }
                                        } else {
                                            // Without a connection the kitchen list is stored in
                                            // AppData.orderDataForPrint with a null pocket order
                                            // and a null in the following slot.
                                            AppData.orderDataForPrint = OrderDataForPrint(orderListForKitchenPrint, onlineOrdersFragment!!.orderSelected.getId(), onlineOrdersFragment!!.orderSelected, restaurantData, null, null, onlineOrdersFragment!!.menuService, onlineOrdersFragment!!.propertyService)
                                        }
                                    } else {
                                        GuiUtil.showAlert(onlineOrdersFragment!!.requireActivity(), LoginActivity.stringResources.getString(R.string.Printer_Error_Network))
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                // The double-print check runs whenever this branch gets this far, whether or not
                // anything printed, and is tagged online.
                DoublePrintChecker(onlineOrdersFragment!!.requireActivity(), "online").checkForDoublePrint()
            }

            27 -> {
                val settingsFragment = target as OnlineSettingsActivity.SettingsFragment?
                ToastAndFailureLogging.makeToast(R.string.noActivityFoundError, settingsFragment!!.requireActivity(), Toast.LENGTH_LONG)
            }
            28 -> {
                val quickOrderFragment = target as QuickOrderFragment?
                ToastAndFailureLogging.makeToast(R.string.low_storage_error, quickOrderFragment!!.getContext(), Toast.LENGTH_SHORT)
            }
            else -> {
                // A null target clears the report list's adapter; once the report's view is gone
                // (lstReport null) there is nothing to fill.
                val adapt = target as ReportDetailAdapter?
                ReportFragment.lstReport?.adapter = adapt
            }
        }
    }

    /**
     * Runs a library's own step that its classes keep private (a lambda body or a private method),
     * found by name on type; a static one gets args, an instance one runs on owner.
     */
    private fun callHidden(owner: Any, type: Class<*>, name: String, vararg args: Any?) {
        // Only methods declared on type itself are searched, not inherited ones. With several
        // overloads of one name, the first in declaredMethods order is used, and Java does not
        // specify that order.
        val method = type.declaredMethods.first { it.name == name }
        // Without this, invoking a private method throws IllegalAccessException.
        method.isAccessible = true
        // An exception thrown inside the called method comes back wrapped in
        // InvocationTargetException.
        method.invoke(if (Modifier.isStatic(method.modifiers)) null else owner, *args)
    }
}
