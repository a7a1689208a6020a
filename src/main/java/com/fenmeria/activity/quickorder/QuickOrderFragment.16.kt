package com.fenmeria.activity.quickorder

import android.app.ProgressDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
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
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.barcodeScanner.camera.CameraSource
import com.fenmeria.util.barcodeScanner.camera.CameraSourcePreview
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay
import java.io.IOException
import kotlin.closeKeyboard
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed,
    BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver,
    ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {

    /**
     * An action type of QUICK_ORDER is the only one that lets setstackMenu show the order stack.
     */
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code

    lateinit var imgBtnPayment: Button

    lateinit var llCategoryTab: LinearLayout
    lateinit var llslide: LinearLayout
    lateinit var llgetstack: LinearLayout
    lateinit var txtstackcount: TextView
    lateinit var ordertypeImages: LinearLayout
    lateinit var btnMealPlugPayment: ImageView
    lateinit var btnCashPayment: ImageView
    lateinit var btnCreditPayment: ImageView
    lateinit var llListViewOrderSummary: RelativeLayout
    lateinit var tvTicketPaymentAmount: EditText
    lateinit var tvCreditPaymentAmount: EditText
    lateinit var tvCashPaymentAmount: EditText
    lateinit var tvTicketPaymentAmountDecimal: EditText
    lateinit var tvCreditPaymentAmountDecimal: EditText
    lateinit var tvCashPaymentAmountDecimal: EditText

    // partial payment
    lateinit var btnMealPlugPaymentPartial: ImageView
    lateinit var btnCashPaymentPartial: ImageView
    lateinit var btnCreditPaymentPartial: ImageView
    lateinit var tvTicketPaymentAmountPartial: EditText
    lateinit var tvCreditPaymentAmountPartial: EditText
    lateinit var tvCashPaymentAmountPartial: EditText
    lateinit var tvTicketPaymentAmountDecimalPartial: EditText
    lateinit var tvCreditPaymentAmountDecimalPartial: EditText
    lateinit var tvCashPaymentAmountDecimalPartial: EditText
    lateinit var llMealPlugPartial: LinearLayout
    lateinit var llCashPartial: LinearLayout
    lateinit var llcreditPartial: LinearLayout
    lateinit var imgFlash: ImageButton//Flash butonu
    var useFlash = false
    lateinit var llcredit: LinearLayout // Credit payment layout
    lateinit var llcardOrList: LinearLayout

    lateinit var llCash: LinearLayout // Cash payment layout
    lateinit var llMealPlug: LinearLayout // Payment with Meal Plug layout
    lateinit var llFlash: LinearLayout
    lateinit var llPersonCount: LinearLayout
    lateinit var llpos1: RelativeLayout
    lateinit var llpos2: RelativeLayout
    lateinit var tableBtnView: LinearLayout

    lateinit var progressDialog: ProgressDialog
    var tagTableOrder: String? = null


    /**
     * This highlights the meal-ticket option and shows cash and credit as inactive. The drawables
     * differ between portrait and landscape.
     */
    fun setViewOnFocusTicket() {
        if (!isOrientationLandscape()) {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )

        } else {
            llMealPlug.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcredit.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        tvTicketPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color)
        )
        btnMealPlugPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.meal_cards_blue, MainApplication.appContext.theme
            )
        )
        tvCashPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCashPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.cash_payment_flu, MainApplication.appContext.theme
            )
        )
        tvCreditPaymentAmount.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCreditPayment.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.credit_payment_dark_gray, MainApplication.appContext.theme
            )
        )
    }

    /**
     * This does the same as setViewOnFocusTicket, but for the views of the partial-payment
     * section.
     */
    fun setViewOnFocusTicketPartial() {
        if (!isOrientationLandscape()) {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big, MainApplication.appContext.theme
            )

            llCashPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )
            llcreditPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_checkbox_big_flu, MainApplication.appContext.theme
            )

        } else {
            llMealPlugPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_big, MainApplication.appContext.theme
            )

            llCashPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
            llcreditPartial.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.border_blue_input_flue_big, MainApplication.appContext.theme
            )
        }
        tvTicketPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color)
        )
        btnMealPlugPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.meal_cards_blue, MainApplication.appContext.theme
            )
        )
        tvCashPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCashPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.cash_payment_flu, MainApplication.appContext.theme
            )
        )
        tvCreditPaymentAmountPartial.setTextColor(
            LoginActivity.getStringResources().getColor(R.color.login_text_color_flu)
        )
        btnCreditPaymentPartial.setImageDrawable(
            ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.credit_payment_dark_gray, MainApplication.appContext.theme
            )
        )
    }


    /**
     * This toggles the shared AppData.isFlashOpen flag. The drawables applied in each branch are
     * chosen from the value before the toggle.
     */
    fun setflashOpen() {
        log.info("setflashOpen")
        if (AppData.isFlashOpen) {
            llFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.button_red_middle, MainApplication.appContext.theme
            )
            imgFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.flash_icon_white, MainApplication.appContext.theme
            )
            AppData.isFlashOpen = false
        } else {
            llFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.button_orange_middle, MainApplication.appContext.theme
            )
            imgFlash.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.mipmap.flash_icon, MainApplication.appContext.theme
            )
            AppData.isFlashOpen = true
        }
        // useFlash copies the flag after the toggle, so it always holds the new value.
        useFlash = AppData.isFlashOpen
        // A new dialog is created on every call, so progressDialog always refers to the most
        // recently shown dialog. It is shown before FlashProgressTask starts.
        progressDialog = ProgressDialog(context)
        progressDialog.progressStyle = ProgressDialog.STYLE_SPINNER
        progressDialog.setMessage(
            LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog)
        )
        progressDialog.show()
        FlashProgressTask(this).start()


    }

    /**
     * All children are removed before re-adding, because adding a view that already has a parent
     * throws IllegalStateException. Only QUICK_ORDER with a non-empty AppData.orderStack shows the
     * stack button and its count.
     */
    fun setstackMenu() {
        if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {

            llCategoryTab.removeAllViews()
            if (AppData.orderStack.size > 0) {

                txtstackcount.text = AppData.orderStack.size.toString()
                llCategoryTab.addView(llslide)
                llCategoryTab.addView(llgetstack)
                llCategoryTab.addView(llcardOrList)
                val layoutParamsCat = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 8.75f
                )
                llslide.layoutParams = layoutParamsCat
                llgetstack.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f)
                llcardOrList.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                // LinearLayout.LayoutParams extends MarginLayoutParams, so this cast always
                // succeeds. rightMargin is in pixels, not dp.
                val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
                lp.rightMargin = 5
                llcardOrList.layoutParams = lp
                // From here on, llgetstack and llcardOrList hold the same LayoutParams object, so
                // a later change to one applies to both.
                llgetstack.layoutParams = lp

            } else {
                llCategoryTab.addView(llslide)
                llCategoryTab.addView(llcardOrList)
                // Widths are shared by weight. 10 and 1 give llslide 10/11 (about 91%) of the row
                // and llcardOrList the rest.
                val layoutParamsCat =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10f)
                llslide.layoutParams = layoutParamsCat
                llcardOrList.layoutParams =
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
                lp.rightMargin = 5
                llcardOrList.layoutParams = lp

            }

        } else {
            llCategoryTab.removeAllViews()
            llCategoryTab.addView(llslide)
            llCategoryTab.addView(llcardOrList)

            val layoutParamsCat =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 10f)
            llslide.layoutParams = layoutParamsCat
            llcardOrList.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            val lp = llcardOrList.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = 5
            llcardOrList.layoutParams = lp

        }
    }

    /**
     * Only a positive quantity shows the toast. Zero or a negative value only returns, and nothing
     * is logged.
     */
    fun showIfNeedIkramZayiWarn(quantityIkramZayi: Double) {
        if (quantityIkramZayi > 0) {
            log.info("QuickOrderFragment -> showIfNeedIkramZayiWarn -> quantityIkramZayi : $quantityIkramZayi")
            Toast.makeText(context, getString(R.string.orderIkramZayiWarn), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * In portrait, only the listed action types change the payment button text and tagTableOrder.
     * Any other type leaves both as they were.
     */
    fun showTableView() {
        if (!isOrientationLandscape()) {
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.StringOrder)

                tagTableOrder = "Table"
            } else if (order_action_type == Constants.OrderActionType.TABLE_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "Table"
            } else if (order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "OnlineUpdate"
            } else if (order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
                imgBtnPayment.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
                tagTableOrder = "PackageUpdate"
            }
        } else {
            llpos1.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.6f)
            llpos2.layoutParams =
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.6f)
            // The height here is 0 so that the weight of 10.8 decides it in the vertical parent.
            llListViewOrderSummary.layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10.8f)
            tableBtnView.visibility = View.VISIBLE
            ordertypeImages.visibility = View.GONE
            llPersonCount.visibility = View.VISIBLE
        }
    }


    /**
     * These values live in the companion, so they persist across fragment instances and are shared
     * by all of them.
     */
    companion object {
        val log: Logger = LoggerFactory.getLogger(QuickOrderFragment::class.java)
        var creditPaymentAmount: Double = 0.0
        var ticketPaymentAmount: Double = 0.0
    }

    var mCameraSource: CameraSource? = null
    lateinit var mPreview: CameraSourcePreview
    lateinit var mGraphicOverlay: GraphicOverlay

    /**
     * The camera start is still attempted when Play Services is unavailable. The error dialog only
     * informs the user.
     */
    fun startCameraSource() {
        val code = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(requireActivity())
        if (code != ConnectionResult.SUCCESS) {
            // runOnUiThread runs the block at once on the main thread, or posts it there
            // otherwise. The dialog is shown on the main thread either way.
            requireActivity().runOnUiThread {
                // getErrorDialog can return null, for example for codes the user cannot resolve,
                // hence the safe call. 45 is the request code passed back to the activity.
                GoogleApiAvailability.getInstance().getErrorDialog(requireActivity(), code, 45)
                    ?.show()
            }
        }
        if (mCameraSource != null) {
            try {
                mPreview.apply {
                    mOverlay = mGraphicOverlay
                    // Inside apply, a bare mCameraSource would refer to the preview's own
                    // property, so the fragment's field is named explicitly.
                    mCameraSource = this@QuickOrderFragment.mCameraSource
                    mStartRequested = true
                    startIfReady()
                }
            } catch (e: IOException) {
                log.info("Unable to start camera source. ->$e")
                mCameraSource!!.release()
                mCameraSource = null
            }

        }
    }

    var remainingAmoountPartial: Double = 0.0
    /**
     * AppData.partialprice is reset before the loop, so each callback recomputes the total from
     * the full item list instead of adding to the previous result. Items with paidquantity of zero
     * or less add nothing.
     */
    override fun onDataChanged(items: MutableList<OrderCartItem>) {
        var totalAmountPayment = 0.0
        var hasPaidQuantity = false
        AppData.partialprice = 0.0
        remainingAmoountPartial = 0.0
        items.forEach {
            if (it.paidquantity > 0.0) {

                // When unitdiscountPrice is above zero it replaces unitPrice, and the option price
                // is added on top in both cases. For example, mainquantity 3, unitPrice 10 and
                // unitoptionPrice 2 give 36.
                totalAmountPayment =
                    if (it.unitdiscountPrice > 0.0) (it.mainquantity * (it.unitdiscountPrice + it.unitoptionPrice))
                    else (it.mainquantity * (it.unitPrice + it.unitoptionPrice))
                // This is the per-unit price, including options, that the paid quantity is
                // multiplied by. Continuing the example, 36 / 3 = 12, and a paidquantity of 2 adds
                // 24 to partialprice. A mainquantity of zero gives 0.0 / 0.0 = NaN, and that NaN
                // carries into partialprice.
                val baseAmount = totalAmountPayment / it.mainquantity
                val paidFromLastPaid = (baseAmount * it.paidquantity)
                AppData.partialprice += paidFromLastPaid

                hasPaidQuantity = true
            }
        }
        tvCreditPaymentAmountPartial.setText("")
        tvTicketPaymentAmountPartial.setText("")
        tvCreditPaymentAmountDecimalPartial.setText("")
        tvTicketPaymentAmountDecimalPartial.setText("")
        // performClick runs the partial cash button's click listener synchronously, as a tap
        // would. It runs only when at least one item has a paid quantity. Otherwise the cash
        // fields are simply cleared.
        if (hasPaidQuantity) {
            btnCashPaymentPartial.performClick()
        } else {
            tvCashPaymentAmountPartial.setText("")
            tvCashPaymentAmountDecimalPartial.setText("")
        }
    }

    /**
     * This puts the whole amount due into cash and zeroes the ticket and credit parts. For
     * example, price 100, discount 10 and tax 8 give 98.
     */
    fun updatePaymentInfoAndCloseKeyboard() {
        closeKeyboard(requireActivity())
        try {
            val rest =
                AppData.price - AppData.discountAmount + AppData.taxAmount// Total amount - discount + tax
            splitValues(rest, tvCashPaymentAmount, tvCashPaymentAmountDecimal)
            setViewOnFocusCash()
            // These are companion fields, so zeroing them affects every instance of this fragment.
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
        } catch (e: Throwable) {
            log.error("btnCashPayment error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }


}
