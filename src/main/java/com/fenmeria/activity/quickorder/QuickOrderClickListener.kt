/*
 * Routes clicks from the quick order screen to one of many actions, chosen by the integer given at
 * construction rather than by the clicked view. Most branches read and change views and state held
 * on QuickOrderFragment and order state in AppData. They then pass work to the fragment's
 * presenters or to the QuickOrderInteractor obtained by casting quickOrderPresenter.zzb. Several
 * branches only forward to another button through performClick, so that button's own listener does
 * the work at once. Others build option dialogs whose buttons get their own numbered listener
 * objects, and the quantity branch validates the keypad entry before applying it to the selected
 * item.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleDialog
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard
import com.fenmeria.cloud.dagger.MainApplication.get

/**
 * Click handler shared by the quick order screen's views; [classId] selects the action.
 */
class QuickOrderClickListener(private val fragment: QuickOrderFragment, private val classId: Int) : View.OnClickListener {

    /**
     * The view argument is ignored, so one instance always performs the same action and each
     * caller must build it with the classId it wants. Any classId not matched below falls to the
     * scale branch at the end, including negative values and values above 17.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // requireActivity throws if the fragment is not attached, so clearing the order
                // needs a live screen.
                QuickOrderFragment.logger.userAction("IPTAL tiklandi")
                fragment.quickOrderPresenter.clearOrder(fragment.requireActivity())
            }
            // Applies the quantity typed on btnSpecial. A valid entry has at most three digits
            // before and three after a single dot. Anything else resets the entry and shows a
            // toast.
            1 -> {
                // invalidText becomes true on the second dot. For example, "1.2.3" sets it at
                // index 3. The loop keeps counting but never sets it back to false.
                var invalidText = false
                var dotCounter = 0

                for (i in 0 until fragment.btnSpecial!!.text.toString().length) {
                    if (fragment.btnSpecial!!.text.toString()[i] == '.') {
                        dotCounter++
                        if (dotCounter > 1) {
                            invalidText = true
                        }
                    }
                }

                // maxWarn holds a more specific failure message. It stays empty when the only
                // problem is the pattern or a trailing dot, and the generic numbererror text is
                // shown instead.
                var maxWarn = ""

                // The regex runs only on non-empty text with at most one dot. Otherwise
                // isPatternMatched is false straight away and maxWarn stays empty.
                val isPatternMatched = if (!invalidText && fragment.btnSpecial!!.text.toString().isNotEmpty()) {
                    // Matches "12", "12.5", ".5" and "999.999". It does not match "1234", "1.2345"
                    // or "12.". So it allows at most three digits on each side of one optional
                    // dot.
                    val isMatched = fragment.btnSpecial!!.text.toString().matches("^(\\d{1,3})?(\\.\\d{1,3})?\$".toRegex())
                    // Splitting on a literal dot and dropping trailing empty parts turns "12."
                    // into ["12"]. A lone "." becomes an empty list, which reaches the numbererror
                    // assignment below.
                    val splitted = fragment.btnSpecial!!.text.toString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

                    if (splitted.isNotEmpty()) {
                        // Catches input such as "1234", which fails the regex. This length check
                        // makes the toast say the number is too big instead of showing the generic
                        // error.
                        if (splitted[0].length > 3) {
                            maxWarn = LoginActivity.getStringResources().getString(R.string.numberbigerror)
                        }
                        // Same check for the part after the dot. For example, "1.2345" has a
                        // four-character fractional part and gets numberbigerror.
                        if (splitted.size == 2 && splitted[1].length > 3) {
                            maxWarn = LoginActivity.getStringResources().getString(R.string.numberbigerror)

                        }
                    } else {
                        maxWarn = LoginActivity.getStringResources().getString(R.string.numbererror)
                    }
                    isMatched
                } else {
                    false
                }

                // Any one of these rejects the entry. "12." passes the dot count but is caught by
                // endsWith. "" is caught by isEmpty, "1.2.3" by invalidText and "1234" by the
                // regex result.
                if (fragment.btnSpecial!!.text.toString().endsWith(".") || invalidText || fragment.btnSpecial!!.text.toString().isEmpty() || !isPatternMatched) {
                    // Both the typed buffer and the visible text are reset, so the next key press
                    // starts a new number instead of appending to the rejected one.
                    fragment.specialButtonString.clear()
                    fragment.btnSpecial!!.text = ""

                    // btnSpecial and btnDot both return to the white unselected style with the
                    // login text colour. The success paths below paint btnSpecial blue instead.
                    fragment.btnSpecial!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, get().theme)
                    fragment.btnSpecial!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                    fragment.btnDot!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, get().theme)
                    fragment.btnDot!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))

                    // -1.0 is written to AppData.selectedNumCount on rejection, and again in the
                    // no-selection branch further down.
                    AppData.selectedNumCount = -1.0
                    if (maxWarn.isNotEmpty()) {
                        Toast.makeText(fragment.context, maxWarn, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(fragment.context, LoginActivity.getStringResources().getString(R.string.numbererror), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // A selected cart item takes precedence. selectedItemToAddCart is only looked
                    // at when selectedItemFromCart is null.
                    if (AppData.selectedItemFromCart != null) {
                        val newQuantity = fragment.btnSpecial!!.text.toString().toDouble()
                        val itemFromCart = AppData.selectedItemFromCart!!
                        // The warning check receives the item's zayiquantity plus ikramquantity as
                        // they stand before numeratorProcess applies the new quantity.
                        fragment.showIfNeedIkramZayiWarn(itemFromCart.zayiquantity + itemFromCart.ikramquantity)
                        fragment.quickOrderCartPresenter.numeratorProcess(AppData.selectedItemFromCart, newQuantity)
                        // On success btnSpecial turns blue with white text, in contrast to the
                        // white style used when the entry is rejected.
                        fragment.btnSpecial!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, get().theme)
                        fragment.btnSpecial!!.setTextColor(Color.WHITE);
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            // Read after numeratorProcess has run, so the label shows whatever
                            // quantity that call left on the item. In landscape orientation the
                            // label is not touched.
                            fragment.txt_meal_quantity!!.text = AppData.selectedItemFromCart!!.quantity.toString()
                        }
                    } else if (AppData.selectedItemToAddCart != null) {
                        val newQuantity = fragment.btnSpecial!!.text.toString().toDouble()
                        val itemToAddCart = AppData.selectedItemToAddCart!!
                        fragment.showIfNeedIkramZayiWarn(itemToAddCart.zayiquantity + itemToAddCart.ikramquantity)
                        fragment.quickOrderCartPresenter.numeratorProcess(AppData.selectedItemToAddCart, newQuantity)
                        fragment.btnSpecial!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, get().theme)
                        fragment.btnSpecial!!.setTextColor(Color.WHITE);
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            // The ?.let re-reads selectedItemToAddCart after numeratorProcess and
                            // skips the label update if it is null by then.
                            AppData.selectedItemToAddCart?.let {
                                fragment.txt_meal_quantity!!.text = it.quantity.toString()
                            }
                        }
                    } else {
                        // With no item selected, the number has nothing to apply to. The pending
                        // count is reset and fragment.clearButton is called, yet btnSpecial is
                        // still painted in the blue style.
                        AppData.selectedNumCount = -1.0
                        fragment.clearButton()
                        fragment.btnSpecial!!.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, get().theme)
                        fragment.btnSpecial!!.setTextColor(Color.WHITE);
                    }
                }

            }
            // The cast targets a nullable type and is followed by !!. A null zzb therefore throws
            // NullPointerException, and any other type throws ClassCastException before
            // addExternalMoney runs.
            2 -> {
                (fragment.quickOrderPresenter.zzb as QuickOrderInteractor?)!!.addExternalMoney(fragment.requireActivity(), fragment.quickOrderPresenter)
            }
            // Branches 3, 4, 5, 7 and 13 do no work of their own. performClick runs the target
            // button's listener immediately, so the behaviour follows whatever listener the
            // fragment set on that button.
            3 -> {
                fragment.btnCashPaymentPartial!!.performClick()
            }
            4 -> {
                fragment.btnCreditPaymentPartial!!.performClick()
            }
            5 -> {
                fragment.btnMealPlugPaymentPartial!!.performClick()
            }
            // Opens a dialog inflated from fragment_onlinemarket_dialog_options, with a bold,
            // centred 18sp custom title whose text is chosen below.
            6 -> {
                QuickOrderFragment.log.info("QuickOrderFragment-> fbtnOnlineOptions.setOnClickListener")
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                // A plain cast to a non-null type throws if zzb is null or is not a
                // QuickOrderInteractor, so the dialog is never built in that case.
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.fragment_onlinemarket_dialog_options, null)
                builder.setView(dialogView)
                val title = TextView(activity)
                title.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                title.gravity = Gravity.CENTER
                title.textSize = 18.0f
                title.setTypeface(null, Typeface.BOLD)
                builder.setCustomTitle(title)
                val dialog = builder.create()
                val btnOpenDigital = dialogView.findViewById<Button>(R.id.btnOpenDigital)
                val btnShareDigital = dialogView.findViewById<Button>(R.id.btnShareDigital)
                val btnGenerateDigital = dialogView.findViewById<Button>(R.id.btnGenerateDigital)
                val imgHelpDigital = dialogView.findViewById<ImageButton>(R.id.imgHelpDigital)
                // Compares the fixed text "reposPlay" with the descriptions of the BUPOS and
                // BUPOS_PLAY_STORE flavors. When it equals neither, the repos texts and the
                // digital_menu title are used. Otherwise the marketpos texts and the
                // digital_catalog title are used.
                if ("reposPlay" != Constants.FlavorType.BUPOS.description && "reposPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    btnOpenDigital.text = LoginActivity.getStringResources().getString(R.string.open_online_menu_repos)
                    btnShareDigital.text = LoginActivity.getStringResources().getString(R.string.share_online_menu_link_repos)
                    title.text = LoginActivity.getStringResources().getString(R.string.digital_menu)
                } else {
                    btnOpenDigital.text = LoginActivity.getStringResources().getString(R.string.open_online_menu_marketpos)
                    btnShareDigital.text = LoginActivity.getStringResources().getString(R.string.share_online_menu_link_marketpos)
                    title.text = LoginActivity.getStringResources().getString(R.string.digital_catalog)
                }
                // The four buttons share the interactor and activity; only the trailing number
                // differs: 0 for open, 2 for share, 3 for generate and 1 for help. None of these
                // listeners is given the dialog.
                btnOpenDigital.setOnClickListener(QuickOrderInteractorClickListener(interactor, activity, 0))
                btnShareDigital.setOnClickListener(QuickOrderInteractorClickListener(interactor, activity, 2))
                btnGenerateDigital.setOnClickListener(QuickOrderInteractorClickListener(interactor, activity, 3))
                imgHelpDigital.setOnClickListener(QuickOrderInteractorClickListener(interactor, activity, 1))
                dialog.show()
            }
            7 -> {
                fragment.btnCashPayment!!.performClick()
            }
            8 -> {
                // Hides the soft keyboard through the activity rather than through the clicked
                // view.
                closeKeyboard(fragment.requireActivity())
            }
            9 -> {
                // getOrderData builds the order from the fragment's current state. The analytics
                // event is logged only after the presenter call returns and carries just
                // state=true.
                fragment.quickOrderPresenter.addOrdertoStack(fragment.getOrderData())
                val params = Bundle()
                params.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("quickSale_AddOrdertoStack", params)
            }
            10 -> {
                // odeme parcala cekan kart
                QuickOrderFragment.logger.userAction("Kredi Karti odemesi tiklandi")
                // The credit panel's own click handler runs first. The full amount due is then
                // written into the credit fields and the ticket and cash fields are emptied,
                // putting the whole bill on the card.
                fragment.llcredit!!.performClick()
                try {
                    // Amount due is price minus discount plus tax. For example, 100.0 − 10.0 + 5.0
                    // = 95.0, written by splitValues across tvCreditPaymentAmount and
                    // tvCreditPaymentAmountDecimal.
                    QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, fragment.tvCreditPaymentAmount, fragment.tvCreditPaymentAmountDecimal)

                    fragment.tvTicketPaymentAmount!!.setText("")
                    fragment.tvCashPaymentAmount!!.setText("")
                    fragment.tvTicketPaymentAmountDecimal!!.setText("")
                    fragment.tvCashPaymentAmountDecimal!!.setText("")
                } catch (th: Throwable) {
                    // Any Throwable thrown in the try block, including a null view hit by !!, is
                    // passed to Util.getErrorAndShowMsg and logged. It does not escape the click.
                    QuickOrderFragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }

            }
            11 -> {
                // yemek cekii parcala cekan kart
                QuickOrderFragment.logger.userAction("Yemek Fisi tiklandi")
                // Mirror of branch 10 for meal tickets. llMealPlug is clicked, the whole amount
                // goes to the ticket fields, and the credit and cash fields are cleared.
                fragment.llMealPlug!!.performClick()
                try {
                    QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, fragment.tvTicketPaymentAmount, fragment.tvTicketPaymentAmountDecimal)

                    fragment.tvCreditPaymentAmount!!.setText("")
                    fragment.tvCashPaymentAmount!!.setText("")
                    fragment.tvCashPaymentAmountDecimal!!.setText("")
                    fragment.tvCreditPaymentAmountDecimal!!.setText("")
                } catch (th: Throwable) {
                    QuickOrderFragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(th, fragment.activity))
                }

            }
            12 -> {
                // One-tap cash sale, logged as a user action and as an analytics event before any
                // payment step runs.
                QuickOrderFragment.logger.userAction("Hizli odeme yapildi")
                val params = Bundle()
                params.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("cashRegister_quickSale_cash_fast_pay", params)

                // Cash must be selected before completion. performClick runs each listener
                // synchronously, so btnCompleteOrder's listener starts only after the cash
                // listener has returned.
                fragment.btnCashPayment!!.performClick()
                fragment.btnCompleteOrder!!.performClick()
                // The order panel is cleared and the sliding drag view closed only after
                // completion has been triggered.
                fragment.cleanPanelOrderInfo()
                fragment.createSlidingDragViewClosed()
            }
            13 -> {
                fragment.btnFastPay!!.performClick()
            }
            14 -> {
                // Builds the other-options dialog. Each button's enabled state, label and listener
                // depend on flavor checks, the user's authorizations and AppData settings.
                QuickOrderFragment.logger.userAction("Opsiyonlar tiklandi")
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                // Order data is read once when the dialog opens. The add-stack visibility check
                // below uses this snapshot.
                val data = fragment.getOrderData()
                val interactor = quickOrderPresenter.zzb as QuickOrderInteractor
                interactor.inject()
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.fragment_quickorder_dialog_options, null)
                builder.setView(dialogView)
                val title = TextView(activity)
                title.text = LoginActivity.getStringResources().getString(R.string.OtherOptions)
                title.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                title.gravity = Gravity.CENTER
                title.textSize = 18.0f
                title.setTypeface(null, Typeface.BOLD)
                builder.setCustomTitle(title)
                val dialog = builder.create()
                val btnPopupDiscount = dialogView.findViewById<Button>(R.id.btnPopupDiscount)
                val btnPopupGuest = dialogView.findViewById<Button>(R.id.btnPopupGuest)
                val btnPopupPrint = dialogView.findViewById<Button>(R.id.btnPopupPrint)
                val btnPopupPrintKitchen = dialogView.findViewById<Button>(R.id.btnPopupPrintKitchen)
                val btnMoney = dialogView.findViewById<Button>(R.id.btnMoney)
                val btnAddStack = dialogView.findViewById<Button>(R.id.btnAddStack)
                val btnSaleTax = dialogView.findViewById<Button>(R.id.btnSaleTax)
                interactor.inject()
                // The first print branch is taken when "reposPlay" equals the WAITER description.
                // The second is taken when it equals neither BUPOS description, and the third
                // otherwise. For the print button the branches differ only in the label suffix.
                val waiterFlavor = Constants.FlavorType.WAITER
                if ("reposPlay" == waiterFlavor.description) {
                    // Print is enabled only when the user holds MANUAL_PRINT and printerTypeCash
                    // is neither "NO Printer_Cash" nor "Direct Printer_Cash". For example, an
                    // authorized user with "Direct Printer_Cash" still gets a dimmed, disabled
                    // button.
                    if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeCash != "Direct Printer_Cash") {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )"
                    }
                } else if ("reposPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description && "reposPlay" != Constants.FlavorType.BUPOS.description) {
                    if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeCash != "Direct Printer_Cash") {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Cashier_Direct_Printer) + " )"
                    }
                } else {
                    // Same enable rules as the branches above, with the plain Print label and no
                    // printer suffix.
                    if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    } else if (AppData.printerTypeCash != "NO Printer_Cash" && AppData.printerTypeCash != "Direct Printer_Cash") {
                        btnPopupPrint.isEnabled = true
                        btnPopupPrint.alpha = 1.0f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    } else {
                        btnPopupPrint.isEnabled = false
                        btnPopupPrint.alpha = 0.5f
                        btnPopupPrint.text = LoginActivity.getStringResources().getString(R.string.Print)
                    }
                }
                interactor.inject()
                // Kitchen print uses the same flavor branches and MANUAL_PRINT check, but reads
                // printerTypeKitchen against its own two kitchen strings.
                if ("reposPlay" == waiterFlavor.description) {
                    if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen" && AppData.printerTypeKitchen != "Direct Printer_Kitchen") {
                        btnPopupPrintKitchen.isEnabled = true
                        btnPopupPrintKitchen.alpha = 1.0f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                } else if ("reposPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description && "reposPlay" != Constants.FlavorType.BUPOS.description) {
                    if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.code, AppData.user.id)) {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else if (AppData.printerTypeKitchen != "NO Printer_Kitchen" && AppData.printerTypeKitchen != "Direct Printer_Kitchen") {
                        btnPopupPrintKitchen.isEnabled = true
                        btnPopupPrintKitchen.alpha = 1.0f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    } else {
                        btnPopupPrintKitchen.isEnabled = false
                        btnPopupPrintKitchen.alpha = 0.5f
                        btnPopupPrintKitchen.text = LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )"
                    }
                } else {
                    // In this flavor case the kitchen button is removed from the layout. The cash
                    // print button stays visible in every case.
                    btnPopupPrintKitchen.visibility = View.GONE
                }
                // Add-to-stack is shown only for a QUICK_ORDER action with at least one item in
                // ORDER_CART_ITEM_LIST. An empty cart hides it.
                if (data.action == Constants.OrderActionType.QUICK_ORDER.code && AppData.ORDER_CART_ITEM_LIST.size > 0) {
                    btnAddStack.visibility = View.VISIBLE
                } else {
                    btnAddStack.visibility = View.GONE
                }
                // Without DISCOUNT authorization the button is only dimmed, not disabled. It still
                // receives clicks and touches, which go to
                // QuickOrderInteractorActivityClickListener and QuickOrderInteractorTouchListener
                // instead of the dialog listener.
                if (!(interactor.userService as UserServiceImpl).isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.code, AppData.user.id)) {
                    btnPopupDiscount.alpha = 0.5f
                    btnPopupDiscount.setOnClickListener(QuickOrderInteractorActivityClickListener(0, activity))
                    btnPopupDiscount.setOnTouchListener(QuickOrderInteractorTouchListener())
                } else {
                    btnPopupDiscount.setOnClickListener(QuickOrderInteractorDialogClickListener(dialog, quickOrderPresenter, 2))
                }
                // Sale tax is disabled when isSaleTaxEnable is false. Otherwise the button keeps
                // the enabled state it had after inflation.
                if (!AppData.isSaleTaxEnable) {
                    btnSaleTax.alpha = 0.5f
                    btnSaleTax.isEnabled = false
                }
                // Each dialog listener gets both the dialog and the presenter. The numbers 2 to 6
                // passed to QuickOrderInteractorDialogClickListener are what differ among the
                // discount, add-stack, guest, print and kitchen buttons.
                btnAddStack.setOnClickListener(QuickOrderInteractorDialogClickListener(dialog, quickOrderPresenter, 3))
                btnMoney.setOnClickListener(QuickOrderInteractorDialogActionListener(interactor, activity, quickOrderPresenter, dialog))
                btnPopupGuest.setOnClickListener(QuickOrderInteractorDialogClickListener(quickOrderPresenter, dialog, 4))
                btnPopupPrint.setOnClickListener(QuickOrderInteractorDialogClickListener(quickOrderPresenter, dialog, 5))
                btnPopupPrintKitchen.setOnClickListener(QuickOrderInteractorDialogClickListener(quickOrderPresenter, dialog, 6))
                btnSaleTax.setOnClickListener(QuickOrderInteractorDialogActionListener(interactor, dialog, quickOrderPresenter, activity))
                dialog.show()
            }
            15 -> {
                // Only expands the sliding panel; no order state changes.
                fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            }
            16 -> {
                // Moves from the order to payment or saving. These shared steps run before the tag
                // check, so every tag gets the refreshed total label and the cleared partial-paid
                // list, even an unknown tag.
                fragment.cleanPanelOrderInfo()
                // For example, price 50.0, discount 5.0 and tax 2.5 show "Amount_to_Paid : "
                // followed by 47.5 formatted with the currency symbol.
                fragment.tvTotalAccount!!.text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
                // Clearing the partial-paid items keeps an earlier split payment from carrying
                // into this checkout.
                AppData.ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear()

                // For a quick order, the llpos4 layout replaces llpos1. The barcode scanner is
                // hidden and its camera preview released when one exists.
                if (fragment.tagTableOrder == "QuickOrder") {
                    QuickOrderFragment.logger.userAction("HIZLI SIPARIS tiklandi")
                    fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    fragment.llpos4!!.visibility = View.VISIBLE
                    fragment.llpos1!!.visibility = View.GONE
                    fragment.llBarcodeScanner!!.visibility = View.GONE
                    if (fragment.mPreview != null) {
                        fragment.mPreview!!.release()
                    }
                } else if (fragment.tagTableOrder == "Table") {
                    // For tables, order_action_type picks insert, update or add. Any other code
                    // logs nothing and sends nothing to the presenter.
                    if (fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code) {
                        QuickOrderFragment.logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ")/P YENI SIPARIS tiklandi")
                        fragment.quickOrderPresenter.insertTableOrder(fragment.getOrderData(), fragment.requireActivity(), fragment.tableId)
                    } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.code) {
                        QuickOrderFragment.logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ")/P DEGISTIR tiklandi")
                        fragment.quickOrderPresenter.updateTableOrder(fragment.getOrderData(), fragment.requireActivity(), fragment.tableId)
                    } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                        QuickOrderFragment.logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ")/P URUN EKLE tiklandi")
                        (fragment.quickOrderPresenter.zzb as QuickOrderInteractor?)!!.addTableOrder(fragment.quickOrderPresenter, fragment.getOrderData(), fragment.requireActivity(), fragment.tableId)
                    }
                } else if (fragment.tagTableOrder == "PackageUpdate") {
                    (fragment.quickOrderPresenter.zzb as QuickOrderInteractor?)!!.editCourierOrder(fragment.getOrderData(), fragment.requireActivity())
                    // After the courier order is edited, the action bar and the fragment in
                    // frame_container switch to the active orders list.
                    fragment.manageActionBar(R.drawable.manage_action_bar_03a1, LoginActivity.getStringResources().getString(R.string.Orders))
                    fragment.activity!!.supportFragmentManager.beginTransaction().replace(R.id.frame_container, ActiveOrdersFragment()).commit()
                } else if (fragment.tagTableOrder == "OnlineUpdate") {
                    // This branch only switches the action bar and frame_container to the online
                    // orders list. It calls no presenter or interactor method.
                    fragment.manageActionBar(R.drawable.manage_action_bar_039a, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))
                    fragment.activity!!.supportFragmentManager.beginTransaction().replace(R.id.frame_container, OnlineOrdersFragment()).commit()
                }
            }
            17 -> {
                // Back returns from llpos4 to llpos1. All four known tags collapse the panel, hide
                // the scanner and release the preview. An unknown tag changes nothing.
                QuickOrderFragment.logger.userAction("GERI tiklandi")

                if (fragment.tagTableOrder == "QuickOrder") {
                    fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    fragment.llpos1!!.visibility = View.VISIBLE
                    fragment.llBarcodeScanner!!.visibility = View.GONE
                    if (fragment.mPreview != null) {
                        fragment.mPreview!!.release()
                    }
                    fragment.llpos4!!.visibility = View.GONE
                    // Only the QuickOrder case also hides the partial payment layout llpartial.
                    fragment.llpartial!!.visibility = View.GONE
                } else if (fragment.tagTableOrder == "Table") {
                    fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    fragment.llpos1!!.visibility = View.VISIBLE
                    fragment.llBarcodeScanner!!.visibility = View.GONE
                    if (fragment.mPreview != null) {
                        fragment.mPreview!!.release()
                    }
                    fragment.llpos4!!.visibility = View.GONE
                } else if (fragment.tagTableOrder == "OnlineUpdate") {
                    fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    fragment.llpos1!!.visibility = View.VISIBLE
                    fragment.llBarcodeScanner!!.visibility = View.GONE
                    if (fragment.mPreview != null) {
                        fragment.mPreview!!.release()
                    }
                    fragment.llpos4!!.visibility = View.GONE
                } else if (fragment.tagTableOrder == "PackageUpdate") {
                    fragment.mLayout!!.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    fragment.llpos1!!.visibility = View.VISIBLE
                    fragment.llBarcodeScanner!!.visibility = View.GONE
                    if (fragment.mPreview != null) {
                        fragment.mPreview!!.release()
                    }
                    fragment.llpos4!!.visibility = View.GONE
                }
            }
            else -> {
                // The scale image's alpha serves as its state: exactly 0.5f opens the scale error
                // dialog. Any other value opens ScaleDialog.
                if (fragment.imgScale!!.alpha == 0.5f) {
                    val builder = AlertDialog.Builder(fragment.context, R.style.CustomAlertDialog)
                    val factory = fragment.layoutInflater
                    val view = factory.inflate(R.layout.dialog_scaleerror, null)
                    builder.setView(view)
                    val txtMessage = view.findViewById<TextView>(R.id.txtMessage)

                    val btnCancel = view.findViewById<Button>(R.id.btnCancel)
                    val btnSettings = view.findViewById<Button>(R.id.btnSettings)
                    val btnHelp = view.findViewById<Button>(R.id.btnHelp)
                    val dialog = builder.create()
                    // Settings and help reuse QuickOrderFragmentClickListener with codes 4 and 5.
                    // The cancel listener is the only one given the dialog itself.
                    btnSettings.setOnClickListener(QuickOrderFragmentClickListener(fragment,4))
                    btnHelp.setOnClickListener(QuickOrderFragmentClickListener(fragment,5))
                    btnCancel.setOnClickListener(QuickOrderFragmentLambda120(dialog, 0))
                    dialog.show()
                } else {
                    val trans = fragment.requireActivity().supportFragmentManager.beginTransaction()
                    // ScaleDialog is shown through a new fragment transaction under the tag
                    // "Scale". A QuickOrderScaleListener bound to this fragment is set as its
                    // listener before show is called.
                    val dialog = ScaleDialog()
                    dialog.listener = QuickOrderScaleListener(fragment)
                    dialog.show(trans, "Scale")
                }
            }
        }
    }
}
