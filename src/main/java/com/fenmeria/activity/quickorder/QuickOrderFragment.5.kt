package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.TableService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import java.util.ArrayList

import kotlin.ExceptionsKt
import kotlin.ResultKt

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class QuickOrderFragment :
    Fragment(),
    CashOrderProductObserver,
    IOnBackPressed,
    BarcodeGraphicTrackerListener,
    CashKeyboardObserver,
    CashOrderProductNoPropObserver,
    ScaleObserver,
    View.OnClickListener,
    CashPartialObserver,
    PrinterObserver,
    CloudSyncObserver,
    InternetConnectionObserver
    {
    lateinit var tableService: TableService
    // The buttons in this list are restyled by clearButton only outside landscape. Those in
    // buttons are restyled in every orientation.
    val buttonsOS: ArrayList<Button> = ArrayList()
    val buttons: ArrayList<Button> = ArrayList()
    var tableId: Long = 0
    var useFlash: Boolean = false
    // Defaults to the quick order code and is copied into OrderData.action.
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    lateinit var tvCashPaymentAmount: EditText
    // Copied into OrderData.courier, and may be null.
    var pocketMessenger: String? = null
    var quickOrderSummaryAdapter: QuickOrderSummaryAdapter? = null //left side
    lateinit var llGuestNumber: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llTotalPayment: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llCustomerInfoGone: LinearLayout
    lateinit var orderSummaryDraggedView: LinearLayout
    lateinit var imgup: ImageView
    lateinit var llCustomerInfo: RelativeLayout
    lateinit var llmealInformations: LinearLayout
    lateinit var transition_screen_ll: LinearLayout
    lateinit var txtOrderNote: EditText
    lateinit var btnSpecial: Button
    lateinit var btnDot: Button
    lateinit var btnSpecialOS: Button
    lateinit var btnDotOS: Button
    lateinit var llPaymentInfo: LinearLayout
    lateinit var txtPersonCount: EditText
    // Nullable, and createLeftSideOrderSummary does nothing unless both this and
    // llAddMealButtonsOS are set.
    var llListOrderSummary: RelativeLayout? = null
    var llAddMealButtonsOS: LinearLayout? = null
    lateinit var llFlash: LinearLayout
    lateinit var imgFlash: ImageButton
    lateinit var llconfirmbtns: LinearLayout
    lateinit var llchanges: LinearLayout
    lateinit var keyboard: MyKeyboard
    lateinit var llAmountBePaidLayout: LinearLayout
    lateinit var llDragOrderSummary: LinearLayout
    // A value of -1 stops getOrderData from looking up a table.
    var tableHistoryId: Long = 0
    var updatedOrderId: Long = 0
    var remainingAmoountPartial = 0.0
    var cashPaymentAmountPartial = 0.0
    var creditPaymentAmountPartial = 0.0
    var ticketPaymentAmountPartial = 0.0

    // Resets every selectable button to the unselected white style and login text color.
    fun clearButton() {
        log.info("QuickOrderFragment-> clearButton")
        for (button in buttons) {
            button.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
            button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        // The portrait-only button set, btnSpecialOS and btnDotOS are restyled only outside
        // landscape.
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                button.background =
                    ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
                button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }

            btnSpecialOS.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
            btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            btnDotOS.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
            btnDotOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        btnSpecial.background =
            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
        btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        btnDot.background =
            ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, ResultKt.get().theme)
        btnDot.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // Renumbers the cart so each item's position equals its current index in
        // ORDER_CART_ITEM_LIST. For example, three items get 0, 1 and 2.
        for (i in AppData.ORDER_CART_ITEM_LIST.indices) {
            AppData.ORDER_CART_ITEM_LIST[i].position = i
        }
    }

    // With the custom keyboard, this hides it and clears focus from the payment amount field. In
    // portrait it also shows the amount-to-pay layout and the confirm and change rows again. With
    // the default Android keyboard, the system keyboard is closed instead.
    fun closeCustomOrDefaultKeyboard() {
        if (!AppData.useDefaultAndroidKeyboard) {
            if (!isOrientationLandscape()) {
                llAmountBePaidLayout.visibility = LinearLayout.VISIBLE
            }
            keyboard.visibility = LinearLayout.GONE
            tvCashPaymentAmount.clearFocus()
            if (!isOrientationLandscape()) {
                llconfirmbtns.visibility = View.VISIBLE
                llchanges.visibility = View.VISIBLE
            }
        } else {
            ExceptionsKt.closeKeyboard(requireActivity())
        }
    }

    fun closePocketOrderScreen() {
        log.info("QuickOrderFragment-> closePocketOrderScreen")
            controlViewPagerElements()
               llCustomerInfoGone.tag = "Closed"
    }

    // The "Closed" tag records the panel state alongside hiding it, with the same effect in either
    // orientation.
    fun controlViewPagerElements() {
        log.info("QuickOrderFragment-> controlViewPagerElements")
        if (!isOrientationLandscape()) {
            llCustomerInfoGone.tag = "Closed"
            llCustomerInfoGone.visibility = View.GONE
        } else {
            llCustomerInfoGone.tag = "Closed"
            llCustomerInfoGone.visibility = View.GONE
        }
    }

    // This runs in portrait only, and only when both nullable containers exist. Both have width 0,
    // so the weights alone split the row. Weight 2.5 against 0 gives the whole width to the
    // summary list and none to the add-meal buttons. The adapter is then refreshed.
    fun createLeftSideOrderSummary() {
        if (!isOrientationLandscape()) {
            if (llListOrderSummary != null && llAddMealButtonsOS != null) {
                llListOrderSummary!!.layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.5f)
                llAddMealButtonsOS!!.layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f)
                quickOrderSummaryAdapter?.notifyDataSetChanged()
            }
        }
    }

    // Collapses the order summary. The dragged view gets a fixed height from the _61sdp dimension.
    // The other rows share the rest by weights 9.25, 1, 1 and 1. That gives llCustomerInfo
    // 9.25/12.25, about 75%, of the leftover height.
    fun createSlidingDragViewClosed() {
        imgup.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.above_arrow_70px, ResultKt.get().theme)
        orderSummaryDraggedView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LoginActivity.getStringResources().getDimension(
                    R.dimen._61sdp
                ).toInt()
            )
        llCustomerInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9.25f)
        transition_screen_ll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        llmealInformations.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
    }

    // Spreads the row weights of the payment header by which of the discount, guest and tax lines are shown.
    fun createTabletPaymentScreenTop() {
        // Each branch matches one mix of VISIBLE and INVISIBLE for the discount, guest and tax
        // rows. If any of the three is GONE, no branch matches and the weights stay as they were.
        // Every row gets height 0, so its weight alone sets its share. A hidden row gets weight 0,
        // which removes the space INVISIBLE would otherwise keep. With all three shown, the
        // weights are 2+2+2+2+1 = 9, so the guest row gets 1/9 of the height.
        if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.VISIBLE && llGuestNumber.visibility == View.INVISIBLE && llTaxLine.visibility == View.VISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        } else if (llDiscountLine.visibility == View.INVISIBLE && llGuestNumber.visibility == View.VISIBLE && llTaxLine.visibility == View.INVISIBLE) {
            llDiscountLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llTotalPayment.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4f)
            llTaxLine.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
            llPaymentInfo.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f)
            llGuestNumber.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        }
    }

    // Builds an OrderData snapshot from the screen and shared state. An empty note is stored as
    // null, not as an empty string.
    fun getOrderData(): OrderData {
        val data = OrderData()
        if (txtOrderNote.text.toString() != "") {
            data.note = txtOrderNote.text.toString()
        } else {
            data.note = null
        }
        data.cashPaymentAmount = cashPaymentAmount
        data.creditPaymentAmount = creditPaymentAmount
        data.remainingAmoount = remainingAmount
        data.ticketPaymentAmount = ticketPaymentAmount
        data.cashPaymentAmountPartial = cashPaymentAmountPartial
        data.creditPaymentAmountPartial = creditPaymentAmountPartial
        data.remainingAmountPartial = remainingAmoountPartial
        data.ticketPaymentAmountPartial = ticketPaymentAmountPartial
        data.action = order_action_type
        val hasShownSubscriptionWarning = AppData.hasShownSubscriptionWarning
        data.courier = pocketMessenger
        data.updatedOrderId = updatedOrderId
        if (txtPersonCount.text.toString() != "") {
            txtPersonCount.text.toString().toInt()
        }
        // A positive partialprice means a partial payment. The discount is then dropped and tax is
        // worked out on partialprice. Otherwise the discount is kept and tax is worked out on the
        // full price. AppData.tax is read straight after calculateTaxAmount runs on the chosen
        // price.
        if (AppData.partialprice > 0) {
            data.discount = null
            calculateTaxAmount(AppData.partialprice)
            data.tax = AppData.tax
        } else {
            data.discount = AppData.discount
            calculateTaxAmount(AppData.price)
            data.tax = AppData.tax
        }
        // A table is attached only for table orders whose history id is not -1. The history row is
        // looked up first, and its table id then selects the table.
        if (tableHistoryId != -1L && AppData.orderType == Constants.OrderType.TABLE_ORDER.code) {
            val tableHistory = tableService.getTableHistoryWithHID(tableHistoryId)
            data.table = tableService.getTable(tableHistory.getTableId())
        }
        return data
    }

    // Styles the flash control from AppData.isFlashOpen, with a yellow background and white bolt
    // when on and gray with a black bolt when off. It then copies the flag into useFlash.
    fun initFlash() {
        log.info("initFlash")
        if (AppData.isFlashOpen) {
            llFlash.background =
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(), R.drawable.yellow_rectangle_with_corners_summary_big, ResultKt.get().theme
                )
            imgFlash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_bolt, ResultKt.get().theme)
        } else {
            llFlash.background =
                ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.gray_rectangle_with_corners_summary_big, ResultKt.get().theme)
            imgFlash.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.black_bolt, ResultKt.get().theme)
        }
        useFlash = AppData.isFlashOpen
    }

    // These full payment amounts belong to the companion, so every instance shares them and they
    // outlive any one fragment. The partial amounts are per-instance fields instead. getOrderData
    // reads both kinds.
    companion object {
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        var remainingAmount = 0.0
        var cashPaymentAmount = 0.0
        var creditPaymentAmount = 0.0
        var ticketPaymentAmount = 0.0
    }

}
