package com.fenmeria.activity.quickorder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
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
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderService
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Order screen: arranges the layouts and icons for the quick, table, pocket and rest order types.
open class QuickOrderFragment : Fragment(),
    CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTrackerListener, CashKeyboardObserver,
    CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener,
    CashPartialObserver, PrinterObserver, CloudSyncObserver, InternetConnectionObserver {

    lateinit var btnPayPartial: Button
    lateinit var imgBtnBack: Button
    lateinit var imgBtnPayment: Button
    lateinit var llListViewOrderSummary: RelativeLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llbtnFastPay: LinearLayout
    lateinit var llorderTypes: LinearLayout
    lateinit var llpos1: RelativeLayout
    lateinit var llpos2: RelativeLayout
    lateinit var llpos3: LinearLayout
    lateinit var ordertypeImages: LinearLayout
    lateinit var txtOrderTypeInfo: TextView

    lateinit var txtPersonCount: EditText
    lateinit var txtOrderNote: EditText

    lateinit var paket1: ImageView
    lateinit var paket2: ImageView
    lateinit var paket3: ImageView

    lateinit var llpaket1: LinearLayout
    lateinit var llpaket2: LinearLayout
    lateinit var llpaket3: LinearLayout
    lateinit var tableBtnView: LinearLayout

    lateinit var orderService: OrderService
    lateinit var tableService: TableService

    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    /**
     * Built once per fragment instance; the reference never changes, though its contents may.
     */
    val order: Order = OrderBuilder().build()
    var tableId: Long = 0
    var tagTableOrder: String? = null

    /**
     * Sets up the screen for order_action_type. Table actions show the person count and load the
     * table's saved order. Online and package updates hide the order type controls. Every other
     * action shows the order type icons, with the layout picked by the first flavor whose
     * description equals "reposPlay".
     */
    fun setScreenForOrderTypeView() {
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            showTableView()
            AppData.fragmentPos = 1001

            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.VISIBLE
            var tabOrder: Order? = null
            val table: TableModel? = tableService.getTable(tableId)
            // Only ReposException is caught. If loading items or edit history throws, tabOrder
            // keeps the order already read; if getOrder throws, tabOrder stays null and the count
            // falls back to AppData.personCount.
            try {
                tabOrder = orderService.getOrder(table!!.orderId!!)
                if (tabOrder != null) {
                    tabOrder.orderItemList = orderService.getOrderItemListByOrderId(tabOrder.id)
                    tabOrder.editHistoryList = orderService.getOrderEditHistoryList(tabOrder)
                }
            } catch (e: ReposException) {
                e.printStackTrace()
            }
            if (tabOrder != null) {
                txtPersonCount.setText(tabOrder.personCount.toString())
                // Copies the table order's person count into AppData.personCount so the shared
                // value matches the loaded table.
                AppData.personCount = tabOrder.personCount!!
            } else {
                txtPersonCount.setText(AppData.personCount.toString())
            }
            if (!isOrientationLandscape()) {
                // INVISIBLE alone still keeps the fast pay slot's space; the zero width and zero
                // weight below are what give that space to the back, payment and note views.
                llbtnFastPay.visibility = View.INVISIBLE

                // In portrait the back and payment buttons share the row at weight 4.5 each, the
                // note gets 6.0 and fast pay 0. That makes back and payment 30% each and the note
                // 40% of the row.
                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                // The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams.
                // Margins must be set after the new params are assigned, since a fresh params
                // object starts with zero margins; reassigning makes the view lay out again.
                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                // setMargins takes raw pixels, so the 10-pixel gap looks narrower on denser
                // screens.
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else if (order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            showTableView()
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.GONE
            txtOrderTypeInfo.visibility = View.GONE
            if (!isOrientationLandscape()) {
                llbtnFastPay.visibility = View.INVISIBLE

                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else if (order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
            showTableView()
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.GONE
            txtOrderTypeInfo.visibility = View.GONE

            if (!isOrientationLandscape()) {
                llbtnFastPay.visibility = View.INVISIBLE

                var params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnBack.layoutParams = params

                var layoutParams: ViewGroup.MarginLayoutParams =
                    imgBtnBack.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnBack.layoutParams = layoutParams

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 4.5f
                )
                imgBtnPayment.layoutParams = params

                layoutParams =
                    imgBtnPayment.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(10, 0, 10, 10)
                imgBtnPayment.layoutParams = layoutParams

                // Setting order note in portrait screen

                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 0f
                )
                llbtnFastPay.layoutParams = params
                params = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 6.0f
                )
                txtOrderNote.layoutParams = params
                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(20, 20, 20, 20)
                txtOrderNote.layoutParams = layoutParams
            }
        } else {
            if (!isOrientationLandscape()) {
                // In portrait this only tags the screen; the landscape weights and visibility
                // below are skipped.
                tagTableOrder = "QuickOrder"
            } else {
                // Landscape columns get weights 1.1, 1.0 and 1.1. The summary list gets zero
                // height and weight 12 so it fills the vertical space left.
                var params: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.1f)
                llpos1.setLayoutParams(params)
                params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                llpos2.setLayoutParams(params)
                params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.1f)
                llpos3.setLayoutParams(params)
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 12.0f)
                llListViewOrderSummary.setLayoutParams(params)
                ordertypeImages.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                tableBtnView.visibility = View.GONE
            }

            // Each check compares a flavor constant's description to "reposPlay"; the first branch
            // whose constant matches wins.
            if (Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
            } else if (Constants.FlavorType.REMOTE.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                llpaket1.visibility = View.GONE
                llpaket2.visibility = View.GONE
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    2131231680,
                    LoginActivity.mInstance.theme
                )
                // With llpaket1 and llpaket2 gone, the row's weight total drops to 1 for the
                // remaining slot.
                llorderTypes.weightSum = 1f
                // The same params object goes to both txtOrderNote and ordertypeImages, so the
                // 5-pixel margins set below on txtOrderNote's params apply to ordertypeImages as
                // well.
                var layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 5f
                )
                txtOrderNote.layoutParams = layoutParams
                ordertypeImages.layoutParams = layoutParams

                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(5, 5, 5, 5)
                txtOrderNote.layoutParams = layoutParams
            } else if (Constants.FlavorType.WAITER.description == "reposPlay") {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
            } else {
                ordertypeImages.visibility = View.VISIBLE
                txtOrderTypeInfo.visibility = View.VISIBLE
                llPersonCount.visibility = View.GONE
                llpaket1.visibility = View.GONE
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    2131231680,
                    MainApplication.appContext.theme
                )
                // Only llpaket1 is hidden here, so the row's weight total is 2.
                llorderTypes.weightSum = 2f
                var layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 5f
                )
                txtOrderNote.layoutParams = layoutParams
                ordertypeImages.layoutParams = layoutParams
                layoutParams =
                    txtOrderNote.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(5, 5, 5, 5)
                txtOrderNote.layoutParams = layoutParams
            }
        }
    }

    /**
     * Selects the pocket order. In landscape llpaket2 gets the non-"flu" border and the others the
     * "flu" one. Order type, the partial pay state and the pocket screen change only when one of
     * the listed flavors matches.
     */
    fun setScreenForPocketOrder() {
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
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.WAITER.description == "reposPlay") {
            try {
                paket1.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
                paket2.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.pocketordericon)
                paket3.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ordericon)
                AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                // Partial payment is greyed out at alpha 0.5 and disabled while a pocket order is
                // selected.
                btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
                openPocketOrderScreen()
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REMOTE.description == "reposPlay" || Constants.FlavorType.BUPOS.description == "reposPlay") {
            try {
                paket1.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
                paket2.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.pocketordericon)
                paket3.background = ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.cigarette,
                    MainApplication.appContext.theme
                )
                AppData.orderType = Constants.OrderType.POCKET_ORDER.code
                btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
                openPocketOrderScreen()
                log.info("QuickOrderFragment-> Paket2 Selected")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Selects the rest order. In landscape llpaket3 gets the non-"flu" border. It clears customer
     * info, sets REST_ORDER, closes the pocket screen and clears AppData.isPocketOrderEnable.
     */
    fun setScreenForRestOrder() {
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket2.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
            )
            llpaket3.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_big
            )
        }
        paket1.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
        if (order_action_type != Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type != Constants.OrderActionType.TABLE_ORDER_ADD.code) paket2.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.table_order_icon)
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REPOS.description == "reposPlay" || Constants.FlavorType.WAITER.description == "reposPlay") {
            paket3.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.orders)
        } else {
            paket3.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                2131231680,
                MainApplication.appContext.theme
            )
        }
        cleanCustomerInfos()
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        // The order of these two checks matters: partial pay is enabled for a non-empty cart, then
        // disabled again for any action other than QUICK_ORDER. With an empty cart in QUICK_ORDER
        // the button keeps its previous state.
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.run { setAlpha(1.0f);setEnabled(true) }
        }
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.run { setAlpha(0.5f);setEnabled(false) }
        }
        // Closing the pocket screen and clearing the flag keeps AppData.isPocketOrderEnable
        // consistent with REST_ORDER.
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
        log.info("QuickOrderFragment-> Paket3 Selected")
    }

    /**
     * Table order update: in landscape none of the three slots gets the non-"flu" border. Order
     * type becomes TABLE_ORDER and any pocket order state is cleared.
     */
    fun setScreenForUpdateTableOrder() {
        log.info("QuickOrderFragment -> setScreenForUpdateTableOrder-> No Paket Selected")
        if (isOrientationLandscape()) {
            llpaket1.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_blue_checkbox_flu_big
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

        paket1.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.cigarette)
        paket2.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.table_order_icon)
        paket3.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.ordericon)

        cleanCustomerInfos()
        AppData.orderType = Constants.OrderType.TABLE_ORDER.code
        // Partial pay is only enabled here, never disabled, so with an empty cart it keeps
        // whatever state it had before.
        if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
            btnPayPartial.run { setAlpha(1.0f);setEnabled(true) }
        }
        closePocketOrderScreen()
        AppData.isPocketOrderEnable = false
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
    }
}
