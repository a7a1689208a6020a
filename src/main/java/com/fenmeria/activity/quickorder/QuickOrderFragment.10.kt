package com.fenmeria.activity.quickorder

import android.Manifest
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.vision.barcode.Barcode
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.barcodeScanner.camera.CameraSource
import com.fenmeria.util.barcodeScanner.camera.CameraSourcePreview
import com.fenmeria.util.printer.USBPrinter
import com.fenmeria.util.scale.ScaleHelper
import com.fenmeria.util.scale.SerialUsbService
import com.fenmeria.util.scale.UsbPermissionReceiver
import java.util.regex.Pattern
import jxl.biff.DoubleHelper
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class QuickOrderFragment : Fragment(), CashOrderProductObserver,
    IOnBackPressed, BarcodeGraphicTrackerListener, CashKeyboardObserver,
    CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver,
    PrinterObserver, CloudSyncObserver, InternetConnectionObserver {

    var adapter: OrderProductsPagerAdapter? = null
    var imgSearchCancel: ImageView? = null

    private lateinit var keyboard: MyKeyboard

    lateinit var llAmountBePaidLayout: LinearLayout
    lateinit var llCustomerInfoGone: LinearLayout
    lateinit var llchanges: LinearLayout
    lateinit var llconfirmbtns: LinearLayout
    var mCameraSource: CameraSource? = null

    private var mListener: OnFragmentInteractionListener? = null

    var mPreview: CameraSourcePreview? = null
    var quickOrderSummaryAdapter: QuickOrderSummaryAdapter? = null
    lateinit var reviewHelper: ReviewHelper
    var scaleamount: String? = null
    var settingsService: SettingsService? = null
    var order_action_type: Int = Constants.OrderActionType.QUICK_ORDER.code
    var updatedOrderId: Long = 0
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    override fun onDataChanged(data: String?) {
        // Readings shorter than five characters cannot hold a "d.ddd" weight, so they are dropped
        // and the last good value in scaleamount stays.
        if (data == null || data.length < 5) {
            log.info("Received string is too short: '{}'", data)
            return
        }
        // Remove all except digits and dot
        val receivedString: String = data.replace("[^\\d.]".toRegex(), "")

        if (receivedString.length >= 5) {
            val firstFiveDigits: String = receivedString.substring(0, 5)
            // After the strip only digits and dots remain, so the dot here can only match a digit
            // or a dot. Example: "W: 1.745 kg" becomes "1.745", which is kept; "001.745" gives
            // "001.7", which is rejected.
            val regex = "\\d{1}.\\d{3}" // Matches e.g. "1.745"

            // Check if the string matches the "1.745" pattern
            if (firstFiveDigits.replace(" ", "").length == 5) {
                val pattern: Pattern = Pattern.compile(regex)
                if (pattern.matcher(firstFiveDigits).matches()) {
                    scaleamount = firstFiveDigits
                }
            }
        }
    }

    override fun onDataChangedForPrinterPermission(printerName: String) {
        USBPrinter.printAfterPermissionGranted(activity, printerName)
    }

    override fun onDataChangedFromCloudSync(id: Long, tableName: String) {
        logger.method("onDataChangedFromCloudSync", "Siparis Verildi.", false)
        // This reacts only when the synced row is the order being edited on this screen. A
        // non-cancelable dialog then forces the user to acknowledge it.
        if (tableName == Constants.TableName.ORDER.description && id == updatedOrderId) {
            val builder = AlertDialog.Builder(
                activity, R.style.AlertDialogTheme
            )
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_1button, null)
            //Setting the View of the builder to this custom layout
            builder.setView(view)
            val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = view.findViewById<Button>(R.id.confirm_button)

            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            txtMessage.text = LoginActivity.getStringResources()
                .getString(R.string.sameitemoperationerror)

            //finally creating the alert dialog and displaying it
            val dialog = builder.create()
            dialog.setCancelable(false)
            confirmButton.setOnClickListener {
                Util.vibrateTouch()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onDestroy() {
        log.info("QuickOrderFragment-> onDestroy Start")
        super.onDestroy()
        // Edit modes leave a cart and customer data behind, so both are wiped and the mode falls
        // back to quick order. Table modes only reset the mode.
        if (order_action_type == Constants.OrderActionType.UPDATE.code || order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            AppData.ORDER_CART_ITEM_LIST.clear()
            cleanOrderType()
            cleanCustomerInfos()
            AppData.reverseListOrGrid = false
            if (quickOrderSummaryAdapter != null) {
                quickOrderSummaryAdapter!!.notifyDataSetChanged()
            }
            order_action_type = Constants.OrderActionType.QUICK_ORDER.code
        } else if ((order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) || (order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code)) {
            order_action_type = Constants.OrderActionType.QUICK_ORDER.code
        }
        log.info("AppData.orderStartedTime =0 onDestroy")
        // These timers are also reset in onPause, so a half-timed order is never carried to the
        // next screen.
        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0

        if (imgSearchCancel != null)
            imgSearchCancel!!.performClick()
        if (mPreview != null)
            mPreview!!.release()

        // Nulling the helper after unbinding and dropping its pending messages makes the next
        // onStart build a fresh one.
        if (AppData.scaleHelper != null) {
            AppData.scaleHelper.unBind()
            AppData.scaleHelper.handler.removeCallbacksAndMessages(null)
            AppData.scaleHelper = null
        }
    }

    override fun onDestroyView() {
        log.info("QuickOrderFragment-> onDestroyView")
        super.onDestroyView()
        // The cart is global in AppData, so it is cleared whenever this view goes away, whatever
        // the order mode.
        AppData.ORDER_CART_ITEM_LIST.clear()
        cleanOrderType()
        cleanCustomerInfos()
        if (quickOrderSummaryAdapter != null) {
            quickOrderSummaryAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        AppData.mInternetConnectionObservers.remove(this)
        if (mPreview != null && mPreview!!.mCameraSource != null) {
            mPreview!!.mCameraSource!!.stop()
        }
        log.info("AppData.orderStartedTime =0 onPause")
        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Check for camera permission
        if (requestCode == 101) {
            // An empty result, as when the request is interrupted, counts as denied. Without this
            // the loop would leave allGranted true.
            var allGranted = grantResults.isNotEmpty()
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }

            //We have the permission
            if (allGranted) {
                proceedAfterPermission()
                startCameraSource()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                val dlgAlert = AlertDialog.Builder(activity)
                dlgAlert.setTitle(LoginActivity.getStringResources().getString(R.string.grant_permission))
                dlgAlert.setMessage(LoginActivity.getStringResources().getString(R.string.permission_camera))
                dlgAlert.setPositiveButton(R.string.grant) { _, _ ->
                    Util.vibrateTouch()
                    Util.requestPermission(activity)
                }
                dlgAlert.setNegativeButton(R.string.cancel) { _, _ ->
                    Util.vibrateTouch()
                    mListener!!.itemBarcodeScanFragment()
                }
                dlgAlert.show()
            }
        }
    }

    override fun onResume() {
        // onResume runs on every return, so the contains check keeps a single registration.
        // onPause removes it again.
        AppData.mInternetConnectionObservers.apply {
            if (!this.contains(this@QuickOrderFragment)) {
                this.add(this@QuickOrderFragment)
            }
        }
        super.onResume()

        if (BuildConfig.FLAVOR.equals(Constants.FlavorType.REPOS_PLAY_STORE.description) || BuildConfig.FLAVOR.equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)) {
            val reviewActivity = reviewHelper.activity
            val reviewSettings = reviewHelper.settingsService as SettingsServiceImpl
            // The stored review state must be a numeric string, or parsing here throws.
            val reviewState: Int? = Integer.valueOf(reviewSettings.getValue("PREMIUM_REVIEW_STATE"))
            if (reviewState == 0) {
                if (ReviewHelper.getInstance(reviewActivity.applicationContext).sharedPreferences
                        .getBoolean("PREMIUM_START_STATE", false)
                ) {
                    // The start flag is cleared before the time check, so the grant or the review
                    // mark happens at most once per flag set.
                    val editor = ReviewHelper.getInstance(reviewActivity.applicationContext).editor
                    editor.putBoolean("PREMIUM_START_STATE", false)
                    editor.apply()
                    // The control time must be stored as a millisecond string, because elapsed is
                    // measured against currentTimeMillis.
                    val controlTime = reviewSettings.getValue("IS_PREMIUM_OBTAINED_CONTROL_TIME").toLong()
                    val elapsed = System.currentTimeMillis() - controlTime
                    // Premium is granted only when the user came back between 25 seconds and 10 minutes later
                    if (elapsed in 25000L..600000L) {
                        reviewSettings.insertOrUpdate("PREMIUM_IS_STATE", "1")
                        reviewSettings.insertOrUpdate("PREMIUM_REVIEW_STATE", "1")
                        reviewSettings.insertOrUpdate("PREMIUM_START_TIME", System.currentTimeMillis().toString())
                        Toast.makeText(
                            reviewActivity.applicationContext,
                            reviewActivity.getString(R.string.premium_start_message), Toast.LENGTH_LONG
                        ).show()
                        val bundle = Bundle()
                        bundle.putBoolean("state", true)
                        FirebaseAnalytics.getInstance(reviewActivity.applicationContext)
                            .logEvent("premium_active", bundle)
                        // Each successful grant raises the gift order limit by 100, for example
                        // 200 becomes 300. The new value is both stored in settings and applied to
                        // the in-memory constant.
                        val newLimit = Constants.ORDERSIZELIMITGIFT + 100L
                        reviewSettings.insertOrUpdate("ORDERSIZELIMITGIFT", newLimit.toString())
                        Constants.ORDERSIZELIMITGIFT = newLimit.toInt()
                    } else {
                        reviewSettings.insertOrUpdate("REVIEW_STATE", "1")
                        val bundle = Bundle()
                        bundle.putBoolean("state", false)
                        FirebaseAnalytics.getInstance(reviewActivity.applicationContext)
                            .logEvent("no_comment", bundle)
                    }
                }
            }
        }
        if (AppData.isScaleEnabled) {
            AppData.scaleHelper.init()
        }
        if (AppData.isScaleFirstInit) {
            log.info("Scale is in First init")
            val localRunning = requireContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningServices = localRunning
                .getRunningServices(Integer.MAX_VALUE)
            // getRunningServices lists only this app's own services on recent Android versions.
            // Finding SerialUsbService running means a bind from an earlier init is still active,
            // so it is released once and the first-init flag is cleared.
            for (service in runningServices) {
                if (SerialUsbService::class.java.name == service.service.className) {
                    log.info("SerialUsbService is running so UNBINDED")
                    AppData.scaleHelper.unBind()
                    AppData.isScaleFirstInit = false
                    scaleamount = ""
                    break
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super drops every entry in the bundle, so a recreated fragment gets no
        // saved values back.
        outState.clear()
    }

    /**
     * Called when a barcode is detected.
     */
    override fun onScanned(barcode: Barcode) {
        if (mListener != null) {
            if (activity != null) {
                // The insert touches views, so it is posted to the UI thread whatever thread
                // delivered the scan. Scans are ignored while detached or without a listener.
                requireActivity()!!.runOnUiThread(Runnable { barcodeScanInsert(barcode) })
            }
        }
    }

    /**
     * Called when multiple barcodes are detected.
     */
    override fun onScannedMultiple(barcodes: List<Barcode?>?) {
        if (mListener != null) {
            if (activity != null) {
                requireActivity()!!.runOnUiThread(Runnable {
                    barcodeScanInsertMultiple(
                        barcodes
                    )
                })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (AppData.isScaleEnabled) {
            log.info("Scale is ScaleEnabled")
            // The helper, the USB permission receiver and the observer registration are created
            // together and only once. A helper left from before is reused, and this fragment is
            // not registered as an observer again.
            if (AppData.scaleHelper == null) {
                log.info("scaleHelper is NULL")
                AppData.scaleHelper = ScaleHelper(activity)
                UsbPermissionReceiver(requireActivity())
                AppData.mScaleObserver.add(this)
            } else {
                log.info("scaleHelper is NOT NULL")
            }

            // init runs on every start and is paired with unBind in onStop.
            AppData.scaleHelper.init()
        }
    }

    override fun onStop() {
        super.onStop()
        if (AppData.isScaleEnabled) {
            log.info("isScaleEnabled -> scaleHelper.unBind() ")
            AppData.scaleHelper.unBind()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            mViewPager = view.findViewById(R.id.viewpager1)
            val pagerAdapter = OrderProductsPagerAdapter(childFragmentManager)
            adapter = pagerAdapter
            mViewPager.adapter = pagerAdapter
            val slidingTabLayout = view.findViewById<SlidingTabLayout>(R.id.sliding_tabs1)
            slidingTabLayout.setViewPager(mViewPager)
            slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int = Color.WHITE
            })
            mViewPager.addOnPageChangeListener(ViewPager.SimpleOnPageChangeListener())
        } catch (e: Throwable) {
            val message = "onViewCreated error. " + Util.getErrorAndShowMsg(e, activity)
            log.error(message)
        }
    }

    fun openCustomOrDefaultKeyboard() {
        // The custom keyboard first hides the system one. In portrait it also hides the confirm,
        // change and amount rows to free space.
        if (AppData.useDefaultAndroidKeyboard == false) {
            closeKeyboard(requireActivity())
            keyboard.visibility = View.VISIBLE
            if (isOrientationLandscape() == false) {
                llconfirmbtns.visibility = View.GONE
                llchanges.visibility = View.GONE
            }
            if (isOrientationLandscape() == false) {
                llAmountBePaidLayout.visibility = View.GONE
            }
        } else {
            val activity = requireActivity()
            val inputMethodManager =
                activity.getSystemService("input_method") as InputMethodManager
            // toggleSoftInput would close a keyboard that is already open, so it is only called
            // when none is shown.
            if (DoubleHelper.isKeyboardOpen(activity) == false) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            }
        }
    }

    fun openPocketOrderScreen() {
        log.info("QuickOrderFragment-> openPocketOrderScreen")
        if (isOrientationLandscape() == false) {
            controlViewPagerElements()

            if (isOrientationLandscape() == false) {
                llCustomerInfoGone.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox, MainApplication.appContext.getTheme()
                )
            } else {
                llCustomerInfoGone.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()
                )
            }

            llCustomerInfoGone.visibility = View.VISIBLE
            llCustomerInfoGone.tag = "Open"
            createLeftSideOrderSummary()
        } else {
            controlViewPagerElements()
            llCustomerInfoGone.visibility = View.VISIBLE
            llCustomerInfoGone.tag = "Open"
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        val logger = LoggerUtil(QuickOrderFragment::class.java)
        /**
         * This is shared by all instances and set in onViewCreated. Reading it before any view
         * exists throws, and the latest created view replaces any earlier one.
         */
        lateinit var mViewPager: QuickOrderViewPager
    }

}
