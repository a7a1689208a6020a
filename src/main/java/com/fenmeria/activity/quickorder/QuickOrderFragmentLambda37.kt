/*
 * Handles every tap on the quick order payment screen through one click listener whose integer
 * classId, fixed at construction, selects the action. The actions fill the whole amount due into
 * the cash, credit or ticket fields, run the partial payment panel, list held orders, cancel sales
 * tax, edit the discount, change the guest count and complete the order. Most of the state they
 * share is global: AppData.price, discountAmount, taxAmount and partialprice, plus the static
 * QuickOrderFragment fields cashPaymentAmount, creditPaymentAmount, ticketPaymentAmount and
 * remainingAmount. Handlers that need services get the interactor by casting presenter.zzb and
 * call inject() on it before using it. Several cases only call performClick on another view, so
 * that view's own listener does the work.
 */
package com.fenmeria.activity.quickorder

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.report.ReportFragmentLambda19
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.GuiUtilLambda0
import com.fenmeria.util.GuiUtilLambda1
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPicker

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference

/**
 * One instance is attached per view, each with its own classId; onClick switches on that id. Any
 * id from 29 upward, and any negative id, falls through to the last branch, which clicks
 * llgetstack.
 */
class QuickOrderFragmentLambda37(private val fragment: QuickOrderFragment,
                                  private val classId: Int) : View.OnClickListener {

    /**
     * Makes credit the only payment method for the full order: the amount due, price minus
     * discount plus tax, goes into the credit fields and the cash and ticket amounts are cleared.
     * Any Throwable is caught, logged and shown through Util.getErrorAndShowMsg, so a failure part
     * way leaves the fields as far as they got.
     */
    private fun onCreditCardPaymentClick(view: View) {
        QuickOrderFragment.logger.logger.info("{} userAction: {}", AppData.user.username,
                "Kredi karti odemesi tiklandi(" + AppData.order.id + ")")
        closeKeyboard(fragment.requireActivity())
        try {
                // splitValues writes the amount into a whole part field and a decimal part field.
                // With price 100, discount 10 and tax 8, for example, 98 is written into the
                // credit fields.
                QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, fragment.tvCreditPaymentAmount, fragment.tvCreditPaymentAmountDecimal)
                fragment.setViewOnFocusCredit()
                // The static cash and ticket amounts are zeroed together with their text, so any
                // later sum of the three methods, as in the tax cancel case, counts only credit.
                QuickOrderFragment.cashPaymentAmount = 0.0
                QuickOrderFragment.ticketPaymentAmount = 0.0
                fragment.tvTicketPaymentAmount!!.setText("")
                fragment.tvCashPaymentAmount!!.setText("")
                fragment.tvTicketPaymentAmountDecimal!!.setText("")
                fragment.tvCashPaymentAmountDecimal!!.setText("")
                // Focus is cleared from all six amount fields after setViewOnFocusCredit runs, the
                // credit fields included.
                fragment.tvCreditPaymentAmount!!.clearFocus()
                fragment.tvCreditPaymentAmountDecimal!!.clearFocus()
                fragment.tvCashPaymentAmount!!.clearFocus()
                fragment.tvCashPaymentAmountDecimal!!.clearFocus()
                fragment.tvTicketPaymentAmount!!.clearFocus()
                fragment.tvTicketPaymentAmountDecimal!!.clearFocus()
        } catch (e: Throwable) {
            QuickOrderFragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, fragment.activity))
        }
    }

    /**
     * Shows a list dialog with one entry per order in AppData.orderStack. Each entry holds the
     * optional note, the time the order was completed, the total with its item count, and one line
     * per item. Tapping an entry passes its position to QuickOrderInteractorLambda13, which also
     * receives the position-to-order map and the presenter.
     */
    private fun onOrderStackClick(view: View) {
        val presenter = fragment.quickOrderPresenter
        val activity: FragmentActivity = fragment.requireActivity()
        // The cast throws ClassCastException if zzb is not a QuickOrderInteractor. inject() must
        // run before mealService and menuService are read below.
        val interactor = presenter!!.zzb as QuickOrderInteractor
        interactor.inject()
        // The keys are dialog positions. The text list and this map are filled in the same loop
        // iteration, so position n in the list and key n always refer to the same order.
        val stackOrders = HashMap<Int, Order>()
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectstackorder))
        SimpleDateFormat("dd.MM.yyy - kk:mm").setTimeZone(TimeZone.getDefault())
        val orderTexts = ArrayList<String>()
        var index = 0
        for (order in AppData.orderStack) {
            val orderItemList = order.orderItemList
            // Only the time of day of order.completed is shown, as hours, minutes and seconds; the
            // date is left out.
            val timeFormat: DateFormat = SimpleDateFormat("HH:mm:ss")
            val orderText = StringBuilder()
            // The note line is added only when the note is neither null nor empty. Without a note,
            // the entry starts at the date line.
            if (order.orderNote != null && order.orderNote != "") {
                orderText.append(LoginActivity.getStringResources().getString(R.string.note_or_name))
                orderText.append(" ")
                orderText.append(order.orderNote)
                orderText.append("\n")
            }
            orderText.append("*")
            orderText.append(LoginActivity.getStringResources().getString(R.string.Date))
            orderText.append(": ")
            orderText.append(timeFormat.format(order.completed))
            orderText.append("\n*")
            // itemCount is the number of cart lines in the order, not the sum of their quantities.
            val itemCount = orderItemList.size.toString()
            // AppData.isSymbolOnLeft decides whether the currency symbol comes before or after the
            // formatted total. Both forms end with a line break.
            val totalLine = if (AppData.isSymbolOnLeft) {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount + "): " +
                        AppData.symbollocale + " " + Util.FormatDecimal(order.totalAmount) + "\n"
            } else {
                LoginActivity.getStringResources().getString(R.string.TotalUPCASE) + "(" + itemCount + "): " +
                        Util.FormatDecimal(order.totalAmount) + " " + AppData.symbollocale + "\n"
            }
            orderText.append(totalLine)
            for (item in orderItemList) {
                // Items of type 1 are looked up as meals and every other type as menus. Both
                // lookups use itemId together with itemHistoryId.
                if (item.type == 1) {
                    val mealHistory: MealHistory = interactor.mealService!!.getMealFromHistory(item.itemId, item.itemHistoryId)
                    orderText.append(" ->")
                    orderText.append(mealHistory.mealName)
                    orderText.append(" x ")
                    // Stored quantities are divided by 1000 for display, so a stored 2000 shows as
                    // "x 2".
                    orderText.append(item.quantity / 1000)
                    orderText.append(" \n")
                } else {
                    val menuHistory: MenuHistory = interactor.menuService!!.getMenuFromHistory(item.itemId, item.itemHistoryId)
                    orderText.append(" ->")
                    orderText.append(menuHistory.menuName)
                    orderText.append(" x ")
                    orderText.append(item.quantity / 1000)
                    orderText.append(" \n")
                }
            }
            orderTexts.add(orderText.toString())
            stackOrders[index] = order
            index++
        }
        // The items array and the map come from the same loop, so the index the dialog reports can
        // be resolved through stackOrders to the tapped Order.
        builder.setItems(orderTexts.toTypedArray(), QuickOrderInteractorLambda13(stackOrders, presenter, 0))
        builder.create().show()
    }

    /**
     * Opens the partial payment panel. First it rebuilds the partial cart list and binds a new
     * PartialPaymentAdapter to it, then shows llpartial and hides the normal payment container for
     * the current orientation. The six partial amount fields are cleared in every case, even when
     * the panel is not opened.
     */
    private fun onPartialPaymentClick(view: View) {
        QuickOrderFragment.logger.userAction("Kismi odeme tiklandi")
        val flavorType: String =Constants.FlavorType.WAITER.description
        // isProduct is true only when the WAITER flavor's description equals the fixed literal.
        // Only then does the user need the RECEIVE_PAYMENT authorization.
        val isProduct = "reposPlay".equals(flavorType)
        if (isProduct){
            val authorizationCode = Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode()
            val userId = AppData.user.id
            // If the user lacks RECEIVE_PAYMENT, the panel is not opened and btnPayPartial is
            // disabled instead. Nothing in this method enables it again.
            val isAuthorized = fragment.userService!!.isUserAuthorized(authorizationCode, userId)
            if (isAuthorized){
                fragment.tvCashPaymentAmountPartial!!.setText("")
                fragment.tvCashPaymentAmountDecimalPartial!!.setText("")
                fragment.tvCreditPaymentAmountPartial!!.setText("")
                fragment.tvCreditPaymentAmountDecimalPartial!!.setText("")
                fragment.tvTicketPaymentAmountPartial!!.setText("")
                fragment.tvTicketPaymentAmountDecimalPartial!!.setText("")
                // partialprice and the fragment's remaining partial amount start at 0.0 each time
                // the panel opens, so no earlier selection carries over.
                AppData.partialprice = 0.0
                fragment.remainingAmoountPartial = 0.0
                // The presenter must fill AppData.ORDER_CART_ITEM_LIST_PARTIAL before the adapter
                // is built on it on the next line.
                fragment.quickOrderPresenter!!.createOrderCartItemListForPartialPayment()
                fragment.partialPaymentAdapter = PartialPaymentAdapter(fragment.requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
                fragment.partiallistview!!.adapter = fragment.partialPaymentAdapter
                fragment.llpartial!!.visibility = View.VISIBLE
                // Portrait layouts hide llpos4 and landscape layouts hide llpos3. The back handler
                // shows the same container again under the same orientation test.
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    (fragment as QuickOrderFragment).llpos4!!.visibility = View.GONE
                } else {
                    (fragment as QuickOrderFragment).llpos3!!.visibility = View.GONE
                }
            } else
                fragment.btnPayPartial!!.isEnabled = false
        } else {
            AppData.partialprice = 0.0
            fragment.remainingAmoountPartial = 0.0
            fragment.quickOrderPresenter!!.createOrderCartItemListForPartialPayment()
            fragment.partialPaymentAdapter = PartialPaymentAdapter(fragment.requireContext(), AppData.ORDER_CART_ITEM_LIST_PARTIAL)
            fragment.partiallistview!!.adapter = fragment.partialPaymentAdapter
            fragment.llpartial!!.visibility = View.VISIBLE
            if (!QuickOrderFragment.isOrientationLandscape()) {
                fragment.llpos4!!.visibility = View.GONE
            } else {
                fragment.llpos3!!.visibility = View.GONE
            }
        }
        (fragment as QuickOrderFragment).tvCashPaymentAmountPartial!!.setText("")
        // The partial fields are cleared again after both branches, so they are blank even for an
        // unauthorized user.
        fragment.tvCashPaymentAmountDecimalPartial!!.setText("")
        fragment.tvCreditPaymentAmountPartial!!.setText("")
        fragment.tvCreditPaymentAmountDecimalPartial!!.setText("")
        fragment.tvTicketPaymentAmountPartial!!.setText("")
        fragment.tvTicketPaymentAmountDecimalPartial!!.setText("")
    }

    /**
     * Closes the partial panel and shows the normal payment container again, using the same
     * orientation choice the open handler used.
     */
    private fun onPartialBackClick(view: View) {
        QuickOrderFragment.logger.userAction("GERI tusu tiklandi")
        (fragment as QuickOrderFragment).llpartial!!.visibility = View.GONE
        if (!QuickOrderFragment.isOrientationLandscape()) {
            fragment.llpos4!!.visibility = View.VISIBLE
        } else {
            fragment.llpos3!!.visibility = View.VISIBLE
        }
        // The partial payment handlers compute tax on AppData.partialprice. Calling
        // calculateTaxAmount again here with the full AppData.price brings the tax back to the
        // whole order.
        fragment.calculateTaxAmount(AppData.price)
        if (!QuickOrderFragment.isOrientationLandscape()) {
            // Only in portrait is the payment button clicked, so its own listener rebuilds the
            // payment screen.
            fragment.imgBtnPayment!!.performClick()
        }
    }

    /**
     * Submits the partial payment. With lending payments enabled, an alert refuses it when any
     * ticket partial amount is entered. Otherwise nothing happens unless partialprice is above
     * zero and AppData.orderType is not 1.
     */
    private fun onPartialCompleteClick(view: View) {
        QuickOrderFragment.logger.userAction("Kismi odemeyi TAMAMLA tiklandi")

        if (AppData.isPaymentTypeLending && fragment.ticketPaymentAmountPartial > 0) {
            GuiUtil.showAlert(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.partialpaymentquickordererror))
            return
        }
        if (AppData.partialprice > 0 && AppData.orderType != 1) {
            val presenter = fragment.quickOrderPresenter
            val data = fragment.getOrderData()
            val activity: FragmentActivity = fragment.requireActivity()
            val orderType = AppData.orderType
            val interactor = presenter!!.zzb as QuickOrderInteractor
            interactor.inject()
            val tax = data.tax
            // A null tax or a negative tax amount counts as 0.0 in the overpay check below.
            val taxAmount = if (tax != null && !(tax.amount < 0.0)) tax.amount else 0.0
            // Credit above the partial amount plus tax asks for confirmation first. For example,
            // partialprice 40 and tax 4 against credit 50 gives 50 > 44, so the dialog shows and
            // only its confirm button, QuickOrderInteractorLambda11 with variant 0, goes on.
            if (data.creditPaymentAmountPartial > AppData.partialprice + taxAmount) {
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert)
                val dialog = builder.create()
                btnConfirm.setOnClickListener(QuickOrderInteractorLambda11(interactor, dialog, data, presenter, activity, orderType, 0))
                btnCancel.setOnClickListener(QuickOrderFragmentLambda120(dialog, 28))
                dialog.show()
                return
            }
            // When credit does not exceed the amount due, the partial payment goes straight to the
            // interactor without a dialog.
            interactor.doPartialPayment(presenter, data, activity, orderType)
        }

    }

    override fun onClick(view: View) {
        when (classId) {
            // Cases 0 and 1 only forward the tap to paket2 or paket3, whose own listeners then
            // run.
            0  -> run { fragment.paket2!!.performClick() }
            1  -> run { fragment.paket3!!.performClick() }
            2  -> run {
                fragment.setScreenForAddressOrder()
            }
            // Address orders need a courier. If at least one user has the courier role, a customer
            // picker opens in mode 0. If there is none, a dialog tells the user to add one and
            // offers a help link.
            3 -> run {
            val usersCourier = fragment.userService!!.getUserList(Constants.RoleCode.COURIER.getDescription())
            if (usersCourier.size > 0) {
                val fm: FragmentManager = fragment.requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                val customerPicker = CustomerPicker.newInstance(0, LoginActivity.getStringResources().getString(R.string.selectCustomer))
                // The picker's choice goes back through QuickOrderCustomerListener, which holds
                // both the fragment and the picker.
                customerPicker.listener = QuickOrderCustomerListener(fragment, customerPicker)
                customerPicker.show(ft, "CUSTOMER_PICKER")
            } else {
                // The url stays empty when neither flavor test below matches. The help button is
                // wired to it anyway.
                var url = ""
                val marketPos = Constants.FlavorType.BUPOS_PLAY_STORE.description
                val repos = Constants.FlavorType.REPOS_PLAY_STORE.description

                val currentLanguage =  Locale.getDefault().language
                // Each flavor test compares a flavor description with the same fixed literal. The
                // first test that matches picks the help page.
                if (repos.equals("reposPlay") || Constants.FlavorType.REPOS.description.equals("reposPlay")) {

                    if (currentLanguage.equals("tr"))
                        url = "https://helpcenter-one.example/en-repos-help-center/how-to-add-courier-user/?lang=" + currentLanguage
                    else
                        url ="https://helpcenter-one.example/en-repos-help-center/how-to-add-courier-user/?lang=" + currentLanguage

                }else if (marketPos.equals("reposPlay") || Constants.FlavorType.BUPOS.description.equals("reposPlay")) {

                    if (currentLanguage.equals("tr"))
                        url = "https://helpcenter-two.example/marketpos-help-center/how-to-add-courrier-user/?lang=" + currentLanguage
                    else
                        url = "https://helpcenter-two.example/marketpos-help-center/how-to-add-courrier-user/?lang=" + currentLanguage
                }

                // The "XXX" placeholder in the resource text is replaced with the courier role
                // description.
                val message = LoginActivity.getStringResources().getString(R.string.UserManagement_ContText1).replace("XXX", Constants.Role.COURIER.description)
                val context: Context = fragment.requireContext()
                val inflater = LayoutInflater.from(context)
                val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                val dialogView = inflater.inflate(R.layout.dialog_with_helpbtn, null)
                builder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val btnHelp = dialogView.findViewById<ImageButton>(R.id.btnHelp)
                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                txtMessage.text = message
                val dialog = builder.create()
                // Because the dialog is not cancelable, the back key and outside taps cannot close
                // it. Only the OK button, GuiUtilLambda0, does.
                dialog.setCancelable(false)
                btnHelp.setOnClickListener(GuiUtilLambda1(0, url, context))
                btnConfirm.setOnClickListener(GuiUtilLambda0(context, dialog, 19))
                // The context is cast to Activity and the dialog is skipped while that activity is
                // finishing. Showing a window for a finishing activity can fail with a bad token
                // error.
                if (!(context as Activity).isFinishing) {
                    dialog.show()
                }
            }
            }
            4  -> run{
                fragment.setScreenForRestOrder()
            }
            5  -> run{
                // Resets the search box. The text and focus are cleared, the searched product list
                // is emptied, and the hint and text colors go back to their resource values.
                fragment.edtSearch!!.setText("")
                fragment.edtSearch!!.clearFocus()
                AppData.searchedOrderProductList.clear()
                fragment.edtSearch!!.hint = LoginActivity.getStringResources().getString(R.string.Hint_Search_Tablet)
                fragment.edtSearch!!.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                fragment.edtSearch!!.setHintTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color_flu))
            }
            6  -> run{
                QuickOrderFragment.logger.userAction("Nakit odeme ondalik deger giris alani tiklandi")
                // Cases 6 and 8 differ only in this flag and the field handed to the keyboard: true
                // for the decimal part field, false for the whole part.
                AppData.isCustomKeybordAmountDecimalEnable = true
                // The custom keyboard is given an input connection to the decimal cash field, so
                // its key presses go into that field; openCustomOrDefaultKeyboard then shows it.
                fragment.keyboard.setInputConnection(fragment.tvCashPaymentAmountDecimal!!.onCreateInputConnection(EditorInfo()))
                fragment.openCustomOrDefaultKeyboard()
            }
            7  -> run{
                QuickOrderFragment.logger.userAction("Vergiyi iptal tikladi")
                // Cancels the sales tax. All tax values are zeroed, price is rebuilt from the cart
                // without tax, every total label is redrawn, and the remaining amount and change
                // are worked out again.
                AppData.isSaleTaxCanceled = true
                AppData.isSaleTaxSelected = false
                fragment.llTaxLine!!.visibility = View.INVISIBLE
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    // In portrait the top of the tablet payment screen is rebuilt right after the
                    // tax line is hidden.
                    fragment.createTabletPaymentScreenTop()
                }
                AppData.tax = null
                AppData.taxAmounttoDB = 0.0
                AppData.taxAmounttoShow = 0.0
                AppData.taxAmount = 0.0
                // price is reset before the loop so it holds only the sum of the cart lines and
                // nothing is added twice.
                AppData.price = 0.0
                for (i in AppData.ORDER_CART_ITEM_LIST.indices) {

                    // A line with any total discount uses its discounted unit price, otherwise its
                    // plain unit price; the option price is added in both cases. For example, unit
                    // 10, option 2 and quantity 3 give 36, and with unit discount price 8 the same
                    // line gives 30.
                    if (AppData.ORDER_CART_ITEM_LIST[i].totaldiscountPrice > 0) {
                        AppData.price = AppData.price + (AppData.ORDER_CART_ITEM_LIST[i].unitdiscountPrice + AppData.ORDER_CART_ITEM_LIST[i].unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST[i].mainquantity
                    } else {
                        AppData.price = AppData.price + (AppData.ORDER_CART_ITEM_LIST[i].unitPrice + AppData.ORDER_CART_ITEM_LIST[i].unitoptionPrice) * AppData.ORDER_CART_ITEM_LIST[i].mainquantity
                    }

                }

                fragment.tvtotal!!.text = "(" + LoginActivity.getStringResources().getString(R.string.Subtotal) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price) + ")"
                fragment.tvTotalAccount!!.text = LoginActivity.getStringResources().getString(R.string.Amount_to_Paid) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price - AppData.discountAmount + AppData.taxAmount)
                fragment.tvMidSum!!.text =  LoginActivity.getStringResources().getString(R.string.Total) + " : " + Util.formatPriceWithCurrencySymbol(AppData.price)
                fragment.tvDiscount!!.text = LoginActivity.getStringResources().getString(R.string.Discount_Amount) + " " + Util.formatPriceWithCurrencySymbol(AppData.discountAmount)
                // The tax label is rewritten only when AppData.saleTax is set. Here that is
                // saleTax, not the tax cleared above.
                if (AppData.saleTax != null) {
                    fragment.tvTaxAmount!!.text = AppData.saleTax!!.name + "(%" + AppData.saleTax!!.percent + "): " + Util.formatPriceWithCurrencySymbol(AppData.taxAmounttoShow)
                }

                // A guest count that is not a whole number throws NumberFormatException, which
                // this branch does not catch. The decrement case never lowers the count below 1.
                val numberOfPerson = fragment.txtNumberOfCustomers!!.text.toString().toInt()
                val textPerson = LoginActivity.getStringResources().getString(R.string.Guest) + " : "
                fragment.totalPerCount!!.text = textPerson + Util.formatPriceWithCurrencySymbol((AppData.price - AppData.discountAmount + AppData.taxAmount) / numberOfPerson)

                QuickOrderFragment.remainingAmount = 0.0
                // Since taxAmount was just set to 0.0, this comes to the rounded price minus the
                // discount minus the three payment amounts. For example, price 100, discount 10
                // and cash 50 leave 40.
                QuickOrderFragment.remainingAmount = Util.FormatDecimalDouble(AppData.price) - AppData.discountAmount + AppData.taxAmount + AppData.taxAmount - (QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)
                val remainingAmount = QuickOrderFragment.remainingAmount
                // A negative remainder is overpayment, shown as positive change: 120 paid on 90
                // gives a remainder of -30, so the change reads 30. Zero shows dashes in both
                // labels, and a positive remainder shows in the remaining label.
                if (remainingAmount < 0) {
                    fragment.tvChangePayment!!.text = Util.formatPriceWithCurrencySymbol(-remainingAmount)
                    fragment.tvRemainPayment!!.text = "-"
                    fragment.checkTabletPaymentScreenBotNoRemain()
                } else if (remainingAmount == 0.0) {
                    fragment.tvRemainPayment!!.text="-"
                    fragment.tvChangePayment!!.text="-"
                    fragment.checkTabletPaymentScreenBotNoChange()
                } else {
                    fragment.tvRemainPayment!!.text =  Util.formatPriceWithCurrencySymbol(remainingAmount)
                    fragment.tvChangePayment!!.text="-"
                    fragment.checkTabletPaymentScreenBotNoChange()
                }
                // When neither credit nor ticket has an amount, the cash fields are refilled with
                // the new amount due, so cash again covers the whole order.
                if (QuickOrderFragment.creditPaymentAmount== 0.0 && QuickOrderFragment.ticketPaymentAmount== 0.0){
                    QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, fragment.tvCashPaymentAmount, fragment.tvCashPaymentAmountDecimal)
                    if (QuickOrderFragment.isOrientationLandscape()) {
                        fragment.llx!!.clearFocus()
                    }
                }
                // The total paid is the sum of the three static payment amounts, which this case
                // does not change.
                fragment.tvTotalPayment!!.text = Util.formatPriceWithCurrencySymbol(QuickOrderFragment.cashPaymentAmount + QuickOrderFragment.creditPaymentAmount + QuickOrderFragment.ticketPaymentAmount)
                fragment.txtOrderSummary!!.text = LoginActivity.getStringResources().getString(R.string.Order_Summary) + " (" + AppData.ORDER_CART_ITEM_LIST.size + ")"
                // The order summary label above shows the number of cart lines in brackets.
                fragment.tvCreditPaymentAmount!!.clearFocus()
            }
            8  -> run{
                QuickOrderFragment.logger.userAction("Nakit odeme deger giris alani tiklandi")
                // Unlike case 6, the flag is false here and the keyboard is connected to the whole
                // part cash field.
                AppData.isCustomKeybordAmountDecimalEnable = false
                fragment.keyboard.setInputConnection(fragment.tvCashPaymentAmount!!.onCreateInputConnection(EditorInfo()))
                fragment.openCustomOrDefaultKeyboard()
            }
            9  -> run{
                closeKeyboard(fragment.requireActivity())
                QuickOrderFragment.log.info("QuickOrderFragment-> btnMealPlugPaymentPartial.setOnClickListener")
                try {
                    // Tax is computed on the partial amount only, then the ticket partial fields
                    // get partialprice plus that tax. For example, 40 selected with 4 tax gives
                    // 44.
                    fragment.calculateTaxAmount(AppData.partialprice)
                    QuickOrderFragment.splitValues(AppData.partialprice + AppData.taxAmount, fragment.tvTicketPaymentAmountPartial, fragment.tvTicketPaymentAmountDecimalPartial)
                    // Only the text of the other partial fields is cleared here; the static full
                    // screen payment amounts are not changed.
                    fragment.setViewOnFocusTicketPartial()
                    fragment.tvCreditPaymentAmountPartial!!.setText("")
                    fragment.tvCashPaymentAmountPartial!!.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCreditPaymentAmountPartial!!.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial!!.clearFocus()
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnMealPlugPaymentPartial error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            10 -> run{
                closeKeyboard(fragment.requireActivity())
                QuickOrderFragment.log.info("QuickOrderFragment-> btnCreditPaymentPartial.setOnClickListener")
                try {
                    // Works like the ticket case, but the partial amount plus tax goes into the
                    // credit partial fields and the ticket and cash partial fields are blanked.
                    fragment.calculateTaxAmount(AppData.partialprice)
                    QuickOrderFragment.splitValues(AppData.partialprice + AppData.taxAmount, fragment.tvCreditPaymentAmountPartial, fragment.tvCreditPaymentAmountDecimalPartial)
                    fragment.setViewOnFocusCreditPartial()
                    fragment.tvTicketPaymentAmountPartial!!.setText("")
                    fragment.tvCashPaymentAmountPartial!!.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCashPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCreditPaymentAmountPartial!!.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial!!.clearFocus()
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnCreditPaymentPartial error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            11 -> run{
                // Switches the product view between card and list: the button icon changes, the
                // stored type is updated and the pager adapter redraws its pages. If the stored
                // value is neither type, nothing happens.
                if (AppData.listOrCardQuickOrder.equals(Constants.ListType.CARD.getDescription())) {
                    fragment.imgBtnChangeView!!.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.art_0114)
                    AppData.listOrCardQuickOrder = Constants.ListType.LIST.getDescription()
                    // The adapter is notified only if one is set. mViewPager itself must not be
                    // null, or the !! throws.
                    if (QuickOrderFragment.mViewPager!!.adapter != null) {
                        QuickOrderFragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }
                } else if (AppData.listOrCardQuickOrder.equals(Constants.ListType.LIST.getDescription())) {
                    fragment.imgBtnChangeView!!.background = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.art_032a)
                    AppData.listOrCardQuickOrder = Constants.ListType.CARD.getDescription()
                    if (QuickOrderFragment.mViewPager!!.adapter != null) {
                        QuickOrderFragment.mViewPager!!.adapter!!.notifyDataSetChanged()
                    }
                }
            }
            12 -> run{
                closeKeyboard(fragment.requireActivity())
                QuickOrderFragment.log.info("QuickOrderFragment-> btnCashPayment.setOnClickListener")
                try {
                    fragment.calculateTaxAmount(AppData.partialprice)
                    // Works like the ticket case, but fills the cash partial fields and blanks the
                    // ticket and credit partial fields.
                    QuickOrderFragment.splitValues(AppData.partialprice + AppData.taxAmount, fragment.tvCashPaymentAmountPartial, fragment.tvCashPaymentAmountDecimalPartial)
                    fragment.setViewOnFocusCashPartial()
                    fragment.tvTicketPaymentAmountPartial!!.setText("")
                    fragment.tvCreditPaymentAmountPartial!!.setText("")
                    fragment.tvTicketPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCreditPaymentAmountDecimalPartial!!.setText("")
                    fragment.tvCreditPaymentAmountPartial!!.clearFocus()
                    fragment.tvCreditPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountPartial!!.clearFocus()
                    fragment.tvCashPaymentAmountDecimalPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountPartial!!.clearFocus()
                    fragment.tvTicketPaymentAmountDecimalPartial!!.clearFocus()
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnCashPaymentPartial error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            13 -> run {
                val logger = QuickOrderFragment.logger
                QuickOrderFragment.log.info("QuickOrderFragment-> btnOrderComplete-> setOnClickListener")
                // The order action type of the fragment decides how the order is saved. Any type
                // not tested here does nothing when this button is tapped.
                if (fragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.getCode()) {
                    (fragment.quickOrderPresenter!!.zzb as QuickOrderInteractor).editCourierOrder(fragment.getOrderData(), fragment.requireActivity())
                    // After an online order is edited, the action bar is switched and
                    // OnlineOrdersFragment replaces the content of frame_container, leaving this
                    // screen.
                    fragment.manageActionBar(R.drawable.manage_action_bar_039a, LoginActivity.getStringResources().getString(R.string.onlineMarketsetting))

                    val fm: FragmentManager = fragment.requireActivity().supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.replace(R.id.frame_container, OnlineOrdersFragment(), null)
                    ft.commit()
                } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.getCode()) {
                    // Every table branch needs a non-null tableId, or the !! throws before
                    // anything is saved.
                    fragment.quickOrderPresenter!!.insertTableOrder(fragment.getOrderData(), fragment.requireActivity(), fragment.tableId!!)
                    logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ") YENI SIPARIS tiklandi")
                } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.getCode()) {
                    logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ") SIPARIS GUNCELLE tiklandi")
                    fragment.quickOrderPresenter!!.updateTableOrder(fragment.getOrderData(), fragment.requireActivity(), fragment.tableId!!)
                } else if (fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.getCode()) {
                    logger.userAction(fragment.updatedOrderId, "MASA(" + fragment.tableId + ") URUN EKLE GUNCELLE tiklandi")
                    val presenter = fragment.quickOrderPresenter
                    val data = fragment.getOrderData()
                    val activity: FragmentActivity = fragment.requireActivity()
                    // Adding products to a table order goes through the interactor with the
                    // presenter passed in, not through a presenter method as in the other two
                    // table branches.
                    val tableId = fragment.tableId!!
                    (presenter!!.zzb as QuickOrderInteractor).addTableOrder(presenter, data, activity, tableId)
                }
            }
            14 -> run{
                // Clearing the whole order is left entirely to the presenter.
                fragment.quickOrderPresenter!!.clearOrder(fragment.requireActivity())
            }
            15 -> run{
                val presenter = fragment.quickOrderPresenter
                val activity: FragmentActivity = fragment.requireActivity()
                val interactor = presenter!!.zzb as QuickOrderInteractor
                // Builds the discount dialog. It has percentage, amount and reference fields, a
                // label showing the highest percent allowed (cashRegisterDiscountLevel), and OK,
                // reset, cancel and help buttons.
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_discount, null)
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val title = TextView(activity)
                title.gravity = Gravity.CENTER
                // An empty centered TextView is set as the dialog's custom title.
                builder.setCustomTitle(title)
                val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
                val btnResetDiscount = dialogView.findViewById<Button>(R.id.btnResetDiscount)
                val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
                val txtDiscountPercentage = dialogView.findViewById<EditText>(R.id.txtDiscountPercentage)
                val txtDiscountAmount = dialogView.findViewById<EditText>(R.id.txtDiscountAmount)
                val txtDiscountReference = dialogView.findViewById<EditText>(R.id.txtDiscountReference)
                val tvDiscountPercentage = dialogView.findViewById<TextView>(R.id.tvDiscountPercentage)
                val tvCurrency = dialogView.findViewById<TextView>(R.id.tvCurrency)
                val btnHelp = dialogView.findViewById<ImageButton>(R.id.btnHelp)
                tvCurrency.text = AppData.symbollocale
                tvDiscountPercentage.text = tvDiscountPercentage.text.toString() + "(" + LoginActivity.getStringResources().getString(R.string.Maximum) +
                        "%" + AppData.cashRegisterDiscountLevel + ")"
                builder.setView(dialogView)
                val dialog = builder.create()
                val discountAmount = AppData.discountAmount
                // An existing discount fills both fields: the amount as Double.toString and the
                // percent through Util.FormatDecimal. With no discount, both fields start empty.
                if (discountAmount > 0.0) {
                    txtDiscountAmount.setText(discountAmount.toString())
                    txtDiscountPercentage.setText(Util.FormatDecimal(AppData.discountPerc))
                } else {
                    txtDiscountAmount.setText("")
                    txtDiscountPercentage.setText("")
                }
                // Each watcher gets the field it watches first and the other field second, with
                // variant 0 for percentage and 1 for amount.
                txtDiscountPercentage.addTextChangedListener(DiscountTextWatcher(interactor, txtDiscountPercentage, txtDiscountAmount, 0))
                txtDiscountAmount.addTextChangedListener(DiscountTextWatcher(interactor, txtDiscountAmount, txtDiscountPercentage, 1))
                btnHelp.setOnClickListener(LoginRemoteUserLambda15(19, interactor, activity))
                // OK and reset both use QuickOrderInteractorLambda31, but through constructors
                // that take their arguments in different orders.
                btnOk.setOnClickListener(QuickOrderInteractorLambda31(interactor, txtDiscountPercentage, txtDiscountReference,
                        txtDiscountAmount, dialog, activity, presenter))
                dialog.setCanceledOnTouchOutside(true)
                // Tapping outside cancels the dialog, and that cancel is handled by
                // QuickOrderInteractorLambda32.
                dialog.setOnCancelListener(QuickOrderInteractorLambda32())
                btnCancel.setOnClickListener(LoginRemoteUserLambda15(interactor, dialog, 20))
                btnResetDiscount.setOnClickListener(QuickOrderInteractorLambda31(interactor, activity, txtDiscountPercentage,
                        txtDiscountAmount, txtDiscountReference, presenter, dialog))
                dialog.show()

            }
            16 -> run{
                QuickOrderFragment.log.info("QuickOrderFragment-> btnCompleteOrder-> setOnClickListener")

                // A lending order is taken when lending payment is enabled, a ticket amount is
                // entered and the order is not already a lending order. All other cases take the
                // normal payment path below.
                if (AppData.isPaymentTypeLending && QuickOrderFragment.ticketPaymentAmount >0 && !AppData.isLendingOrder) {
                    // With no customer chosen yet, a picker opens in mode 1. Its listener receives
                    // two empty AtomicReference holders and takes over completing the order once a
                    // customer is picked.
                    if (AppData.customer ==null) {
                        val presenter = fragment.quickOrderPresenter
                        val activity: FragmentActivity = fragment.requireActivity()
                        val interactor = presenter!!.zzb as QuickOrderInteractor
                        interactor.inject()
                        val customerReference = AtomicReference<Any>()
                        val lendReference = AtomicReference<Any>()
                        val fm: FragmentManager = activity.supportFragmentManager
                        val ft = fm.beginTransaction()
                        val customerPicker = CustomerPicker.newInstance(1, LoginActivity.getStringResources().getString(R.string.selectCustomer))
                        customerPicker.listener = QuickOrderInteractorLambda6(interactor, customerReference, lendReference,
                                activity, presenter, customerPicker, 0)
                        customerPicker.show(ft, "CUSTOMER_PICKER")
                    } else {
                        fragment.getOrderData()
                        // With a customer already chosen, the presenter confirms the lending order
                        // for that customer directly.
                        fragment.quickOrderPresenter!!.confirmLendOrder(fragment.requireActivity(), AppData.customer, fragment.getOrderData())
                        QuickOrderFragment.log.info("UserEvent: Hizli Siparis odemesi(Musteri:{}) alindi", AppData.customer)
                    }
                } else {
                    val presenter = fragment.quickOrderPresenter
                    val data = fragment.getOrderData()
                    val activity: FragmentActivity = fragment.requireActivity()
                    val orderType = AppData.orderType
                    val interactor = presenter!!.zzb as QuickOrderInteractor
                    interactor.inject()
                    var isAuthorized = true
                    // Only users with the waiter role are checked for RECEIVE_PAYMENT. Every other
                    // role is treated as authorized.
                    if (AppData.user.roleCode == Constants.RoleCode.WAITER.getDescription()) {
                        isAuthorized = interactor.userService!!.isUserAuthorized(Constants.UserAuthorizations.RECEIVE_PAYMENT.getCode(), AppData.user.id)
                    }
                    if (isAuthorized) {
                        // Credit above the amount due needs confirmation. For example, credit 100
                        // on 90 due opens the dialog, whose confirm button,
                        // QuickOrderInteractorLambda11 with variant 2, finishes the order.
                        if (data.creditPaymentAmount > AppData.price - AppData.discountAmount + AppData.taxAmount) {
                            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                            builder.setView(dialogView)
                            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                            val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                            btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                            txtMessage.text = LoginActivity.getStringResources().getString(R.string.CreditPaymentAlert)
                            val dialog = builder.create()
                            btnConfirm.setOnClickListener(QuickOrderInteractorLambda11(interactor, dialog, data, presenter, activity, orderType, 2))
                            btnCancel.setOnClickListener(ReportFragmentLambda19(dialog, 3))
                            dialog.show()
                        } else {
                            val remainingAmoount = data.remainingAmoount
                            // Change larger than the whole amount due also needs confirmation. For
                            // example, cash 200 on 90 due leaves -110, and 110 > 90. Cash 100
                            // leaves -10, which passes through to the save below.
                            if (-remainingAmoount > AppData.price - AppData.discountAmount + AppData.taxAmount) {
                                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_2button, null)
                                builder.setView(dialogView)
                                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                                val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                                btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                                txtMessage.text = LoginActivity.getStringResources().getString(R.string.ChangePaymentAlert)
                                val dialog = builder.create()
                                btnConfirm.setOnClickListener(QuickOrderInteractorLambda11(interactor, dialog, data, presenter, activity, orderType, 1))
                                btnCancel.setOnClickListener(QuickOrderFragmentLambda120(dialog, 29))
                                dialog.show()
                            } else {
                                // With no decimal digits configured, the remaining amount is first
                                // turned into its formatted text and parsed back, so the check
                                // below uses the value as displayed.
                                if (AppData.decimalDigits == 0) {
                                    // strip grouping and decimal separators so the value parses as a whole number
                                    data.remainingAmoount = Util.FormatDecimal(remainingAmoount).replace(Regex("[^0-9\\-]"), "").toDouble()
                                }
                                val remaining = data.remainingAmoount
                                // The order is saved only once nothing is left to pay. data.action
                                // chooses update or insert. Any other action saves nothing, and a
                                // positive remainder shows the Error9 alert.
                                if (remaining <= 0.0) {
                                    if (data.action == Constants.OrderActionType.UPDATE.getCode()) {
                                        interactor.updateOrder(presenter, data, activity, orderType)
                                    } else if (data.action == Constants.OrderActionType.QUICK_ORDER.getCode()) {
                                        interactor.insertOrder(presenter, data, activity, orderType)
                                    }
                                } else {
                                    interactor.log.debug("Payment could NOT COMPLETE: Remaining Amount:{}", remaining)
                                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.Error9))
                                }
                            }
                        }
                    } else {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.no_receive_payment_auth))
                    }
                    // This event is logged after every non-lending path, including refusals,
                    // alerts and dialogs still waiting for an answer.
                    QuickOrderFragment.log.info("UserEvent: Hizli Siparis odemesi alindi")
                }
            }
            17 -> run{
                try {
                    // Adds one guest and splits the amount due between the new count. For example,
                    // 90 due with the count going from 2 to 3 shows 30 per guest. A count that
                    // does not parse is caught and logged.
                    val numberOfPerson = fragment.txtNumberOfCustomers!!.text.toString().toInt()
                    fragment.txtNumberOfCustomers!!.setText((numberOfPerson + 1).toString())
                    fragment.totalPerCount!!.text =LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol((AppData.price - AppData.discountAmount + AppData.taxAmount) / (numberOfPerson + 1))
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnIncreasePeopleCount error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            18 -> run{
                try {
                    val numberOfPerson = fragment.txtNumberOfCustomers!!.text.toString().toInt()
                    // The count only goes down while it is above 1, so it never reaches zero and
                    // the per guest division always has a count of at least 1.
                    if (numberOfPerson > 1) {
                        fragment.txtNumberOfCustomers!!.setText((numberOfPerson - 1).toString())
                        fragment.totalPerCount!!.text =LoginActivity.getStringResources().getString(R.string.Guest) + " : " + Util.formatPriceWithCurrencySymbol((AppData.price - AppData.discountAmount + AppData.taxAmount) / (numberOfPerson - 1))
                    }
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnDecreasePeopleCount error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            19 -> run {
                QuickOrderFragment.logger.userAction("Yemek Fisi odemesi tiklandi")
                closeKeyboard(fragment.requireActivity())
                try {
                    // Works like the credit card handler, but the whole amount due goes into the
                    // ticket fields and the static cash and credit amounts are zeroed instead.
                    QuickOrderFragment.splitValues(AppData.price - AppData.discountAmount + AppData.taxAmount, fragment.tvTicketPaymentAmount, fragment.tvTicketPaymentAmountDecimal)
                    fragment.setViewOnFocusTicket()
                    QuickOrderFragment.cashPaymentAmount = 0.0
                    QuickOrderFragment.creditPaymentAmount = 0.0
                    fragment.tvCreditPaymentAmount!!.setText("")
                    fragment.tvCashPaymentAmount!!.setText("")
                    fragment.tvCreditPaymentAmountDecimal!!.setText("")
                    fragment.tvCashPaymentAmountDecimal!!.setText("")
                    fragment.tvCreditPaymentAmount!!.clearFocus()
                    fragment.tvCreditPaymentAmountDecimal!!.clearFocus()
                    fragment.tvCashPaymentAmount!!.clearFocus()
                    fragment.tvCashPaymentAmountDecimal!!.clearFocus()
                    fragment.tvTicketPaymentAmount!!.clearFocus()
                    fragment.tvTicketPaymentAmountDecimal!!.clearFocus()
                } catch (e: Throwable) {
                    QuickOrderFragment.log.error("btnCreditPayment error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            20 -> run{
                // Cases 20, 22, 26, 27 and 28 pass the tap to the private handlers above; the view
                // argument is not read by any of them.
                onCreditCardPaymentClick(view)
            }
            21 -> run {
                // Cases 21, 23 and 24 forward the tap to the cash, credit or meal ticket button,
                // so the listener attached to that button does the work.
                fragment.btnCashPayment!!.performClick()
            }
            22 -> run{
              onOrderStackClick(view)
            }
            23 -> run{
                fragment.btnCreditPayment!!.performClick()
            }
            24 -> run {
                fragment.btnMealPlugPayment!!.performClick()
            }
            25 -> run{
                QuickOrderFragment.logger.userAction("Nakit odeme tiklandi")
                // Refreshing the payment totals and hiding the keyboard are both left to the
                // fragment.
                fragment.updatePaymentInfoAndCloseKeyboard()
            }
            26 -> run{
                onPartialPaymentClick(view)
            }
            27 -> run{
                onPartialBackClick(view)
            }
            28 -> run{
                onPartialCompleteClick(view)
            }
            else -> run {  fragment.llgetstack!!.performClick() }
        }
    }



}
