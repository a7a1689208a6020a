package com.fenmeria.activity.quickorder

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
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
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.OrderActionType
import com.fenmeria.model.Constants.OrderType
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker
import kotlin.ResultKt
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed,
    BarcodeGraphicTracker.BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver,
    ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {

    lateinit var llpaket1: LinearLayout
    lateinit var llpaket2: LinearLayout
    lateinit var llpaket3: LinearLayout
    lateinit var paket1: ImageView
    lateinit var paket2: ImageView
    lateinit var paket3: ImageView
    lateinit var btnPayPartial: Button
    lateinit var imgMultiScan: ImageButton
    lateinit var imgSingleScan: ImageButton
    lateinit var llMultiScan: LinearLayout
    lateinit var llSingleScan: LinearLayout

    lateinit var settingsService: SettingsService
    var order_action_type = OrderActionType.QUICK_ORDER.code

    fun setEventForOrderCount() {
        // The milestone branch runs when any of these flavor descriptions equals "reposPlay"; the
        // waiter check below is reached only when none of them does.
        if (FlavorType.REPOS.description.equals("reposPlay") || FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.BUPOS.description.equals("reposPlay") || FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay")) {
            val orderCount = (settingsService as SettingsServiceImpl).orderCount
            // Events fire only when the stored count is exactly 5, 70 or 100; any other count logs
            // nothing.
            if (orderCount == 5L) {
                val bundle = Bundle()
                bundle.putInt("orderCount", 5)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_5", bundle)
            } else if (orderCount == 70L) {
                val bundle2 = Bundle()
                bundle2.putInt("orderCount", 70)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_70", bundle2)
            } else if (orderCount == 100L) {
                val bundle3 = Bundle()
                bundle3.putLong("orderCount", 100)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_100", bundle3)
            }
        } else if (FlavorType.WAITER.description.equals("reposPlay")) {
            // Waiter orders use their own counter, and their event names end in "_w" so they stay
            // apart from the main milestones.
            val waiterOrderCount = (settingsService as SettingsServiceImpl).waiterOrderCount
            if (waiterOrderCount == 5L) {
                val bundle4 = Bundle()
                bundle4.putInt("orderCount", 5)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_5_w", bundle4)
            } else if (waiterOrderCount == 70L) {
                val bundle5 = Bundle()
                bundle5.putInt("orderCount", 70)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_70_w", bundle5)
            } else if (waiterOrderCount == 100L) {
                val bundle6 = Bundle()
                bundle6.putLong("orderCount", 100)
                FirebaseAnalytics.getInstance(requireContext()).logEvent("order_count_100_w", bundle6)
            }
        }
    }

    /**
     * Clears the shared AppData flag, so other code that reads isSingleScan sees multi-scan mode;
     * the four backgrounds only redraw the two toggle areas.
     */
    fun setMultiScan() {
        log.info("setMultiScan")
        AppData.isSingleScan = false
        llSingleScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.face_finder_icon_hide,
            ResultKt.get().theme
        )
        imgSingleScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.single_scan_btn_selected,
            ResultKt.get().theme
        )
        llMultiScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.face_finder_icon,
            ResultKt.get().theme
        )
        imgMultiScan.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.multi_scan_btn_deselected,
            ResultKt.get().theme
        )
    }

    /**
     * Selects the first package: marks it on, sets the order type to REST_POCKET_ORDER, closes the
     * pocket screen and clears customer details.
     */
    fun setScreenForAddressOrder() {
        // The surrounding borders are redrawn only in landscape; in portrait only the icons
        // change.
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }
        paket1.background = ContextCompat.getDrawable(requireContext(), R.drawable.add_btn_on)
        // For table quick orders and table additions, the second package keeps its current
        // background.
        if (order_action_type == OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == OrderActionType.TABLE_ORDER_ADD.code) {
        } else {
            paket2.background = ContextCompat.getDrawable(requireContext(), R.drawable.icon_two_off)
        }
        if (FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REPOS.description.equals("reposPlay") || FlavorType.WAITER.description.equals("reposPlay")) {
            paket3.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_pockect)
        } else {
            paket3.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.add_btn_off,
                ResultKt.get().theme
            )
        }
        AppData.orderType = OrderType.REST_POCKET_ORDER.code
        // With an empty cart this leaves the partial-pay button as it was; it is not disabled
        // here.
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.alpha = 1.0f
            btnPayPartial.isEnabled = true
        }
        // This runs after the cart check, so any action type other than QUICK_ORDER always ends
        // with partial pay disabled, even when the cart has items.
        if (order_action_type != OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }
        // Pocket mode is closed and its flag cleared before the customer details are wiped.
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
        cleanCustomerInfos()
        log.info("QuickOrderFragment-> Paket1 Selected")
    }

    /**
     * Selects the second package and sets ONLINE_ORDER, but only for the flavors listed in the two
     * branches; for any other flavor only the landscape borders change.
     */
    fun setScreenForOnlineOrder() {
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
        }
        if (FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REPOS.description.equals("reposPlay") || FlavorType.WAITER.description.equals("reposPlay")) {
            try {
                paket1.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.add_btn_off
                )
                paket2.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.icon_two_selected
                )
                paket3.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_pockect
                )
                // The order type is set after all three drawables load, so if loading throws, the
                // catch leaves the previous order type in place.
                AppData.orderType = OrderType.ONLINE_ORDER.code
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        } else {
            if (FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || FlavorType.REMOTE.description.equals(
                    "reposPlay"
                ) || FlavorType.BUPOS.description.equals("reposPlay")
            ) {
                try {
                    paket1.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.add_btn_off
                    )
                    paket2.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_two_selected
                    )
                    // Unlike the first branch, the third package shows as plain off here rather
                    // than as the pocket icon.
                    paket3.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.add_btn_off,
                        ResultKt.get().theme
                    )
                    AppData.orderType = OrderType.ONLINE_ORDER.code
                    log.info("QuickOrderFragment-> Paket2 Selected")
                } catch (th2: Throwable) {
                    th2.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field so Java callers can reach the shared logger directly.
         */
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }
}
