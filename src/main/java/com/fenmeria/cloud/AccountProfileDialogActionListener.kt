/*
 * A single click listener shared by many dialogs, where classId picks the branch in onClick and
 * six untyped slots, value0 to value5, carry that branch's objects. Three constructors fix classId
 * themselves (4, 6 and 10), and two take it as their last Int argument, so a caller must pass the
 * id whose branch casts the slots in the same layout it filled. onClick casts each slot to the
 * type its branch expects, so a wrong pairing fails with ClassCastException at click time, not at
 * construction. The branches cover the profile password change, expense filtering, table
 * reservations, online order payment, the quick-order flow, sale taxes, table order cancelling, QR
 * sharing, account opening and the customer picker.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import com.fenmeria.activity.onlineorders.OnlineOrdersPresenter

import com.android.billingclient.api.zzcv
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.OrderCancelPickerCancelListener
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.activity.CashierUserActivityHelper
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.login.LoginInteractorHelper
import com.fenmeria.activity.onlineorders.OnlineOrdersInteractor
import com.fenmeria.activity.quickorder.OrderData
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersItemClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Expense
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Order
import com.fenmeria.model.OrderBuilder
import com.fenmeria.model.ReposException
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.TableModel
import com.fenmeria.model.User
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.Util
import com.fenmeria.util.currency.CurrencyListAdapter
import com.fenmeria.util.customerutil.CustomerPicker
import com.fenmeria.util.getDate
import com.fenmeria.util.getExpenseListAsFilteredByPaymentStatus

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

import jxl.common.Assert

import kotlin.jvm.internal.Ref

class AccountProfileDialogActionListener : View.OnClickListener
{
    // Each slot is written once, by a constructor, and only read in onClick; what it holds depends
    // entirely on classId.
    private var value0: Any? = null
    private var value1: Any? = null
    private var value2: Any? = null
    private var value3: Any? = null
    private var value4: Any? = null
    private var value5: Any? = null
    // Values 0 to 9 have their own branch; 10, and any value not listed, falls to the
    // customer-picker branch.
    private var classId: Int = 0


    // Fills the slots for branch 4; the dialog goes into value5 and the activity into value4, not
    // in argument order.
    constructor(quickOrderInteractor: QuickOrderInteractor, btnBack: Button, contentDialog: AlertDialog, orderId: String, lowStockNames: List<String>, cashUserActivity: Activity) : super()
    {
        classId = 4
        value0 = quickOrderInteractor
        value1 = btnBack
        value5 = contentDialog
        value2 = orderId
        value3 = lowStockNames
        value4 = cashUserActivity
    }

    // For branch 6, the add dialog goes to value5 and the choose dialog to value4, which that
    // branch reads back the same way.
    constructor(cashUserSettingsFragment: CashUserSettingsFragment, txtSaleTaxDesc: EditText, txtSaleTaxRate: EditText, kdvRuleSelected: AtomicInteger, addSaleTaxDialog: AlertDialog, chooseSaleTaxDialog: AlertDialog) : super()
    {
        classId = 6
        value0 = cashUserSettingsFragment
        value1 = txtSaleTaxDesc
        value2 = txtSaleTaxRate
        value3 = kdvRuleSelected
        value5 = addSaleTaxDialog
        value4 = chooseSaleTaxDialog
    }

    // classId 10 has no branch of its own and runs the final else branch; the phone field goes
    // into value1 and the search list into value2.
    constructor(customerPicker: CustomerPicker, selectCustomerList: LinearLayout, mimgBtnCutomerSearch: ImageButton, mimgBtnCutomerSelect: ImageButton, mEditPhone: EditText, mTxtSelectCustomer: TextView) : super()
    {
        classId = 10
        value0 = customerPicker
        value2 = selectCustomerList
        value3 = mimgBtnCutomerSearch
        value4 = mimgBtnCutomerSelect
        value1 = mEditPhone
        value5 = mTxtSelectCustomer
    }

    // The trailing Int, whatever its name, becomes classId; the dialog is the second argument but
    // is stored in value5, and the remaining arguments fill value0 to value4.
    constructor(orderItem: Any, itemCanceledReasonDialog: AlertDialog, txtItemCancellationNote: Any, phoneNote: Any, phoneCount: Any, order: Serializable, orderItemPositon: Int) : super()
    {
        classId = orderItemPositon
        value0 = orderItem
        value5 = itemCanceledReasonDialog
        value1 = txtItemCancellationNote
        value2 = phoneNote
        value3 = phoneCount
        value4 = order
    }

    // classId is branchId, the slots follow argument order, and the dialog goes last into value5.
    constructor(fragment: Any, segmentLayout: Any, txtSegment: Any, safeString: Any, mealId: Any, dialog: AlertDialog, branchId: Int) : super()
    {
        classId = branchId
        value0 = fragment
        value1 = segmentLayout
        value2 = txtSegment
        value3 = safeString
        value4 = mealId
        value5 = dialog
    }

    override fun onClick(v: View?) {

        when(classId)
        {
            0 -> {
                // Slots as filled by AccountProfileClickListener: the activity, the current and
                // the two new password fields, the stored user and the dialog.
                val accountProfileActivity = value0 as AccountProfileActivity
                val txtCurrentPassword = value1 as EditText
                val txtNewPassword = value2 as EditText
                val txtNewPassword2 = value3 as EditText
                val user = value4 as User
                val dialogChangePassword = value5 as AlertDialog

                try {
                accountProfileActivity.log.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                var isError = false
                // Earlier error marks are cleared on each click, so only the problems of this
                // attempt are shown.
                txtCurrentPassword.error = null
                txtNewPassword.error = null
                txtNewPassword2.error = null

                // The current password is checked only when one is stored. It is correct when
                // SecurityUtil.getHash of the typed text, with "SHA-256" and the fixed extra
                // argument shown, equals the stored value; the empty branch below means a match
                // and raises no error.
                if (user.password != "") {
                    if (txtCurrentPassword.text.toString() == "") {
                        txtCurrentPassword.error = LoginActivity.stringResources.getString(
                                R.string.ErrorChangePass1)
                        isError = true
                    } else if (user.password == SecurityUtil.getHash(txtCurrentPassword.text.toString(), "SHA-256", "_56%rdr")) {
                    } else {
                        txtCurrentPassword.error = LoginActivity.stringResources.getString(
                                R.string.ErrorChangePass2)
                        isError = true
                    }
                }
                if (txtNewPassword.text.toString() == "") {
                    txtNewPassword.error = LoginActivity.stringResources.getString(
                            R.string.ErrorChangePass3)
                    isError = true
                }
                if (txtNewPassword2.text.toString() == "") {
                    txtNewPassword2.error = LoginActivity.stringResources.getString(
                            R.string.ErrorChangePass4)
                    isError = true
                }
                // A mismatch marks both fields but does not set isError; since the save is in the
                // else-if, nothing is saved and the dialog stays open. Example: "abc" and "abd"
                // both get ErrorChangePass5.
                if (txtNewPassword.text.toString() != txtNewPassword2.text.toString()) {
                    txtNewPassword.error = LoginActivity.stringResources.getString(
                            R.string.ErrorChangePass5)
                    txtNewPassword2.error = LoginActivity.stringResources.getString(
                            R.string.ErrorChangePass5)
                } else if (!isError) {
                    try {
                        // The new password text goes to userService.update for AppData.user, with
                        // the local database action only.
                        accountProfileActivity.userService.update(AppData.user,
                                txtNewPassword.text.toString(),
                                Constants.DataOperationAction.LOCALDB.action)
                        accountProfileActivity.settingsService.insertOrUpdate(AppData.user.username, "false")
                        // Refreshes the profile button label; after a first save it changes from
                        // SetPassword to ChangePassword.
                        accountProfileActivity.checkUserPassword()
                    } catch (cause: Throwable) {
                        accountProfileActivity.log.error("showChangePasswordDialog btnAddRemoveItems error. "
                                + Util.getErrorAndShowMsg(cause, accountProfileActivity))
                        GuiUtil.showAlert(accountProfileActivity, cause.message)
                    }
                    // The dialog closes after an update failure too, once the alert has been
                    // shown.
                    dialogChangePassword.dismiss()
                }
                } catch (cause: Throwable) {
                    LoginActivityHelper.logErrorMessage("showChangePasswordDialog btnAddRemoveItems error. ", Util.getErrorAndShowMsg(cause, accountProfileActivity), accountProfileActivity.log)
                }

            }
            1 -> {
                // Slots as filled by the expense filter dialog: the fragment, the start and end
                // date fields, the payment state group, the pay-all checkbox and the dialog.
                val expenseManagementFragment = value0 as ExpenseManagementFragment
                val txtStartDate = value1 as EditText
                val txtEndDate = value2 as EditText
                val rggState = value3 as RadioGroup
                val chbPaymentAll = value4 as CheckBox
                val radioGroupPaymentDialog = value5 as AlertDialog

                val savedFilteredPaymentMethodList = expenseManagementFragment.savedFilteredPaymentMethodList
                val log = ExpenseManagementFragment.log
                log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnSave clicked")
                // The chosen range is stored in AppData, where it stays after the dialog closes.
                AppData.dateForStartHistory = txtStartDate.text.toString().getDate()
                AppData.dateForEndHistory = txtEndDate.text.toString().getDate()
                val tempExpenseList = ArrayList<Expense>()
                val allFilteredExpenseSet = ArrayList<Expense>()

                // The filter flag and the selected ids are also stored in AppData, so the dialog's
                // state is still there the next time it opens.
                AppData.expenseFilterActive = true
                AppData.selectedDateForHistory = expenseManagementFragment.rggHistoryFilter.checkedCheckableImageButtonId
                AppData.selectedPaymentCheckedId = rggState.checkedRadioButtonId

                // Active and archived expenses in the range are merged; on a ReposException the
                // error is logged and filtering goes on with whatever was added before it.
                try {
                    tempExpenseList.addAll(expenseManagementFragment.expenseService.getExpenseListWithDates(AppData.dateForStartHistory,
                            AppData.dateForEndHistory))
                    tempExpenseList.addAll(expenseManagementFragment.expenseService.getArchieveExpenseListWithDates(AppData.dateForStartHistory,
                            AppData.dateForEndHistory))
                } catch (cause: ReposException) {
                    log.error("CashRegisterExpenseManagement-> showFilterDialog ->  btnSave error (1) $cause")
                }

                // An empty method list ticks the "all" checkbox, whose listener (the fragment's
                // onCheckedChanged) puts the ALL code into the list.
                if (AppData.filteredPaymentMethodList.size == 0) {
                    chbPaymentAll.isChecked = true
                }
                // With the ALL code present every loaded expense is kept; otherwise each code adds
                // the expenses of its type in list order. Example: ["2","5"] adds type 2 expenses
                // first, then type 5.
                if (AppData.filteredPaymentMethodList.contains(Constants.ExpenseTypes.ALL.code.toString())) {
                    allFilteredExpenseSet.addAll(tempExpenseList)
                } else

                    for (code in AppData.filteredPaymentMethodList) {
                        for (exp in tempExpenseList)
                            if (exp.typecode == safetyParseInt(code)) {
                                allFilteredExpenseSet.add(exp)
                            }
                    }

                // The checked radio button's tag names the payment state; with no checked button
                // or no tag the state stays empty and every expense is kept.
                val selectedrButton = expenseManagementFragment.filterDialogView!!.findViewById<RadioButton>(rggState.checkedRadioButtonId)
                var selectedPaymentState = ""
                if (selectedrButton != null && selectedrButton.tag != null)
                    selectedPaymentState = selectedrButton.tag as String


                AppData.selectedPaymentState = selectedPaymentState
                val filteredList = ArrayList<Expense>()

                if (selectedPaymentState.equals("allExpenses") || selectedPaymentState == "") {
                    filteredList.addAll(allFilteredExpenseSet)
                } else {
                    // "paidExpenses" keeps PAID only; any other tag keeps TO_BE_PAID followed by
                    // DELAYED, in that order.
                    if (selectedPaymentState.equals("paidExpenses")) {
                        filteredList.addAll(getExpenseListAsFilteredByPaymentStatus(allFilteredExpenseSet,
                                Constants.ExpensePaymentStatus.PAID.ordinal))
                    } else {
                        filteredList.addAll(getExpenseListAsFilteredByPaymentStatus(allFilteredExpenseSet,
                                Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal))
                        filteredList.addAll(getExpenseListAsFilteredByPaymentStatus(allFilteredExpenseSet,
                                Constants.ExpensePaymentStatus.DELAYED.ordinal))
                    }
                }
                expenseManagementFragment.expenseListAdapter.updateExpenseList(filteredList)
                // The saved list is replaced by the current filter codes, so it mirrors the last
                // applied filter.
                savedFilteredPaymentMethodList.clear()
                savedFilteredPaymentMethodList.addAll(AppData.filteredPaymentMethodList)
                expenseManagementFragment.configFilterButtonColor()
                log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnSave -> savedFilteredPaymentMethodList -> $savedFilteredPaymentMethodList")
                radioGroupPaymentDialog.dismiss()
            }
            2 -> {
                // Slots as filled by the reservation date dialog: the fragment, the tables, the
                // table spinner, the chosen date, the customer and the dialog.
                val tableRezervationFragment = value0 as TableRezervationFragment
                val tableList = value1 as ArrayList<TableModel>
                val spinner = value2 as Spinner
                val selectedDate = value3 as Date
                val customer = value4 as Customer
                val selectReservationDateDialog = value5 as AlertDialog

                // The table is the one whose name equals the spinner selection; the break at the
                // end stops at the first match, and if no name matches nothing happens and the
                // dialog stays open.
                for (model in tableList) {
                    if (spinner.selectedItem.equals(model.tableName)) {
                        try {

                            // Only future times are accepted; a time at or before now shows
                            // reservationAlert2.
                            if (selectedDate.time > System.currentTimeMillis()) {
                                var isReservationExistInTime = false
                                // Every history of the table is scanned, and every reservation in
                                // each; the id check below skips the reservation being edited, so
                                // it never clashes with itself.
                                for (history in tableRezervationFragment.tableService.getTableHistortiesOfTable(model.tableId) as ArrayList<MealTableHistory>) {
                                    val reservationHistoryList = tableRezervationFragment.rezervationService.getRezervationListofTable(
                                            history.historyId)
                                    for (reservation in reservationHistoryList) {
                                        if (reservation.date != null && reservation.id != tableRezervationFragment.rezervationId) {
                                            // diff is how far the selected time lies from the
                                            // existing reservation, either side. Example: existing
                                            // at 19:00, selected 20:00 or 18:00 gives 3,600,000
                                            // and blocks; 21:00 gives 7,200,000 and is allowed.
                                            val diff = Math.abs(selectedDate.time - reservation.date!!.time)
                                            // within 90 minutes
                                            if (diff <= 5400000L) {
                                                isReservationExistInTime = true
                                                break
                                            }
                                        }
                                    }
                                    // Leaves the outer loop as soon as one clash is found.
                                    if (isReservationExistInTime) {
                                        break
                                    }
                                }

                                if (!isReservationExistInTime) {
                                    // The new or edited reservation (the fragment's
                                    // rezervationId) is attached to the table's and the
                                    // customer's latest history and queued for the cloud.
                                    val histId = tableRezervationFragment.tableService.getMaxTableHistroyId(model.tableId)
                                    val ntRezervation = Rezervation(tableRezervationFragment.rezervationId, tableRezervationFragment.customerService.getMaxCustomerHistroyId(customer.id), histId, "", selectedDate)
                                    tableRezervationFragment.rezervationService.save(ntRezervation, Constants.DataOperationAction.LOCALDB.action)

                                                    // After saving, the list is rebuilt, the date dialog
                                                    // closes and a success dialog is shown.
                                                    tableRezervationFragment.initRezervations()
                                                    selectReservationDateDialog.dismiss()
                                                    tableRezervationFragment.showSuccessDialog()
                                } else {
                                    GuiUtil.showAlert(tableRezervationFragment.context, LoginActivity.stringResources.getString(R.string.reservationAlert))
                                }
                            } else {
                                GuiUtil.showAlert(tableRezervationFragment.context, LoginActivity.stringResources.getString(R.string.reservationAlert2))
                            }
                        } catch (e: Throwable) {
                            // Errors are printed, and the dialog closes with an alert.
                            e.printStackTrace()
                            selectReservationDateDialog.dismiss()
                            GuiUtil.showAlert(tableRezervationFragment.context, e.message)
                        }

                        break
                    }
                }
            }
            3 -> {
                // Slots as filled by the online order payment dialog.
                val onlineOrdersInteractor = value0 as OnlineOrdersInteractor
                val dialog = value5 as AlertDialog
                val orderData = value1 as OrderData
                val onlineOrdersPresenter = value2 as OnlineOrdersPresenter
                val fragmentActivity = value3 as Activity
                val order = value4 as Order
                // The dialog closes before the amount check, so a blocked payment also closes it.
                dialog.dismiss()

                // Payment goes ahead only when nothing remains, e.g. 0.0 or a negative remainder;
                // any positive remainder shows Error9.
                if (orderData.remainingAmoount <= 0.0) {
                    onlineOrdersInteractor.getPayment(onlineOrdersPresenter, fragmentActivity, order, orderData)
                } else
                    GuiUtil.showAlert(fragmentActivity, LoginActivity.stringResources.getString(R.string.Error9))
            }
            4 -> {
                // Slots as filled by the first constructor; classId is already 4.
                val quickOrderInteractor = value0 as QuickOrderInteractor
                val btnBack = value1 as Button
                val contentDialog = value5 as AlertDialog
                val orderId = value2 as String
                val lowStockNames = value3 as List<String>
                val cashUserActivity = value4 as Activity

                // Two-step button: a click while the tag is "Freeze" only turns it into an OK
                // button tagged "Close"; the next click closes the dialog.
                if (btnBack.tag.equals("Freeze")) {
                    btnBack.tag = "Close"
                    btnBack.text = LoginActivity.stringResources.getString(R.string.ok)
                } else {
                    contentDialog.dismiss()
                    // "EnterPayment" is the same literal branch 5 passes to
                    // showOrderCompleteDialog; with it the double-print check runs directly. For
                    // other ids, a non-empty low-stock list shows the critical-stock dialog
                    // instead of the double-print check.
                    if (!orderId.equals("EnterPayment")) {
                        if (lowStockNames.size > 0)
                            quickOrderInteractor.showDialogCriticalStatus(cashUserActivity, orderId, lowStockNames)
                        else
                        QuickOrderInteractor.checkForDoublePrint(cashUserActivity, orderId)
                    } else
                        QuickOrderInteractor.checkForDoublePrint(cashUserActivity, orderId)
                }

            }
            5 -> {
                // Slots for a manual cash entry: the interactor, the amount and note fields, a
                // billing library object, the activity and the dialog.
                val quickOrderInteractor = value0 as QuickOrderInteractor
                val enterPayment = value1 as EditText
                val txt_paymentNote = value2 as EditText
                val _this = value3 as zzcv
                val cashUserActivity = value4 as Activity
                val contentDialog = value5 as AlertDialog

                // The amount must be non-empty once commas become dots, the note must not be
                // empty, and the amount must keep at least one character once dots are removed.
                // Example: "," becomes "." and then "", so it fails and the amount field is
                // marked; "12,5" with an empty note marks the note.
                if (enterPayment.text.toString().replace(",", ".").length > 0 && !CashierUserActivityHelper.isTextEqualTo(txt_paymentNote, "") && enterPayment.text.toString().replace(",", ".").replace(".", "").length > 0) {
                    // Zero or a negative amount shows the insertMoneyError toast and keeps the
                    // dialog open.
                    if (enterPayment.text.toString().replace(",", ".").toDouble() > 0) {
                        val orderItemList = ArrayList<Order.OrderItem>()
                        val paymentList = ArrayList<Order.Payment>()
                        val orderEditHistoryList = ArrayList<Order.EditHistory>()
                        val completeDate = Date(System.currentTimeMillis())
                        // Example: "12,50" becomes "12.50", giving 12.5, which is used for both
                        // the cash payment and the order total.
                        val completedAmount = enterPayment.text.toString().replace(",", ".").toDouble()
                        var payment = Order.PaymentBuilder()
                        payment = LoginInteractorHelper.setPaymentUserAmount(AppData.user, payment, completedAmount)
                        val paymentForOrder = LoginInteractorHelper.setPaymentTypeAndOrderId(Constants.PaymentTypeCode.CASH, payment, -1)
                        val tktPayment = paymentForOrder.id(-1).build()
                        paymentList.add(tktPayment)
                        // The single edit-history entry records completion at the same moment as
                        // the order's created and completed times, under the user's latest history
                        // id.
                        val orderEditHistoryinsert = Order.EditHistoryBuilder().id(-1)
                                .orderId(-1)
                                .userHistoryId((quickOrderInteractor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
                                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.code)
                                .completed(completeDate)
                                .actionId(Constants.Action.INSERT.code)
                                .build()
                        orderEditHistoryList.add(orderEditHistoryinsert)

                                // A completed order of type 5 with no items, the typed note, the
                                // entered total and the one cash payment.
                                val order = OrderBuilder().id(-1)
                            .userHistoryId((quickOrderInteractor.userService as UserServiceImpl).getMaxUserHistroyId(AppData.user.id))
                                .created(completeDate)
                                .completed(completeDate)
                                .localIPAddress(AppData.localIPAddress)
                                .orderNote(txt_paymentNote.text.toString())
                                .orderState(Constants.OrderState.ORDER_COMPLETED.code)
                                .totalAmount(completedAmount)
                                .orderType(5)
                                .personCount(0).tableHistoryId(-1).profit(0.0).deliveryTime(null).discount(null)
                                .paymentList(paymentList)
                                .editHistoryList(orderEditHistoryList)
                                .orderItemList(orderItemList)
                                .action(Constants.Action.INSERT)
                                .build()

                        // The order is inserted locally and the insert result is passed to the
                        // completion dialog and to checkOrderItemList; an exception is handed to
                        // sendCommonException.
                        try {
                                    val synchOrder = (quickOrderInteractor.orderService as OrderServiceImpl).insert(order, Constants.DataOperationAction.LOCALDB.action)
                                    Constants.OrderActionType.QUICK_ORDER.code
                                    quickOrderInteractor.showOrderCompleteDialog(cashUserActivity, order, false, "EnterPayment", 0, synchOrder, null)
                            _this.zza
                                    quickOrderInteractor.checkOrderItemList(synchOrder, completeDate, orderItemList)

                        } catch (ex: Exception) {
                                    quickOrderInteractor.sendCommonException(ex)

                        }

                        // Closes the entry dialog whether or not the insert threw.
                        contentDialog.dismiss()

                    } else
                        Toast.makeText(cashUserActivity, LoginActivity.stringResources.getString(R.string.insertMoneyError), Toast.LENGTH_SHORT).show()

                } else if (enterPayment.text.toString().replace(",", ".").replace(".", "").isEmpty()) {
                    // An empty or separator-only amount marks the amount field. Any other failure marks the note.
                    CashierUserActivityHelper.setErrorFromResource(enterPayment, R.string.addmoneyerror1)
                } else {
                    CashierUserActivityHelper.setErrorFromResource(txt_paymentNote, R.string.addmoneyerror2)
                }

            }
            6 -> {
                // Slots as filled by the second constructor; classId is already 6.
                val cashUserSettingsFragment = value0 as CashUserSettingsFragment
                val txtSaleTaxDesc = value1 as EditText
                val txtSaleTaxRate = value2 as EditText
                val kdvRuleSelected = value3 as AtomicInteger
                val addSaleTaxDialog = value5 as AlertDialog
                val chooseSaleTaxDialog = value4 as AlertDialog

                var isError = false

                // All checks run before the save, so every problem is marked at once instead of
                // only the first.
                if (CashierUserActivityHelper.isTextEqualTo(txtSaleTaxDesc, "")) {
                    CashierUserActivityHelper.setErrorFromResource(txtSaleTaxDesc, R.string.hintmenuDesc)
                    isError = true
                }

                // An empty rate shows hintRate; text that does not parse, or parses to zero, shows
                // hintRate2. Example: "abc" gives null, then 0.0, so hintRate2; "0.0" does too,
                // while "-5" passes.
                if (CashierUserActivityHelper.isTextEqualTo(txtSaleTaxRate, "")) {
                    CashierUserActivityHelper.setErrorFromResource(txtSaleTaxRate, R.string.hintRate)
                    isError = true
                } else if ((txtSaleTaxRate.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
                    CashierUserActivityHelper.setErrorFromResource(txtSaleTaxRate, R.string.hintRate2)
                    isError = true
                }

                // A description equal to an existing sale tax name, compared exactly, is rejected.
                val saletaxList = cashUserSettingsFragment.settingsService.saleTaxList
                for (st in saletaxList) {
                    if (txtSaleTaxDesc.text.toString() == st.name) {
                        CashierUserActivityHelper.setErrorFromResource(txtSaleTaxDesc, R.string.saletaxDescError)
                        isError = true
                        break
                    }
                }
                if (!isError) {
                    cashUserSettingsFragment.settingsService.insertSaleTax(
                            SaleTax(
                                    -1, txtSaleTaxDesc.text.toString(),
                                    java.lang.Double.valueOf(txtSaleTaxRate.text.toString()),
                                    kdvRuleSelected.get(), 0),
                            Constants.DataOperationAction.LOCALDB.action)
                    // After saving, the add dialog closes, the default taxes are set up again, the
                    // selection is reopened through selectSaleTax and the older choose dialog is
                    // closed.
                    addSaleTaxDialog.dismiss()
                    cashUserSettingsFragment.configDefaultSaleTaxes()
                    cashUserSettingsFragment.selectSaleTax()
                    chooseSaleTaxDialog.dismiss()
                }

            }
            7 -> {
                // Slots as filled for table order cancelling: the interactor, the dialog, the
                // finish listener, the activity, the table and the order.
                val tableOrdersInteractor = value0 as TableOrdersInteractor
                val orderActionsDialog = value5 as AlertDialog
                val onProcessFinishedListener = value1 as TableOrdersInteractor.OnProcessFinishedListener
                val fragmentActivity = value2 as FragmentActivity
                val tableModel = value3 as TableModel
                val order = value4 as Order
                tableOrdersInteractor.log.info("TableOrdersFragment-> btnPopupDelete.setOnClickListener")
                // The action dialog closes before the cancel picker opens, so only one dialog
                // shows at a time.
                orderActionsDialog.dismiss()
                val orderMap = HashMap<Int, Order>()
                val builder = AlertDialog.Builder(fragmentActivity,
                        R.style.AlertDialogTheme)
                builder.setTitle(LoginActivity.stringResources.getString(R.string.selectordertocancel))
                val sdf = SimpleDateFormat("kk:mm:ss")
                sdf.timeZone = TimeZone.getDefault()
                val itemList = ArrayList<String>()
                val orderItemSummary: String
                orderItemSummary = tableOrdersInteractor.getOrderSummary(order)
                itemList.add(orderItemSummary)
                // The picker has a single row, so the order is stored under position 0, which the
                // item listener looks up.
                orderMap[0] = order
                builder.setItems(itemList.toTypedArray(), TableOrdersItemClickListener(
                        tableOrdersInteractor,
                        orderMap,
                        onProcessFinishedListener,
                        fragmentActivity, tableModel))
                builder.setNegativeButton(LoginActivity.stringResources.getString(R.string.cancel),
                        OrderCancelPickerCancelListener(10))
                val alert = builder.create()
                alert.show()
            }
            8 -> {
                // Slots as filled for QR sharing: the interactor, the dialog, the activity, the
                // table, the QR bitmap and the restaurant data.
                val tableOrdersInteractor = value0 as TableOrdersInteractor
                val dialog = value5 as AlertDialog
                val activity = value1 as FragmentActivity
                val tableModel = value2 as TableModel
                val qrBitmap = value3 as Bitmap
                val restaurantData = value4 as RestaurantData
                dialog.dismiss()
                // The shared image combines the QR bitmap with the restaurant and table names;
                // nothing is shared when it comes back null.
                val picBitmap = tableOrdersInteractor.createQrForTable(activity, qrBitmap, restaurantData.name, tableModel.tableName)
                if (picBitmap != null) {
                    TableOrdersInteractor.shareQrForTable(activity, picBitmap, tableModel)
                }
            }
            9 -> {
                // Slots as filled for opening an existing business account: the activity, the
                // admin flag and device id holders, the auth object and the dialog.
                val activity = value0 as CreateAccountActivity
                val isAdminCashUser = value1 as Ref.BooleanRef
                val masterdeviceId = value2 as Ref.ObjectRef<String>
                val auth = value3 as FirebaseAuth
                val deviceId = value4 as Ref.ObjectRef<String>
                val alertDialog = value5 as AlertDialog
                activity.log.info("Confirm Dialog")

                // The Ref holders are read at click time, so changes made after this listener was
                // built are seen. An admin cash user opens with "admin" and the master device id;
                // anyone else opens with "cashier" and this device's id.
                if (isAdminCashUser.element) {
                    activity.openExistBusiness(auth, "admin", masterdeviceId.element)
                } else {
                    activity.openExistBusiness(auth, "cashier", deviceId.element)
                }
                alertDialog.dismiss()
            }
            else -> {
                // Slots as filled by the customer picker constructor, which sets classId 10.
                val customerPicker = value0 as CustomerPicker
                val selectCustomerList = value2 as LinearLayout
                val mimgBtnCutomerSearch = value3 as ImageButton
                val mimgBtnCutomerSelect = value4 as ImageButton
                val mEditPhone = value1 as EditText
                val mTxtSelectCustomer = value5 as TextView
                val customerList = customerPicker.customerList
                // The selection is rebuilt as a copy of the full customer list, sized to it, and
                // put behind a new adapter.
                customerPicker.selectedCustomerList = ArrayList<Customer>(customerList.size)
                customerPicker.selectedCustomerList.addAll(customerList)
                customerPicker.adapter = CurrencyListAdapter(customerPicker.activity, customerPicker.selectedCustomerList)
                customerPicker.mlistViewCustomer.adapter = customerPicker.adapter
                // The search and address views are hidden, and the phone field, select button and
                // customer list are shown.
                selectCustomerList.visibility = View.GONE
                mimgBtnCutomerSearch.visibility = View.GONE
                mimgBtnCutomerSelect.visibility = View.VISIBLE
                mEditPhone.visibility = View.VISIBLE
                customerPicker.mlistViewCustomer.visibility = View.VISIBLE
                mTxtSelectCustomer.text = LoginActivity.stringResources.getString(R.string.selectCustomer)
                customerPicker.mlistViewCustomerAddress.visibility = View.GONE
            }
        }
    }
}

/**
 * Expense type codes are kept as strings in AppData.filteredPaymentMethodList. A code that is not
 * a number gives -1, which matches no expense type position.
 */
private fun safetyParseInt(value: String?): Int {
    // Surrounding whitespace is trimmed, so " 3 " gives 3; a null hits !! and its
    // NullPointerException is caught like a parse failure, giving -1.
    return try {
        value!!.trim().toInt()
    } catch (e: Exception) {
        -1
    }
}
