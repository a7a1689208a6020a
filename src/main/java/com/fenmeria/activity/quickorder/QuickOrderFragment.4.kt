package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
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
import com.fenmeria.dao.CustomerDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import java.util.ArrayList

import org.slf4j.LoggerFactory

/**
 * Listens for cart, keyboard, scale, partial-payment, printer, cloud-sync and connectivity events,
 * and handles its own view clicks and barcode tracking.
 */
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTrackerListener,
    CashKeyboardObserver, CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver,
    PrinterObserver, CloudSyncObserver, InternetConnectionObserver {

    lateinit var imgContainer: LinearLayout
    lateinit var imgCancelTax: ImageView
    lateinit var totalPerCount: TextView
    /**
     * Defaults to a plain quick order. The table action codes change which buttons cleanOrder
     * disables.
     */
    var order_action_type: Int = Constants.OrderActionType.QUICK_ORDER.code
    lateinit var edtSearch: EditText
    lateinit var txtOrderNote: EditText
    lateinit var txtNumberOfCustomers: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var btnOrderComplete: Button
    lateinit var btnPayPartial: Button
    lateinit var txtOrderSummary: TextView
    lateinit var txtKurye: TextView
    lateinit var paket1: ImageView
    lateinit var paket2: ImageView
    lateinit var paket3: ImageView
    lateinit var imgBtnPayment: Button
    lateinit var tvTaxAmount: TextView
    lateinit var fabaddStack: FloatingActionButton
    var quickOrderSummaryAdapter: QuickOrderSummaryAdapter? = null //TODO kotlin adapter'e cevir

    /**
     * Zero means no pocket order customer is selected. cleanOrder resets both ids to this.
     */
    var pocketOrderCustomerId: Long = 0
    var pocketOrderCustomerAddressId: Long = 0
    var kurye: User? = null
    lateinit var customerService: CustomerService
    lateinit var btnFastPay: Button
    lateinit var btnCompleteOrder: Button
    lateinit var imgBtnBack: Button
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var llAddMealButtonsOS: LinearLayout
    lateinit var llChangePayment: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var llDragOrderSummary: LinearLayout
    lateinit var llGuestNumber: LinearLayout
    lateinit var llRemainPayment: LinearLayout
    lateinit var llTaxLine: LinearLayout
    lateinit var llmealInformations: LinearLayout
    lateinit var llx: RelativeLayout
    lateinit var phone: TextView
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvChangePayment: TextView
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvDiscount: TextView
    lateinit var tvMidSum: TextView
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvtotal: TextView

    fun cleanCustomerInfos() {
        log.info("QuickOrderFragment-> cleanCustomerInfos")
        // The first user with the courier role becomes the default courier. With none, courierid
        // is -1 and the label is blank.
        var listU: List<User> = userService.getUserList(Constants.RoleCode.COURIER.description)
        if (listU.isNotEmpty()) {
            kurye = listU[0]
            txtKurye.text = kurye!!.username
            AppData.courierid = kurye!!.id
        } else {
            txtKurye.text = ""
            AppData.courierid = -1
        }
        AppData.customer = null
        AppData.customerAddress = null
    }

    /**
     * Resets the cart, discount, tax, payments, customer and courier to a fresh order. It then
     * reloads customers and redraws the totals and layout for the current orientation.
     */
    fun cleanOrder() {
        log.info("QuickOrderFragment-> cleanOrder")
        edtSearch.hint = LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet)
        edtSearch.setText("")
        AppData.discount = null
        AppData.discountAmount = 0.0
        AppData.discountRef = ""
        AppData.discountPerc = 0.0
        cashPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        remainingAmount = 0.0
        AppData.personCount = 1
        tvCashPaymentAmount.setText("")
        txtOrderNote.setText("")
        tvCreditPaymentAmount.setText("")
        tvTicketPaymentAmount.setText("")
        tvCashPaymentAmountDecimal.setText("")
        tvCreditPaymentAmountDecimal.setText("")
        tvTicketPaymentAmountDecimal.setText("")
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        AppData.ORDER_CART_ITEM_LIST.clear()
        AppData.selectedItemFromCart = null
        AppData.selectedItemToAddCart = null
        AppData.price = 0.0
        // Must stay before the per-guest total below, which parses this text as the divisor.
        txtNumberOfCustomers.text = "1"
        AppData.taxAmount = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmounttoDB = 0.0

        if (isOrientationLandscape()) llx.clearFocus()

        clearButton()

        pocketOrderCustomerId = 0
        pocketOrderCustomerAddressId = 0
        fabaddStack.visibility = View.GONE
        btnCompleteOrder.isEnabled = false
        btnCompleteOrder.alpha = 0.5f

        if (!isOrientationLandscape()) {
            btnFastPay.isEnabled = false
            btnFastPay.alpha = 0.5f
        }
        btnPayPartial.isEnabled = false
        btnPayPartial.alpha = 0.5f

        // In the table order modes, the complete and payment buttons are also disabled until the
        // cart has items again.
        if ( order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
            || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = false
            btnOrderComplete.alpha = 0.5f

            if (!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = false
                imgBtnPayment.alpha = 0.5f
            }
        }

        if (!isOrientationLandscape()) createLeftSideOrderSummary()

        AppData.reverseListOrGrid = false
        tvCreditPaymentAmount.clearFocus()
        AppData.cashGridSize = 2
        AppData.lastClickedMealId = -1
        AppData.lastClickedMealType = -1

        // mViewPager is a companion lateinit, so this throws if it was never assigned.
        if (mViewPager.adapter != null) mViewPager.adapter!!.notifyDataSetChanged()

        quickOrderSummaryAdapter?.notifyDataSetChanged()

        log.info("AppData.orderStartedTime =0 cleanOrder")

        AppData.orderStartedTime = 0
        AppData.orderCompletedTime = 0
        AppData.statcurrentOrderTime = 0
        AppData.customer = null
        AppData.customerAddress = null
        kurye = null

        // Load all customers together with their addresses
        val customerDaoLogger = CustomerDaoImpl.logger
        customerDaoLogger.method("getCustomerList", "start", false)
        // Only reads are issued through this handle.
        val writableDatabase = AppData.dbHelper.writableDatabase
        val list = ArrayList<Customer>()
        try {
            writableDatabase.rawQuery("SELECT ID, NAME, PHONE, E_MAIL, NOTE ,COUNTRY_CODE , UID FROM CUSTOMERS", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndex("ID"))
                    val name = cursor.getString(cursor.getColumnIndex("NAME"))
                    val phoneNumber = cursor.getString(cursor.getColumnIndex("PHONE"))
                    val email = cursor.getString(cursor.getColumnIndex("E_MAIL"))
                    val note = cursor.getString(cursor.getColumnIndex("NOTE"))
                    val countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"))
                    val uid = cursor.getString(cursor.getColumnIndex("UID"))
                    val customer = Customer(id, name, phoneNumber, email, note, countryCode, uid)
                    customer.customerAddressList = CustomerDaoImpl.getCustomerAddressList(id)
                    list.add(customer)
                }
            }
        } catch (e: Throwable) {
            customerDaoLogger.recordException("getCustomerList", Util.getErrorMsg(e), e)
            // Rethrown after logging, so a failed customer query aborts the rest of cleanOrder.
            // The cart, payment and customer state cleared above stays cleared, but totals, tax
            // and layout are not refreshed.
            throw e
        }
        val list1: MutableList<String> = ArrayList()
        val phoneNumberListSearch: MutableList<String> = ArrayList()
        for (i in list.indices) {
            list1.add(list.get(i).name)
            // Customers without a phone number are left out of the phone search list but kept in
            // the name list.
            if (list[i].phone != null) {
                phoneNumberListSearch.add(list[i].phone)
            }
        }
        tvtotal.text = ("(" + LoginActivity.getStringResources().getString(R.string.Subtotal)
                + " : " + Util.FormatDecimal(AppData.price) + ")")
        tvTotalAccount.text = LoginActivity.getStringResources()
            .getString(R.string.Amount_to_Paid) + " : " + Util
            .formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        tvMidSum.text = (LoginActivity.getStringResources().getString(R.string.Total)
                + " : "
                + Util.FormatDecimal(AppData.price))
        // Divides by the guest count parsed from txtNumberOfCustomers. It was set to "1" above, so
        // the parse cannot hit an empty or zero value here.
        totalPerCount.text =(LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util
            .formatPriceWithCurrencySymbol((AppData.price - AppData.discountAmount
                + AppData.taxAmount) / Integer.parseInt(txtNumberOfCustomers.text.toString())))
        tvDiscount.text = (LoginActivity.getStringResources()
            .getString(R.string.Discount_Amount) + " " + Util
            .FormatDecimal(AppData.discountAmount))
        // Uses whatever sale tax was active before the reset. The label is refreshed again once
        // the default tax is reloaded.
        if (AppData.saleTax != null) {
            tvTaxAmount.text =(AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                AppData.taxAmounttoShow))
        }

        remainingAmount = 0.0
        // Total minus discount plus tax is rounded to four decimal places (x10000, round, /10000)
        // before the payments are subtracted. Right after the resets above, price, discount, tax
        // and all payments are 0, so this yields 0.0 and the middle branch runs.
        remainingAmount = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData
            .discountAmount + AppData.taxAmount) * 10000.0) / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)
        // A negative remainder means more was paid than owed, so the change row is shown instead
        // of the remaining row.
        if (remainingAmount < 0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
            tvRemainPayment.text = "-"

            checkTabletPaymentScreenBotNoRemain()

        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"

            checkTabletPaymentScreenBotNoChange()

        } else {
            tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(
                AppData.price - AppData
                    .discountAmount + AppData.taxAmount
            )
            tvChangePayment.text = "-"

            checkTabletPaymentScreenBotNoChange()
        }

        tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)

        txtOrderSummary.text = LoginActivity.getStringResources()
            .getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
        if (!isOrientationLandscape()) {
            llDiscountLine.visibility = View.INVISIBLE
            llGuestNumber.visibility = View.INVISIBLE

            createTabletPaymentScreenTop()

        }

        if (!isOrientationLandscape()) {
            llAddMealButtonsOS.background = LoginActivity.getStringResources().getDrawable(R.color.list_item_title)
            // Runs the back button's click handler as the last step of the portrait reset.
            imgBtnBack.performClick()
        }

        /**
         * reset sale tax
         */
        AppData.isSaleTaxCanceled = false
        AppData.saleTax = settingsService.defaultSaletax

        if (AppData.isSaleTaxEnable && AppData.isSaleTaxAutomatic) {
            llTaxLine.visibility = View.VISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.isSaleTaxSelected = true
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
            AppData.isSaleTaxSelected = false
        }

        // Repeats the earlier tax label update, because AppData.saleTax was replaced from settings
        // in between. The null check covers the case where no default sale tax is configured.
        if (AppData.saleTax != null) {
            tvTaxAmount.text =(AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.FormatDecimal(
                AppData.taxAmounttoShow))
        }

        if (AppData.isSaleTaxEnable && AppData.isSaleTaxDeletable) {
            imgCancelTax.visibility = View.VISIBLE
        } else {
            imgCancelTax.visibility = View.INVISIBLE
            // Zero width and zero weight collapse the cancel-tax icon container, and the larger
            // weight lets the tax text take the freed space.
            val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f)
            imgContainer.layoutParams = param

            val params = tvTaxAmount.layoutParams as LinearLayout.LayoutParams
            params.weight = 4f
            tvTaxAmount.layoutParams = params
        }

        setScreenForRestOrder()
    }

    /**
     * Change and remaining rows are mutually exclusive. This one shows remaining and hides change.
     */
    fun checkTabletPaymentScreenBotNoChange() {
        llChangePayment.visibility = View.GONE
        llRemainPayment.visibility = View.VISIBLE
    }

    /**
     * Shows change and hides remaining, for overpaid orders.
     */
    fun checkTabletPaymentScreenBotNoRemain() {
        llChangePayment.visibility = View.VISIBLE
        llRemainPayment.visibility = View.GONE
    }

    fun cleanOrderType() {
        log.info("QuickOrderFragment-> cleanOrderType")
        paket1.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_whitex3)
        paket2.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_yemeksepeti_grayx3)
        // The alternative third package drawable is used only when one of these flavor
        // descriptions equals "reposPlay". Otherwise the plain white drawable is used.
        if (Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")
            || Constants.FlavorType.REPOS.description.equals("reposPlay")
            || Constants.FlavorType.WAITER.description.equals("reposPlay")) {
            paket3.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_paket_trendyolx3)
        } else {
            paket3.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.ic_paket_whitex3, MainApplication.appContext.theme)
        }
    }

    /**
     * Collapses the meal information panel to zero height and weight and gives the order summary
     * weight 2, so the summary fills the space.
     */
    fun cleanPanelOrderInfo() {
        txtOrderSummary.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"

        var param: LinearLayout.LayoutParams

        param = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f)
        llmealInformations.layoutParams = param
        var param2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f)

        llDragOrderSummary.layoutParams = param2
    }

    /**
     * Payment amounts and the view pager live in the companion, so they are shared by every
     * instance of this fragment and outlive any single view.
     */
    companion object {
        lateinit var mViewPager: QuickOrderViewPager
        val log = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        val logger = LoggerUtil(QuickOrderFragment::class.java)

        var remainingAmount = 0.00
        var cashPaymentAmount = 0.0
        var creditPaymentAmount = 0.0
        var ticketPaymentAmount = 0.0

    }
}
