package com.fenmeria.activity.quickorder

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.User
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.ArrayList
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver, InternetConnectionObserver {
    lateinit var mLayout: SlidingUpPanelLayout
    lateinit var quickOrderSummaryAdapter: QuickOrderSummaryAdapter
    lateinit var listsummary: ListView
    lateinit var tvtotal: TextView
    lateinit var tvTotalAccount: TextView
    lateinit var tvTotalPayment: TextView

    lateinit var tvRemainPayment: TextView
    lateinit var tvChangePayment: TextView

    lateinit var tvMidSum: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var txtNumberOfCustomers: TextView
    lateinit var totalPerCount: TextView
    lateinit var txt_meal_name: TextView
    lateinit var txt_meal_price: TextView
    lateinit var txt_meal_quantity: TextView
    lateinit var txtOrderSummary: TextView
    lateinit var name: TextView
    lateinit var title: TextView
    lateinit var address: TextView
    lateinit var addressdesc: TextView
    lateinit var phone: TextView
    lateinit var btnCompleteOrder: Button
    lateinit var btnOrderComplete: Button
    lateinit var imgBtnPayment: Button
    lateinit var btnPayPartial: Button
    lateinit var fabaddStack: FloatingActionButton
    lateinit var orderSummaryDraggedView: LinearLayout
    lateinit var llDragOrderSummary: LinearLayout

    val buttons =  ArrayList<Button>()
    val buttonsOS =  ArrayList<Button>()

    lateinit var btnSpecial: Button
    lateinit var btnSpecialOS: Button
    lateinit var btnFastPay: Button

    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    lateinit var llmealInformations: LinearLayout
    lateinit var llx: RelativeLayout
    var pocketOrderCustomerId: Long = 0

    var pocketOrderCustomerAddressId: Long = 0
    lateinit var userService: UserService

    @SuppressLint("SetTextI18n")
    fun refreshOrderInfo(orderCartItem: OrderCartItem) {
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            fabaddStack.visibility = View.VISIBLE
        }
        btnCompleteOrder.isEnabled = true
        btnCompleteOrder.alpha = 1.0f
        // The fast pay button is handled only in portrait.
        if (!isOrientationLandscape()) {
            btnFastPay.isEnabled = true
            btnFastPay.alpha = 1.0f
        }
        // Table order flows also enable the order-complete button, and in portrait the payment
        // button too.
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = true
            btnOrderComplete.alpha = 1.0f

            if (!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = true
                imgBtnPayment.alpha = 1.0f
            }
        }

        // Partial payment is enabled only for non-pocket orders with a non-empty cart. The check
        // that follows also turns it off for any action type other than QUICK_ORDER, overriding
        // this result.
        if (AppData.orderType != Constants.OrderType.POCKET_ORDER.code) {
            if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
                btnPayPartial.alpha = 1.0f
                btnPayPartial.isEnabled = true
            } else {
                btnPayPartial.alpha = 0.5f
                btnPayPartial.isEnabled = false
            }
        } else {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }

        var disableAllBtn = 1
        if (isOrientationLandscape()) {
            llx.clearFocus()
        }
        // Must run before the totals below read AppData.taxAmount, or they would show the tax from
        // the previous cart state.
        calculateTaxAmount(AppData.price)
        tvtotal.text = "(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        ) + ")"
        tvTotalAccount.text = (LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price - AppData.discountAmount + AppData.taxAmount
        ))
        tvMidSum.text = LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        )

        tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(
            AppData.discountAmount
        )
        if (AppData.saleTax != null) {
            calculateTaxAmount(AppData.price)
            tvTaxAmount.text = (AppData.saleTax!!.name + "(%"
                    + (AppData.saleTax!!.percent) + "): "
                    + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow))
        }
        // The guest count is read back from its own label, so that text must hold an integer, or
        // toInt() throws NumberFormatException. For example, a payable 90.0 across 3 guests shows
        // 30.0 per guest.
        val customerCount = txtNumberOfCustomers.text.toString().toInt()
        val totalCount = (AppData.price - AppData.discountAmount + AppData.taxAmount) / customerCount
        totalPerCount
            .text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(totalCount)

        remainingAmount = 0.0
        // Rounds the amount due to four decimals before subtracting what has been paid. For
        // example, price 10.0, discount 1.0 and tax 0.9 give 9.9; with cash 5.0 and credit 2.0
        // paid, 2.9 remains. A negative result is change owed to the customer.
        remainingAmount = (Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount) * 10000.0)
            / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount))
        remainingAmount = Util.FormatDecimalDouble(remainingAmount)
        // Change is shown as a positive value, so a remainder of -1.5 is displayed as 1.5 change
        // and the remaining field shows "-".
        if (remainingAmount < 0.0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-1.0 * remainingAmount)
            tvRemainPayment.text = "-"
            checkTabletPaymentScreenBotNoRemain()
        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        } else {
            tvRemainPayment
                .text = Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange()
        }

        (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount).also {
            tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(it)
        }

        txtOrderSummary.text = (LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(
            AppData.price
        ))

        if (!isOrientationLandscape()) {
            // Panel layout and the meal line are only updated in portrait while the sliding panel
            // is collapsed.
            if (mLayout.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                var params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
                )
                llmealInformations.layoutParams = params
                params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
                llDragOrderSummary.layoutParams = params
                // A quantity of 0 or less means the item left the cart. The meal line then shows
                // the first cart item instead, and the meal area collapses to weight 0 while the
                // summary takes weight 2.
                if (orderCartItem.quantity > 0.0) {
                    // Type 1 holds a Meal and any other type a Menu. A mismatched object makes the
                    // cast throw ClassCastException.
                    if (orderCartItem.orderProduct!!.type == 1) {
                        val m = orderCartItem.orderProduct!!.`object` as Meal
                        txt_meal_name.setText(m.mealName)
                        // The discount price replaces the regular price only when it is above
                        // zero.
                        if (m.discountPrice > 0.0) {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                        } else {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.price) + ")")
                        }
                    } else {
                        val m = orderCartItem.orderProduct!!.`object` as Menu
                        txt_meal_name.setText(m.menuName)
                        if (m.discountPrice > 0.0) {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                        } else {
                            txt_meal_price.text =
                                (" (" + Util.formatPriceWithCurrencySymbol(m.menuPrice) + ")")
                        }
                    }
                    val quantity = orderCartItem.quantity
                    // Whole quantities are shown without decimals, so 2.0 shows as "2" while 1.5
                    // stays "1.5".
                    if (quantity - quantity.toInt() > 0.0) {
                        txt_meal_quantity.setText(quantity.toString())
                    } else {
                        txt_meal_quantity.setText(quantity.toInt().toString())
                    }
                } else {
                    params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        LoginActivity.getStringResources().getDimension(R.dimen._61sdp).toInt()
                    )
                    orderSummaryDraggedView.layoutParams = params
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.0f)
                    llmealInformations.layoutParams = params
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f)
                    llDragOrderSummary.layoutParams = params
                    if (AppData.ORDER_CART_ITEM_LIST.size > 0 && (AppData.ORDER_CART_ITEM_LIST[0]).quantity > 0.0) {
                        if ((AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.type == 1) {
                            val m = (AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.`object` as Meal
                            txt_meal_name.setText(m.mealName)
                            if (m.discountPrice > 0.0) {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                            } else {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.price) + ")")
                            }
                        } else {
                            val m = (AppData.ORDER_CART_ITEM_LIST[0]).orderProduct!!.`object` as Menu
                            txt_meal_name.setText(m.menuName)
                            if (m.discountPrice > 0.0) {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.discountPrice) + ")")
                            } else {
                                txt_meal_price.text =
                                    (" (" + Util.formatPriceWithCurrencySymbol(m.menuPrice) + ")")
                            }
                        }
                        val quantity = (AppData.ORDER_CART_ITEM_LIST[0]).quantity
                        if (quantity - quantity.toInt() > 0.0) {
                            txt_meal_quantity.setText(quantity.toString())
                        } else {
                            txt_meal_quantity.setText(quantity.toInt().toString())
                        }
                    }
                }
            }
        }
        updatePaymentInfoAndCloseKeyboard()
        // The pager adapter may not be set yet, so the refresh is skipped in that case.
        if (mViewPager.adapter != null) {
            mViewPager.adapter!!.notifyDataSetChanged()
        }

        val quantity = orderCartItem.quantity
        for (button in buttons) {
            if (button.text.toString() == "" && button.text.toString().endsWith(".")) {
                continue
            }
            // Button labels are parsed as Double and compared with compareTo. A label that is not
            // a number throws NumberFormatException.
            if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                button.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                )
                button.setTextColor(Color.WHITE)
            } else {
                button.background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                )
                button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            }
        }
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                if (button.text.toString() == "" && button.text.toString().endsWith(".")) {
                    continue
                }
                if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                    button.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                    )
                    button.setTextColor(Color.WHITE)
                } else {
                    button.background = LoginActivity.getStringResources().getDrawable(
                        R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
                    )
                    button.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                }
            }
        }
        // Resets the special buttons to the unselected look first; they are highlighted again
        // below only when no preset matches.
        btnSpecial.background = LoginActivity.getStringResources().getDrawable(
            R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
        )
        btnSpecial.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        if (!isOrientationLandscape()) {

            btnSpecialOS.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.white_rectangle_with_corners_summary_big, MainApplication.appContext!!.theme
            )
            btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        }
        for (button in buttons) {
            if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                disableAllBtn = 0
            }
        }
        if (!isOrientationLandscape()) {
            for (button in buttonsOS) {
                if (quantity.compareTo(button.text.toString().toDouble()) == 0) {
                    disableAllBtn = 0
                }
            }
        }

        // disableAllBtn drops to 0 only when some preset button equals the quantity. Otherwise the
        // quantity itself is written onto the special button and highlighted.
        if (disableAllBtn != 0) { // no preset button matches the quantity: show it on the special button
            // Commas become dots so the label always uses a dot as decimal separator, whatever
            // formatting FormatDecimalForQuantity applied.
            btnSpecial.text = (Util.FormatDecimalForQuantity(quantity).replace(
                ",",
                "."
            ))
            btnSpecial.background = LoginActivity.getStringResources().getDrawable(
                R.drawable.blue_rectangle_with_corners_summary_big,
                MainApplication.appContext!!.theme
            )
            btnSpecial.setTextColor(Color.WHITE)

            if (!isOrientationLandscape()) {
                btnSpecialOS.text = (Util.FormatDecimalForQuantity(quantity).replace(",", "."))
                btnSpecialOS
                    .background = LoginActivity.getStringResources().getDrawable(
                    R.drawable.blue_rectangle_with_corners_summary_big,
                    MainApplication.appContext!!.theme
                )
                btnSpecialOS.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Builds a new adapter on every call over the shared AppData cart lists, so the list reflects
     * their current contents.
     */
    fun refreshSummaryAdapter() {

            quickOrderSummaryAdapter = QuickOrderSummaryAdapter(
                requireActivity(),
                AppData.ORDER_CART_ITEM_LIST,
                AppData.ORDER_ITEMS_LIST,
                QuickOrderSummaryListener(this)
            )
            listsummary.adapter = quickOrderSummaryAdapter

    }

    /**
     * Does nothing unless both the customer and the address are given. When they are, the fields
     * are copied into AppData.customer and AppData.customerAddress for the pocket order.
     */
    fun setCustomersInformation(customerHistory: CustomerHistory?, customerAddressHistory: CustomerHistory.CustomerAddressHistory?) {
        log.info("QuickOrderFragment-> setCustomersInformation")

        if (customerHistory != null && customerAddressHistory != null) {
            name.text = customerHistory.name
            title.text = customerAddressHistory.addressTitle
            address.text = customerAddressHistory.address
            addressdesc.text = customerAddressHistory.addressDescription
            ("( " + "+" + customerAddressHistory.countryCode + customerAddressHistory.phone + " )").also {
                phone.text = it
            }
            pocketOrderCustomerId = customerHistory.customerId
            pocketOrderCustomerAddressId = customerAddressHistory.customerAddressId
            AppData.customer = Customer(
                pocketOrderCustomerId, customerHistory.name, customerHistory.phone,
                customerHistory.email, customerHistory.note, customerHistory.countryCode, ""
            )
            AppData.customerAddress = Customer.CustomerAddress(
                pocketOrderCustomerAddressId, pocketOrderCustomerId, customerAddressHistory.phone,
                customerAddressHistory.addressType, customerAddressHistory.addressTitle,
                customerAddressHistory.address, "", customerAddressHistory.countryCode)
            // With a courier chosen, its username and latest user history id are stored. Without
            // one, the messenger is empty and AppData.courierid is -1.
            if (kurye != null) {
                pocketMessenger = kurye?.username!!
                // The cast requires userService to be a UserServiceImpl; any other implementation
                // throws ClassCastException.
                AppData.courierid = (userService as UserServiceImpl).getMaxUserHistroyId(kurye!!.id)
            } else {
                pocketMessenger = ""
                AppData.courierid = -1

            }

                closeKeyboard(requireActivity())

            if (isOrientationLandscape()) {
                llx.clearFocus()
            }
            setScreenForPocketOrder()
        }
    }

    /**
     * These values live in the companion object, so they are shared by all instances and outlive a
     * single fragment view.
     */
    companion object {
        lateinit var mViewPager: QuickOrderViewPager

        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        var remainingAmount = 0.0
        /**
         * Payment totals per method; their sum is subtracted from the payable amount in
         * refreshOrderInfo.
         */
        var cashPaymentAmount = 0.0
        var creditPaymentAmount = 0.0
        var ticketPaymentAmount = 0.0
    }

    lateinit var pocketMessenger: String
    /**
     * Null means no courier is assigned; setCustomersInformation then stores -1 as the courier id.
     */
    var kurye : User?=null
}
