package com.fenmeria.activity.quickorder

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.zzcv
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.fenmeria.R
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PocketOrder
import com.fenmeria.services.CustomerService
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker
import com.fenmeria.util.barcodeScanner.BarcodeTrackerFactory
import com.fenmeria.util.barcodeScanner.camera.CameraSource
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTracker.BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {
    lateinit var customerService: CustomerService
    var mCameraSource: CameraSource? = null
    var mGraphicOverlay: GraphicOverlay? = null
    lateinit var quickOrderPresenter: zzcv
    lateinit var settingsService: SettingsService
    var useFlash = false
    val order: Order = OrderBuilder().build()

    fun printManual(orderSize: Int?) {
        log.info("QuickOrderFragment-> printManual *run")
        var isThereActiveSubscription: Boolean
        // The subscription and order-count checks run only when "reposPlay" differs from both the
        // BUPOS and REPOS flavor descriptions; otherwise printing is always allowed.
        if ("reposPlay" != Constants.FlavorType.BUPOS.description && "reposPlay" != Constants.FlavorType.REPOS.description) {
            // Any Throwable from the subscription service counts as no active subscription, though
            // the printer/order-count rule below can still allow printing.
            isThereActiveSubscription = try {
                SubscriptionManagementService().isActiveSubscriptionExist(Constants.SubscriptionType.ADMIN.code)
            } catch (e: Throwable) {
                log.error("checkSubState -> Subscription service error", e)
                false
            }
            //If print order is disabled check user remain order count
            if ((AppData.printerTypeCash != "Ethernet Printer_Cash" && AppData.printerTypeKitchen != "Ethernet Printer_Kitchen"
                        && AppData.printerTypeCash != "Bluetooth Printer_Cash" && AppData.printerTypeKitchen != "Bluetooth_Printer_Kitchen"
                        && AppData.printerTypeCash != "USB Printer_Cash" && AppData.printerTypeKitchen != "USB Printer_Kitchen")
                || ((settingsService as SettingsServiceImpl).orderCount <= Constants.ORDERSIZELIMITPLAYSTORE)
            ) {
                // Printing is allowed without a subscription when no cash or kitchen printer
                // matches any listed Ethernet, Bluetooth or USB type, or when orderCount is still
                // at or below ORDERSIZELIMITPLAYSTORE.
                isThereActiveSubscription = true
            }
        } else {
            isThereActiveSubscription = true
        }
        if (isThereActiveSubscription) {
            // Only orderType 1 with a customer set attaches a PocketOrder built from
            // AppData.customer and AppData.customerAddress; every other case passes null.
            if(AppData.orderType == 1 && AppData.customer!=null){
                val pocketOrder=PocketOrder()
               val customerHistory=CustomerHistory(-1,AppData.customer.id,AppData.customer.name,AppData.customer.phone,AppData.customer.email,AppData.customer.note,
                    AppData.customer.countryCode,AppData.customer.uid)
                val customerAddressHistory=CustomerHistory.CustomerAddressHistory(-1,
                    -1,AppData.customerAddress.id,AppData.customerAddress.customerId,AppData.customerAddress.phone,AppData.customerAddress.addressType,
                    AppData.customerAddress.addressTitle,AppData.customerAddress.address,AppData.customerAddress.addressDescription,AppData.customerAddress.countryCode
                    )
                pocketOrder.customerHistory=customerHistory
                pocketOrder.customerAddressHistory=customerAddressHistory
                pocketOrder.messenger=orderData.courier
                // Links the pocket order to the highest existing history id for this customer.
                pocketOrder.customerHistoryId=(customerService as CustomerServiceImpl).getMaxCustomerHistroyId(AppData.customer.id)
                pocketOrder.selectedPhone=1
                pocketOrder.selectedAddress=1
                pocketOrder.messenger=orderData.courier
                pocketOrder.orderId=order.id
                pocketOrder.courierid=AppData.courierid
                // The activity and order data are captured here on the calling thread because
                // requireActivity throws once the fragment is detached, and the background task
                // reuses these values.
                val activity: FragmentActivity = requireActivity()
                val data = orderData
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                // The print order is created on a single background thread
                val service: ExecutorService = Executors.newSingleThreadExecutor()
                service.submit(Runnable { interactor.createPrintOrder(activity, data, orderSize, pocketOrder) })
                // shutdown still runs the already submitted task, then lets the thread end instead
                // of idling.
                service.shutdown()
            }else{
                val activity: FragmentActivity = requireActivity()
                val data = orderData
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                val service: ExecutorService = Executors.newSingleThreadExecutor()
                service.submit(Runnable { interactor.createPrintOrder(activity, data, orderSize, null) })
                service.shutdown()
            }

        } else {
            // Only an OLD_SUB value of exactly "true" selects the ended-subscription message.
            if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == "true") {
                Toast.makeText(requireContext(), R.string.ordersizealertendedsub, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireContext(), R.string.ordersizealert, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun proceedAfterPermission() {
        val activity = requireActivity()
        val packageManager = activity.packageManager
        // Continuous autofocus is requested only when the device reports both a camera and
        // autofocus.
        var autoFocus = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        autoFocus = autoFocus && packageManager
            .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)
        val useFlash = useFlash

        log.info("createCameraSource:")
        val context = activity

        //  A barcode detector is created to track barcodes.
        // The supported barcode formats can also be set here.
        val barcodeDetector = BarcodeDetector.Builder(context).build()
        val barcodeFactory = BarcodeTrackerFactory(mGraphicOverlay, this)
        barcodeDetector.setProcessor(
            MultiProcessor.Builder(barcodeFactory).build()
        )

        //Check if the required native libraries are currently available.
        if (!barcodeDetector.isOperational) {
            log.info("Detector dependencies are not yet available.")
            // Check for low storage, which keeps the detector from becoming operational.
            val filter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            // With a null receiver, registerReceiver returns the sticky storage-low intent if one
            // is current, so non-null means low storage. From API 34, a receiver registration must
            // state an export flag.
            val hasLowStorage = (if (Build.VERSION.SDK_INT > 33) {
                requireActivity().registerReceiver(null, filter, Context.RECEIVER_EXPORTED)
            } else {
                requireActivity().registerReceiver(null, filter)
            }) != null

            if (hasLowStorage) {
                // The toast is posted to the UI thread so this method can run off the main thread.
                requireActivity().runOnUiThread {
                    Toast.makeText(requireActivity(), getString(R.string.low_storage_error), Toast.LENGTH_LONG).show()
                }
                log.info(getString(R.string.low_storage_error))
            }
        }


        mCameraSource = CameraSource.Builder(activity, barcodeDetector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(1f)
            .setFocusMode(if (autoFocus) Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE else null)
            .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)
            .build()
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }
}
