package com.fenmeria.activity.quickorder

import android.content.Context
import android.content.pm.PackageManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

/**
 * Quick-order screen. Most of its state lives in the static AppData fields and the companion's
 * payment amounts, so anything set here is seen by other screens, and values left by earlier
 * screens are seen here.
 */
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed, BarcodeGraphicTracker.BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver, ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver, InternetConnectionObserver {

    /**
     * Filled in initOperations in digit order, so buttonsOS[d] is the button for digit d (0 to 9).
     */
    @JvmField
    val buttonsOS: ArrayList<Button> = ArrayList()
    @JvmField
    var tableId: Long = 0
    /**
     * Defaults to a quick order. If the fragment has arguments, it is replaced by their
     * "orderType" value, and a missing key gives 0.
     */
    @JvmField
    var order_action_type = Constants.OrderActionType.QUICK_ORDER.code
    lateinit var settingsService: SettingsService
    lateinit var userService: UserService
    @JvmField
    var updatedOrderId: Long = 0
    lateinit var tvtotal: TextView
    lateinit var imgBtnPayment: Button
    lateinit var totalPerCount: TextView
    lateinit var tvMidSum: TextView
    lateinit var tvDiscount: TextView
    lateinit var tvTaxAmount: TextView
    lateinit var tvTotalAccount: TextView
    @JvmField
    var finalUpdatedOrderType: Int = 0
    lateinit var btnAdd1OS: Button
    lateinit var btnAdd2OS: Button
    lateinit var btnAdd3OS: Button
    lateinit var btnAdd4OS: Button
    lateinit var btnAdd5OS: Button
    lateinit var btnAdd6OS: Button
    lateinit var btnAdd7OS: Button
    lateinit var btnAdd8OS: Button
    lateinit var btnAdd9OS: Button
    lateinit var btnAdd0OS: Button
    lateinit var btnDiscount: Button
    lateinit var btnSaleTax: Button
    lateinit var imgBtnChangeView: ImageButton
    lateinit var btnCompleteOrder: Button
    lateinit var btn_print: Button
    lateinit var btn_print_kitchen: Button
    lateinit var btnOrderComplete: Button
    lateinit var llCustomerInfoGone: LinearLayout
    lateinit var llCash: LinearLayout
    lateinit var llcredit: LinearLayout
    lateinit var llMealPlug: LinearLayout
    lateinit var fabaddStack: FloatingActionButton
    lateinit var llTaxLine: LinearLayout
    lateinit var llDiscountLine: LinearLayout
    lateinit var btnPayPartial: Button
    lateinit var btnFastPay: Button
    lateinit var llFlash: LinearLayout
    lateinit var imgFlash: ImageButton
    @JvmField
    var useFlash: Boolean = false
    lateinit var llFlashMain: LinearLayout
    lateinit var llmealInformations: LinearLayout
    lateinit var imgScale: ImageView
    lateinit var txtCashSeperator: TextView
    lateinit var txtCreditSeperator: TextView
    lateinit var txtTicketSeperator: TextView
    lateinit var txtOrderSummary: TextView
    lateinit var llDragOrderSummary: LinearLayout
    lateinit var imgCancelTax: ImageView
    lateinit var txtTicketPaymentPartial: TextView
    lateinit var txtTicketPayment: TextView
    /**
     * Sets up the screen from AppData, settings, user rights and the fragment arguments, then
     * resets the order totals. The order of steps matters. The tax is calculated before
     * AppData.price is reset to 0, and the tax label is written again after the reset.
     */
    fun initOperations() {
        val mActivity = requireActivity()
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The keyboard preference is read again each time the screen is built, so a changed switch
        // takes effect on the next visit.
        AppData.useDefaultAndroidKeyboard = AppData.mainApplication.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("switch_keyboard", false)
        // The tag records whether the customer info panel is open. It always starts as "Closed"
        // here.
        llCustomerInfoGone.tag = "Closed"
        if (!AppData.isScaleEnabled)
            // The scale icon is only dimmed. It stays clickable when the scale is disabled.
            imgScale.alpha =.5f
        else
            imgScale.alpha = 1f
        // Without the DISCOUNT right, the discount button is dimmed and disabled.
        if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
            btnDiscount.alpha = .5f
            btnDiscount.isEnabled = false
        }
        if (!AppData.isSaleTaxEnable) {
            btnSaleTax.alpha = .5f
            btnSaleTax.isEnabled = false
        }

        // The tag holds the current list mode, and the background icon is chosen to match it.
        if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.description)) {
            imgBtnChangeView.tag = Constants.ListType.CARD.description
            imgBtnChangeView.background = ContextCompat.getDrawable(requireContext(), R.drawable.list_grid)
        } else {
            imgBtnChangeView.tag = Constants.ListType.LIST.description
            imgBtnChangeView.background = ContextCompat.getDrawable(requireContext(), R.drawable.grid_list)
        }

        // Both branches build the portrait payment header. Only the tax line's visibility differs,
        // and INVISIBLE keeps its space so the layout does not shift.
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxAutomatic) {
            llTaxLine.visibility = View.VISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
        } else {
            llTaxLine.visibility = View.INVISIBLE
            if (!isOrientationLandscape()) {
                createTabletPaymentScreenTop()
            }
        }
        // The tax cancel and selection flags are cleared on each entry. getDefaultSaletax may give
        // null, which is why the tax label is guarded.
        AppData.isSaleTaxCanceled = false
        AppData.isSaleTaxSelected = false
        AppData.saleTax = (settingsService as SettingsServiceImpl).getDefaultSaletax()
        calculateTaxAmount(AppData.price)
        if (AppData.saleTax != null) {
            tvTaxAmount.text = AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        }
        if (AppData.isSaleTaxEnable && AppData.isSaleTaxDeletable) {
            imgCancelTax.visibility = View.VISIBLE
        } else {
            imgCancelTax.visibility = View.INVISIBLE
        }
        setstackMenu()
        val contentView = mActivity.window.decorView
        // This listener runs on every layout pass of the window, for example when the soft
        // keyboard opens. Focus is moved to the last meal fragment's ll_block only when there are
        // at least two meal fragments (mealIndex > 0).
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val noOfMeals = AppData.fragment_tables_list
                if (noOfMeals.size > 0) {
                    val mealIndex: Int =  noOfMeals.size - 1
                    val mealFragment: Fragment = noOfMeals[mealIndex]
                    if (mealIndex > 0) {
                        val layout = mealFragment.view?.findViewById<LinearLayout>(R.id.ll_block)
                        if (layout != null) {
                            layout.requestFocus()
                        }
                    }
                }
            }
        })

        // The insertion order defines the digit index of buttonsOS and must stay 0 to 9.
        buttonsOS.add(btnAdd0OS)
        buttonsOS.add(btnAdd1OS)
        buttonsOS.add(btnAdd2OS)
        buttonsOS.add(btnAdd3OS)
        buttonsOS.add(btnAdd4OS)
        buttonsOS.add(btnAdd5OS)
        buttonsOS.add(btnAdd6OS)
        buttonsOS.add(btnAdd7OS)
        buttonsOS.add(btnAdd8OS)
        buttonsOS.add(btnAdd9OS)
        createLeftSideOrderSummary()
        if (isOrientationLandscape()) {
            // Only the branch whose flavor description equals "reposPlay" runs. In each branch, a
            // missing MANUAL_PRINT right, or a cash printer type of "NO Printer_Cash" or "Direct
            // Printer_Cash", disables manual printing. Only the label text differs between
            // flavors.
            if (Constants.FlavorType.WAITER.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.setText( LoginActivity.getStringResources().getString(R.string.Print))
                }
            } else {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                } else if (AppData.printerTypeCash.equals("NO Printer_Cash") || AppData.printerTypeCash.equals("Direct Printer_Cash")) {
                    btn_print.isEnabled = false
                    btn_print.alpha = .5f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                } else {
                    btn_print.isEnabled = true
                    btn_print.alpha = 1f
                    btn_print.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                }
            }
            // The font shrinks as the label grows, and the count includes the "\n( " and " )"
            // parts. Labels of up to 29 characters keep the layout size, 30 to 37 get 10sp, 38 to
            // 44 get 9sp, and 45 or more get 8sp.
            if (btn_print.text.length in 30..37) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            } else if (btn_print.text.length in 38..44) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            } else if (btn_print.text.length >= 45) {
                btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            }

            if (Constants.FlavorType.WAITER.description.equals("reposPlay")) {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen") || AppData.printerTypeKitchen.equals("Direct Printer_Kitchen")) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else {
                    btn_print_kitchen.isEnabled = true
                    btn_print_kitchen.alpha = 1f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                }
            } else if (Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("reposPlay") || Constants.FlavorType.BUPOS.description.equals("reposPlay")) {
                // These flavors have no kitchen print button. Giving the complete button weight 1
                // lets it take the freed space.
                btn_print_kitchen.visibility = View.GONE
                val params: LinearLayout.LayoutParams?
                params = btnCompleteOrder.layoutParams as LinearLayout.LayoutParams
                params.weight = 1.0f
                btnCompleteOrder.layoutParams = params
            } else {
                if (!(userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen") || AppData.printerTypeKitchen.equals("Direct Printer_Kitchen")) {
                    btn_print_kitchen.isEnabled = false
                    btn_print_kitchen.alpha = .5f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                } else {
                    btn_print_kitchen.isEnabled = true
                    btn_print_kitchen.alpha = 1f
                    btn_print_kitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                }
            }
            if (btn_print_kitchen.text.length in 30..37) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            } else if (btn_print_kitchen.text.length in 38..44) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            } else if (btn_print_kitchen.text.length >= 45) {
                btn_print_kitchen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            }
        }

        val cManager: PackageManager = requireActivity().packageManager
        // Flash controls are disabled only on devices that have a camera but no flash. Without any
        // camera they are left as they are.
        if (cManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (!cManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                llFlashMain.isClickable = false
                llFlash.isClickable = false
                imgFlash.isClickable = false
                llFlashMain.isEnabled = false
                llFlash.isEnabled = false
                imgFlash.isEnabled = false
                llFlashMain.alpha = .5f
                useFlash = false
            }
        }

        try {
            // The decimal separator follows the device locale, for example "." in en_US and "," in
            // de_DE. If the lookup throws, "," is used.
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            txtCashSeperator.text = symbols.decimalSeparator.toString()
            txtCreditSeperator.text = symbols.decimalSeparator.toString()
            txtTicketSeperator.text = symbols.decimalSeparator.toString()
        } catch (nullPointerException: NullPointerException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        } catch (illegalArgumentException: IllegalArgumentException) {
            txtCashSeperator.text = ","
            txtCreditSeperator.text = ","
            txtTicketSeperator.text = ","
        }

        clearButton()
        cleanOrder()
        if (AppData.isCashEnable) {
            llCash.visibility = View.VISIBLE
        } else {
            llCash.visibility = View.INVISIBLE
        }
        if (AppData.isCreditCardEnable) {
            llcredit.visibility = View.VISIBLE
        } else {
            llcredit.visibility = View.INVISIBLE
        }
        if (AppData.isTicketEnable) {
            llMealPlug.visibility = View.VISIBLE
        } else {
            llMealPlug.visibility = View.INVISIBLE
        }
        cleanCustomerInfos()
        // Argument values override the defaults above. A key that is absent reads as 0.
        val bundle = arguments
        if (bundle != null) {
            finalUpdatedOrderType = bundle.getInt("type")
            order_action_type = bundle.getInt("orderType")
            tableId = bundle.getLong("tableId")
            updatedOrderId = bundle.getLong("updatedOrderId")
        }
        controlViewPagerElements()
        // The discount line is shown only in landscape and only to users with the DISCOUNT right.
        if ((userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
            if (!isOrientationLandscape()) {
                llDiscountLine.visibility = View.INVISIBLE
            } else {
                llDiscountLine.visibility = View.VISIBLE
            }
        } else {
            llDiscountLine.visibility = View.INVISIBLE
        }
        setScreenForOrderTypeView()
        if (!isOrientationLandscape()) {
            // In portrait, the meal information area is collapsed to zero height and weight. The
            // order summary, with height 0 and weight 2, takes the space that remains.
            val paramss = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    0.0f
            )
            llmealInformations.layoutParams = paramss
            llDragOrderSummary.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f)
        }
        txtOrderSummary.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
        // The companion amounts are static and outlive this fragment, so they must be zeroed for
        // each new order.
        AppData.lastClickedMealId = -1
        cashPaymentAmount = 0.0
        creditPaymentAmount = 0.0
        ticketPaymentAmount = 0.0
        remainingAmount = 0.0
        AppData.price = 0.0
        AppData.orderType = Constants.OrderType.REST_ORDER.code
        AppData.discountAmount = 0.0
        AppData.taxAmount = 0.0
        AppData.taxAmounttoShow = 0.0
        AppData.taxAmounttoDB = 0.0
        val cart = AppData.ORDER_CART_ITEM_LIST
        // An empty cart disables every way to finish or pay. btnFastPay and imgBtnPayment are
        // touched only in portrait.
        if (cart.size == 0) {
            fabaddStack.visibility = View.GONE
            btnCompleteOrder.isEnabled = false
            btnCompleteOrder.alpha = .5f
            if (!isOrientationLandscape()) {
                btnFastPay.isEnabled = false
                btnFastPay.alpha = .5f
            }
            btnPayPartial.isEnabled = false
            btnPayPartial.alpha = .5f
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code
                    || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
                    || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                btnOrderComplete.isEnabled = false
                btnOrderComplete.alpha = .5f
                if (!isOrientationLandscape()) {
                    imgBtnPayment.isEnabled = false
                    imgBtnPayment.alpha = .5f
                }
            }
        } else {
            // The add-stack button is shown only for plain quick orders.
            if (order_action_type == Constants.OrderActionType.QUICK_ORDER.code) {
                fabaddStack.visibility = View.VISIBLE
            }
            btnCompleteOrder.isEnabled = true
            btnCompleteOrder.alpha = 1f
            if (!isOrientationLandscape()) {
                btnFastPay.isEnabled = true
                btnFastPay.alpha = 1f
            }
            if (AppData.orderType == Constants.OrderType.POCKET_ORDER.code || cart.size == 0) {
                btnPayPartial.alpha = .5f
                btnPayPartial.isEnabled = false
            } else {
                btnPayPartial.alpha = 1f
                btnPayPartial.isEnabled = true
            }
            if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code
                    || order_action_type == Constants.OrderActionType.TABLE_UPDATE.code
                    || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                btnOrderComplete.isEnabled = true
                btnOrderComplete.alpha = 1f
                if (!isOrientationLandscape()) {
                    imgBtnPayment.isEnabled = true
                    imgBtnPayment.alpha = 1f
                }
            }
        }
        // Partial payment is offered only for quick orders. This overrides the enabling done
        // above.
        if (order_action_type != Constants.OrderActionType.QUICK_ORDER.code) {
            btnPayPartial.alpha = .5f
            btnPayPartial.isEnabled = false
        }
        // Landscape table quick orders force a 3-column cash grid. Other cases keep the current
        // cashGridSize.
        if (isOrientationLandscape() && order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
            AppData.cashGridSize = 3
        }
        tvtotal.text = "(" +  LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")"
        // Amount due = price - discount + tax. For example, 100 - 10 + 8 = 98. Right after the
        // resets above it is 0.
        val tmpAmount = AppData.price - AppData.discountAmount + AppData.taxAmount
        tvTotalAccount.text =  LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(tmpAmount)
        tvMidSum.text =  LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price)
        tvDiscount.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(AppData.discountAmount)
        if (AppData.saleTax != null) {
            tvTaxAmount.text = AppData.saleTax.name + "(%" + AppData.saleTax.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
        }
        // This label takes payment_type before the lookup below may change it. txtTicketPayment is
        // set after the lookup.
        txtTicketPaymentPartial.text = AppData.payment_type

        if (order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
            btnOrderComplete.text = LoginActivity.getStringResources().getString(R.string.give_order)
        } else if (order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
            btnOrderComplete.text = LoginActivity.getStringResources().getString(R.string.Order_Edit)
        }
        totalPerCount.text = LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
        try {
            // A stored DEFAULT_PAYMENT_TYPE wins. The lending flag is then taken from the matching
            // selectable type and persisted. If no type matches, the flag keeps its previous
            // value.
            AppData.paymentTypeList = (settingsService as SettingsServiceImpl).getPaymentTypeListSelectable()
            if ((settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = (settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE")
                AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                for (pt in AppData.paymentTypeList) {
                    if (pt.id == AppData.payment_code) {
                        // enabled state 3 marks a lending payment type
                        if (pt.enabled == 3) {
                            AppData.isPaymentTypeLending =  true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                        } else {
                            AppData.isPaymentTypeLending = false
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")
                        }
                        break
                    }
                }
            } else {
                // With no stored default, these flavors take the first payment type as a
                // non-lending default and persist it. An empty list throws here, and the error is
                // caught below.
                val paymentTypeList = (settingsService as SettingsServiceImpl).getPaymentTypeList()
                if (Constants.FlavorType.REPOS.description.equals("reposPlay")
                        || Constants.FlavorType.REPOS_PLAY_STORE.description.equals("reposPlay")
                        || Constants.FlavorType.WAITER.description.equals("reposPlay")
                        || Constants.FlavorType.KITCHEN.description.equals("reposPlay")) {
                    AppData.payment_type = paymentTypeList[0].name
                    (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                    AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                    AppData.isPaymentTypeLending =  false
                    (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")
                } else {
                    // Other flavors use the first lending type (enabled == 3) as the default. If
                    // there is none, payment_type and the lending flag are left unchanged.
                    for (cpt in paymentTypeList) {
                        if (cpt.enabled == 3) {
                            AppData.payment_type = cpt.name
                            (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                            AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type)
                            AppData.isPaymentTypeLending =  true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                            break
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure is only printed. The screen continues with the payment fields as they
            // were before the failure.
            e.printStackTrace()
        }

        txtTicketPayment.text = AppData.payment_type
        // The cart selections are cleared so that a selection from an earlier screen does not
        // carry over into this order.
        AppData.selectedItemFromCart = null
        AppData.selectedItemToAddCart = null
    }

    /**
     * These amounts are static and shared by all instances. initOperations resets them to 0.
     */
    companion object {

        @JvmField
        var remainingAmount = 0.0
        @JvmField
        var cashPaymentAmount = 0.0
        @JvmField
        var creditPaymentAmount = 0.0
        @JvmField
        var ticketPaymentAmount = 0.0
    }
}
