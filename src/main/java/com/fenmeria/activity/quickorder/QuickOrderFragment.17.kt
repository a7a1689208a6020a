package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.Button
import android.widget.EditText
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
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener

class QuickOrderFragment : Fragment(), CashOrderProductObserver,
    IOnBackPressed,
    BarcodeGraphicTrackerListener, CashKeyboardObserver,
    CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener,
    CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {

    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    lateinit var fabaddStack: FloatingActionButton

    lateinit var tvtotal: TextView
    lateinit var tvMidSum: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView

    lateinit var txtNumberOfCustomers: TextView
    lateinit var totalPerCount: TextView
    lateinit var btnCompleteOrder: Button
    lateinit var btnOrderComplete: Button
    lateinit var btnFastPay: Button
    lateinit var imgBtnPayment: Button
    lateinit var llx: RelativeLayout
    lateinit var tvChangePayment: TextView
    lateinit var tvRemainPayment: TextView
    lateinit var tvTotalPayment: TextView
    lateinit var tvTotalAccount: TextView
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCashPaymentAmount: EditText


    lateinit var tvCashPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var btnPayPartial: Button
    lateinit var txtOrderSummary: TextView


    /**
     * These are shared by every instance of the fragment and outlive it, so payments entered
     * earlier carry into the next refresh.
     */
    companion object {
        lateinit var mViewPager: QuickOrderViewPager
        var remainingAmount: Double = 0.0
        var cashPaymentAmount: Double = 0.0
        var creditPaymentAmount: Double = 0.0
        var ticketPaymentAmount: Double = 0.0

    }



    /**
     * Rebuilds buttons, totals and payment fields from AppData and the shared payment amounts. The
     * amount due throughout is price - discountAmount + taxAmount.
     */
    fun refreshOrderInfo()
    {
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
            fabaddStack.visibility = View.VISIBLE
        }

        btnCompleteOrder.isEnabled = true
        btnCompleteOrder.alpha = 1f

        // Fast pay and the payment button are only enabled when isOrientationLandscape() is false.
        if(!isOrientationLandscape()) {
            btnFastPay.isEnabled = true
            btnFastPay.alpha = 1f
        }
        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code ||
            order_action_type == Constants.OrderActionType.TABLE_UPDATE.code ||
            order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.isEnabled = true
            btnOrderComplete.alpha = 1f

            if(!isOrientationLandscape()) {
                imgBtnPayment.isEnabled = true
                imgBtnPayment.alpha = 1f
            }
        }

        if(AppData.orderType != Constants.OrderType.POCKET_ORDER.code) {
            if (AppData.ORDER_CART_ITEM_LIST.size != 0) {
                btnPayPartial.alpha = 1.0f
                btnPayPartial.isEnabled = true
            } else {
                btnPayPartial.alpha = 0.5f
                btnPayPartial.isEnabled = false
            }
        }
        else
        {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }

        // This overrides the branch above. Partial payment stays enabled only for QUICK_ORDER, a
        // non-pocket order type and a non-empty cart.
        if(order_action_type != Constants.OrderActionType.QUICK_ORDER.code)
        {
            btnPayPartial.alpha = 0.5f
            btnPayPartial.isEnabled = false
        }


        if(isOrientationLandscape()) {
            llx.clearFocus()
        }


        if(!isOrientationLandscape()){
            createTabletPaymentScreenTop()
        }


        tvtotal.setText("(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")")
        tvTotalAccount.setText(LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount))
        tvMidSum.setText(LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price))

        tvDiscount.setText(LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(AppData.discountAmount))
        if (AppData.saleTax != null) {
            tvTaxAmount.setText(StringBuilder().append(AppData.saleTax.name).append("(%").append(AppData.saleTax.percent).append("): ").append(Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)).toString())

        }

        // toInt() throws NumberFormatException on non-numeric text. A count of zero makes this
        // Double division give Infinity or NaN rather than throw.
        val customer_count = txtNumberOfCustomers.text.toString().toInt()
        val price_value_per_customer = (AppData.price - AppData.discountAmount + AppData.taxAmount) / customer_count
        totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(price_value_per_customer)
        remainingAmount = 0.0

        // The gross is rounded to four decimals before payments are subtracted. For example, price
        // 10.0, discount 1.0, tax 0.9 and cash 5.0 give 9.9 - 5.0 = 4.9. A negative result means
        // the customer overpaid.
        remainingAmount = Math.round((Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount)*10000.0) / 10000.0 - (cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount)

        remainingAmount = Util.FormatDecimalDouble(remainingAmount)

        // The branch picks which helper runs: the no-remain variant for change due, and the
        // no-change variant otherwise.
        if (remainingAmount < 0) {
            tvChangePayment.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
            tvRemainPayment.text = "-"
            checkTabletPaymentScreenBotNoRemain1()

        } else if (remainingAmount == 0.0) {
            tvRemainPayment.text = "-"
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange1()
        } else {
            tvRemainPayment.text = Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
            tvChangePayment.text = "-"
            checkTabletPaymentScreenBotNoChange1()
        }

        val paymentAmount = cashPaymentAmount + creditPaymentAmount + ticketPaymentAmount
        tvTotalPayment.text = Util.formatPriceWithCurrencySymbol(paymentAmount)
        txtOrderSummary.setText(LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ") : " + Util.formatPriceWithCurrencySymbol(AppData.price))
        // Passes the full amount due to splitValues2 with the cash whole and decimal fields.
        splitValues2(
            AppData.price - AppData.discountAmount + AppData.taxAmount,
            tvCashPaymentAmount,
            tvCashPaymentAmountDecimal
        )
        setViewOnFocusCash2()

        // Credit and ticket amounts are zeroed only after remainingAmount and the payment total
        // were computed from them, so both still include the old values. cashPaymentAmount is
        // kept.
        ticketPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        tvTicketPaymentAmount.setText("")
        tvCreditPaymentAmount.setText("")
        tvTicketPaymentAmountDecimal.setText("")
        tvCreditPaymentAmountDecimal.setText("")
        tvCreditPaymentAmount.clearFocus()
        tvCreditPaymentAmountDecimal.clearFocus()
        tvCashPaymentAmount.clearFocus()
        tvCashPaymentAmountDecimal.clearFocus()
        tvTicketPaymentAmount.clearFocus()
        tvTicketPaymentAmountDecimal.clearFocus()
        // The adapter can be null, so notifyDataSetChanged is only called once one is set.
        if (mViewPager.adapter != null) {
            mViewPager.adapter!!.notifyDataSetChanged()
        }
    }

}
