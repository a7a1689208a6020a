package com.fenmeria.activity.quickorder

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.android.billingclient.api.zzcv
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.WaiterUserActivityHandler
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
import com.fenmeria.model.MealCategory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.ReviewHelper
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.barcodeScanner.camera.CameraSource
import com.fenmeria.util.barcodeScanner.camera.CameraSourcePreview
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.grpc.okhttp.OkHttpFrameLogger
import java.util.concurrent.atomic.AtomicReference
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every view field is lateinit, so reading one before it is bound throws
 * UninitializedPropertyAccessException. The fragment implements the observer interfaces itself, so
 * it receives their callbacks directly.
 */
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTrackerListener, CashKeyboardObserver,
    CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver, InternetConnectionObserver {
    lateinit var quickOrderPresenter: zzcv
    lateinit var quickOrderCartPresenter: OkHttpFrameLogger
    lateinit var addressdesc: TextView
    lateinit var name: TextView
    lateinit var phone: TextView
    lateinit var address: TextView
    lateinit var llCustomerInfo: RelativeLayout
    lateinit var llCustomerInfoGone: LinearLayout
    var permissionStatus: SharedPreferences? = null
    lateinit var llPersonCount: LinearLayout
    lateinit var llTimer: LinearLayout
    lateinit var llTimerIcon: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llCashPayment: LinearLayout
    lateinit var llCreditPayment: LinearLayout
    lateinit var llMealPlug: LinearLayout

    lateinit var mGraphicOverlay: GraphicOverlay
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var mPreview: CameraSourcePreview
    lateinit var mCameraSource : CameraSource
    lateinit var imgScan : ImageView
    lateinit var imgScale : ImageView
    lateinit var imgup : ImageView
    lateinit var imgContainer : LinearLayout
    lateinit var ordertypeImages: LinearLayout
    lateinit var paket1: ImageView
    lateinit var paket2: ImageView
    lateinit var paket3: ImageView
    lateinit var llpaket1 : LinearLayout
    lateinit var llpaket2 : LinearLayout
    lateinit var llpaket3 : LinearLayout
    lateinit var txtKurye : TextView
    lateinit var llimgcourier : LinearLayout
    lateinit var imgcourier : ImageButton
    lateinit var kurye : User

    lateinit var llx: RelativeLayout
    lateinit var mListener: QuickOrderFragmentListener
    lateinit var keyboard : MyKeyboard
    lateinit var llGuestNumber: LinearLayout
    lateinit var txtPersonCount: EditText
    lateinit var btnIncreasePeopleCount: ImageButton
    lateinit var btnDecreasePeopleCount: ImageButton

    lateinit var btnAdd0OS: Button
    lateinit var btnAdd1OS: Button
    lateinit var btnAdd2OS: Button
    lateinit var btnAdd3OS: Button
    lateinit var btnAdd4OS: Button
    lateinit var btnAdd5OS: Button
    lateinit var btnAdd6OS: Button
    lateinit var btnAdd7OS: Button
    lateinit var btnAdd8OS: Button
    lateinit var btnAdd9OS: Button
    lateinit var btnCancel: Button
    lateinit var btnCancelOrderSummary: Button
    lateinit var btnCashPayment: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    lateinit var btnCompleteOrder: Button
    lateinit var btnCreditPayment: ImageView
    lateinit var btnCreditPaymentPartial: ImageView
    lateinit var btnDiscount: Button
    lateinit var btnDot: Button
    lateinit var btnDotOS: Button
    lateinit var btnFastPay: Button
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnMealPlugPaymentPartial: ImageView
    lateinit var btnOrderComplete: Button
    lateinit var btnPayPartial: Button
    lateinit var btnSaleTax: Button
    lateinit var btnSpecial: Button
    lateinit var btnSpecialOS: Button
    lateinit var btnThreeDots: LinearLayout
    lateinit var btn_print: Button
    lateinit var btn_print_kitchen: Button
    lateinit var btnaddMoney: Button
    lateinit var btnbackPaymentScreen: Button
    lateinit var edtSearch: EditText
    lateinit var fabaddStack: FloatingActionButton
    var fbdX = 0f
    var fbdY = 0f
    lateinit var fbtnOnlineOptions: FloatingActionButton
    lateinit var imgBtnBack: Button
    lateinit var imgBtnChangeView: ImageButton
    lateinit var imgBtnPayment: Button
    lateinit var imgCancelTax: ImageView
    lateinit var imgFlash: ImageButton
    lateinit var imgMultiScan: ImageButton
    lateinit var imgScannerBack: ImageButton
    lateinit var imgSearchCancel: ImageView
    lateinit var imgSingleScan: ImageButton
    lateinit var imgbarcodescan: ImageView
    lateinit var imgdelete: ImageView
    lateinit var imgedit: ImageView
    lateinit var imggetstack: ImageButton
    lateinit var imgpersonadd: ImageButton
    lateinit var imgpersondelete: ImageButton
    var lastButtonClickTime = 0L
    lateinit var listsummary: ListView
    lateinit var llAddMealButtonsOS: LinearLayout
    lateinit var llAmountBePaidLayout: LinearLayout
    lateinit var llBarcodeScanner: LinearLayout
    lateinit var llCash: LinearLayout
    lateinit var llCashPartial: LinearLayout
    lateinit var llCashPaymentPartial: LinearLayout
    lateinit var llCategoryTab: LinearLayout
    lateinit var llChangePayment: LinearLayout
    lateinit var llChangePaymentPartial: LinearLayout
    lateinit var llCreditPaymentPartial: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llDragOrderSummary: LinearLayout
    lateinit var llFlash: LinearLayout
    lateinit var llFlashMain: LinearLayout
    lateinit var llListOrderSummary: RelativeLayout
    lateinit var llListViewOrderSummary: RelativeLayout
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llMultiScan: LinearLayout
    lateinit var llRemainPaymentPartial: LinearLayout
    lateinit var llScannerBack: LinearLayout
    lateinit var llScannerBackIcon: LinearLayout
    lateinit var llSingleScan: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llTicketPaymentPartial: LinearLayout
    lateinit var llTotalPayment: LinearLayout
    lateinit var llbtnFastPay: LinearLayout
    lateinit var llcardOrList: LinearLayout
    lateinit var llchanges: LinearLayout
    lateinit var llconfirmbtns: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var llcreditPartial: LinearLayout
    lateinit var lldelete: LinearLayout
    lateinit var lledit: LinearLayout
    lateinit var llgetstack: LinearLayout
    lateinit var llmealInformations: LinearLayout
    lateinit var llorderTypes: LinearLayout
    lateinit var llpartial: LinearLayout
    lateinit var llpersonadd: LinearLayout
    lateinit var llpersondelete: LinearLayout
    lateinit var llpos1: RelativeLayout
    lateinit var llpos2: RelativeLayout
    lateinit var llpos3: LinearLayout
    lateinit var llpos4: LinearLayout
    lateinit var llslide: LinearLayout
    lateinit var partialPaymentAdapter: PartialPaymentAdapter
    lateinit var partiallistview: ListView
    var pocketMessenger: String? = null
    lateinit var progressDialog: ProgressDialog
    lateinit var searchImg: ImageView
    lateinit var tableBtnView: LinearLayout
    lateinit var title: TextView
    lateinit var totalPerCount: TextView
    lateinit var transition_screen_ll: LinearLayout
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvChangePayment: TextView
    lateinit var tvChangePaymentPartial: TextView
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvDiscount: TextView
    lateinit var tvMidSum: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvRemainPaymentPartial: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvTotalPaymentPartial: TextView
    lateinit var tvtotal: TextView
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    lateinit var txtNumberOfCustomers: TextView
    lateinit var txtOrderNote: EditText
    lateinit var txtOrderSummary: TextView
    lateinit var txtOrderTypeInfo: TextView
    lateinit var txtTicketPayment: TextView
    lateinit var txtTicketPaymentPartial: TextView
    lateinit var txtTicketSeperator: TextView
    lateinit var txt_meal_name: TextView
    lateinit var txt_meal_price: TextView
    lateinit var txt_meal_quantity: TextView
    lateinit var txtbarcodeTimer: TextView
    lateinit var txtstackcount: TextView

    // STATIC VARIABLES
    companion object {
        lateinit var mViewPager: QuickOrderViewPager
        @JvmField
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        @JvmField
        val logger = LoggerUtil(QuickOrderFragment::class.java)
        /**
         * These payment totals live in the companion, so every instance shares them and they
         * outlast any single fragment. Nothing here resets them between orders.
         */
        @JvmField
        var remainingAmount = 0.00
        @JvmField
        var cashPaymentAmount = 0.00
        @JvmField
        var creditPaymentAmount = 0.00
        @JvmField
        var ticketPaymentAmount = 0.00

        @JvmStatic
        fun isOrientationLandscape(): Boolean {
            return ScreenOrientationManager.isScreenSetForTablet
        }

        @JvmStatic
        fun newInstance(type: Int, orderType: Int, tableId: Long, updatedOrderId: Long): QuickOrderFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("orderType", orderType)
            args.putLong("tableId", tableId)
            args.putLong("updatedOrderId", updatedOrderId)
            val fragment = QuickOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var orderSummaryDraggedView: LinearLayout
    var finalUpdatedOrderType = 0
    lateinit var scaleamount : String
    var quickOrderSummaryAdapter: QuickOrderSummaryAdapter? = null

    lateinit var llPaymentInfo: LinearLayout
    lateinit var llTicketPayment: LinearLayout

    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var propertyService: PropertyService
    lateinit var orderService: OrderService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var reviewHelper: ReviewHelper

    val mTabs = ArrayList<MealCategory>()
    lateinit var adapter : OrderProductsPagerAdapter

    var useFlash = false
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    /**
     * One order object is built per fragment instance, and this reference never changes, though
     * its contents may.
     */
    val order: Order = OrderBuilder().build()

    init {
        PocketOrder()
    }

    val buttons = ArrayList<Button>()
    val buttonsOS = ArrayList<Button>()
    val specialButtonString = ArrayList<String>()
    var tableId = -1L
    var tableHistoryId = -1L
    var tagTableOrder = "Table"
    var updatedOrderId = -1L
    var pocketOrderCustomerId = 0L
    /**
     * The partial amounts are per instance, unlike the full payment totals in the companion, so
     * each fragment starts them at 0.0.
     */
    var pocketOrderCustomerAddressId = 0L
    var remainingAmoountPartial = 0.0
    var cashPaymentAmountPartial = 0.0
    var creditPaymentAmountPartial = 0.0
    var ticketPaymentAmountPartial = 0.0
    var previousTextLength = 0
    var isKeyboardOpen = false
    var barcode = ""

    init {
        AtomicReference<Any>()
        AtomicReference<Any>()
    }

    /**
     * The handler holds a reference to this fragment from construction onward.
     */
    val handler = WaiterUserActivityHandler(this, 11)

    // Reads the integer and decimal parts of a payment amount and refreshes the total, change and remaining views.
    private fun checkTextChangeListener(amountText: EditText, decimalText: EditText, paymentType: Int,
                                        totalView: TextView, changeView: TextView, remainView: TextView) {
        var amount = amountText.text.toString().replace("E", "")
        var decimal = decimalText.text.toString().replace("E", "")
        // Empty fields count as zero. "00" plus "00" gives "0000", which parses to 0.0, so
        // clearing a field resets that payment instead of keeping its old value.
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        // A single decimal digit is read as tenths. "5" becomes "50", so 12 and 5 give 12.50
        // rather than 12.05.
        if (decimal.length == 1) {
            decimal += "0"
        }
        amount = amount.replace("\\D".toRegex(), "")
        decimal = decimal.replace("\\D".toRegex(), "")
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            // Three decimal digits mean thousandths. "12" and "345" join to "12345", and dividing
            // by 1000 gives 12.345. Any other length divides by 100, so "12" and "50" give 12.50.
            if (decimal.length == 3) {
                // Only the amount for the given type changes (1 cash, 2 credit, 3 ticket). The
                // other two keep their earlier values, and all three are summed below. Any other
                // type leaves every amount as it was.
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmount = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmount = digits.toDouble() / 100.0
                    2 -> creditPaymentAmount = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmount = digits.toDouble() / 100.0
                }
            }
        }
        // The amount due is price minus discount plus tax, rounded to four decimals, minus
        // everything paid so far. For example, 10.00 − 1.00 + 0.50 = 9.50; with 10.00 paid in cash
        // the result is −0.50.
        val remaining = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 -
                (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        remainingAmount = remaining
        // A negative remainder is change owed. A remainder of −0.50 shows 0.50 as change and a
        // dash for remaining.
        if (remaining < 0.0) {
            changeView.text = "${Util.formatPriceWithCurrencySymbol(-remainingAmount)}"
            remainView.text = "-"
            checkTabletPaymentScreenBotNoRemain()
        } else if (remaining == 0.0) {
            remainView.text = "-"
            changeView.text = "-"
            checkTabletPaymentScreenBotNoChange()
        } else {
            remainView.text = "${Util.formatPriceWithCurrencySymbol(remainingAmount)}"
            changeView.text = "-"
            checkTabletPaymentScreenBotNoChange()
        }
        totalView.text = "${Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)}"
    }

    // Same as checkTextChangeListener, for the partial payment screen.
    private fun checkTextChangeListenerPartial(amountText: EditText, decimalText: EditText, paymentType: Int,
                                               totalView: TextView, changeView: TextView, remainView: TextView) {
        var amount = amountText.text.toString()
        var decimal = decimalText.text.toString()
        if (amount.isEmpty()) {
            amount = "00"
        }
        if (decimal.isEmpty()) {
            decimal = "00"
        }
        if (decimal.length == 1) {
            decimal += "0"
        }
        val digits = replaceNonstandardDigits(amount) + replaceNonstandardDigits(decimal)
        if (digits.isNotEmpty()) {
            if (decimal.length == 3) {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 1000.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 1000.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 1000.0
                }
            } else {
                when (paymentType) {
                    1 -> cashPaymentAmountPartial = digits.toDouble() / 100.0
                    2 -> creditPaymentAmountPartial = digits.toDouble() / 100.0
                    3 -> ticketPaymentAmountPartial = digits.toDouble() / 100.0
                }
            }
        }
        // This runs before AppData.taxAmount is read in the next statement, so the remainder uses
        // whatever this call sets for the partial price.
        calculateTaxAmount(AppData.partialprice)
        // Unlike the full payment screen, this total is not rounded and takes no discount: it is
        // partial price plus tax minus the three partial amounts.
        val remaining = AppData.partialprice + AppData.taxAmount -
                (cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
        remainingAmoountPartial = remaining
        if (remaining < 0.0) {
            changeView.text = Util.formatPriceWithCurrencySymbol(-remaining)
            remainView.text = "-"
            // With height 0, weight 1 gives the change row all spare height and weight 0 collapses
            // the remaining row. The other two branches give the space to the remaining row
            // instead.
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
        } else if (remaining == 0.0) {
            remainView.text = "-"
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        } else {
            remainView.text = Util.formatPriceWithCurrencySymbol(remaining)
            changeView.text = "-"
            llChangePaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
            llRemainPaymentPartial.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        }
        totalView.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmountPartial + creditPaymentAmountPartial + ticketPaymentAmountPartial)
    }

    private fun createLeftSideOrderSummaryWithNumerator() {
        // This applies to the non-tablet layout only. Weights 2 and 0.5 give the summary list 80%
        // of the width and the add buttons 20% (2 / 2.5 and 0.5 / 2.5).
        if (!isOrientationLandscape()) {
            llListOrderSummary.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f)
            llAddMealButtonsOS.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f)
        }
        // The adapter is nullable; while it is still null the refresh is skipped.
        quickOrderSummaryAdapter?.notifyDataSetChanged()
    }

    private fun createSlidingDragViewOpened() {
        // The drag handle keeps a fixed height from the _41sdp dimension, while the views below
        // share the rest by weight.
        orderSummaryDraggedView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LoginActivity.getStringResources().getDimension(R.dimen._41sdp).toInt())
        // Height 0 with weight 0 hides the meal details, so the summary list takes all the
        // weighted space.
        llmealInformations.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f)
        llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)
        imgup.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), 2131231095, MainApplication.appContext.theme)
    }
}
