/*
 * Handles each click on the expense screen and its filter dialog. Add, update and delete read the
 * form fields of ExpenseManagementFragment, write through its expenseService, then call
 * cleanScreen and reload the unfiltered list. A failure is logged and shown through
 * Util.getErrorAndShowMsg, and the reset is skipped. Id 4 builds the filter dialog and creates the
 * history pickers and listeners that ids 2 and 3 use. Tags on the fragment's buttons choose
 * between add and delete, and between forwarding to add or to update.
 */
package com.fenmeria.activity.expensemanagement

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Toast

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Expense
import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.RadioGridGroup
import com.fenmeria.util.Util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.util.getDate

// Handles the fragment's click actions, selected by classId
class ExpenseManagementFragmentClickListener(private val mfragment: ExpenseManagementFragment,private val classId:Int):View.OnClickListener{
    /**
     * Id 0 needs btnExpenseAdd, which is bound only on phones; the other ids use views bound on
     * all layouts.
     */
    override fun onClick(view: View?) {
        when(classId){
            0->{
                // Here === compares references. It matches because the tag is always assigned
                // these same literals, which the JVM interns into one instance.
                if (mfragment.btnExpenseAdd!!.tag === "AddItem") {
                    mfragment.btnAddExpense.performClick()
                } else if (mfragment.btnExpenseAdd!!.tag === "UpdateItem") {
                    mfragment.btnUpdate.performClick()
                }
            }
            1->{
                val log = ExpenseManagementFragment.log
                // Acts only while btnUpdate carries the tag set in onCreateView and openScreen;
                // otherwise the click does nothing.
                if(mfragment.btnUpdate.tag == "Update Expense"){
                    log.info("CashRegisterExpenseManagement-> onCreateView ->  btnUpdate.setOnClickListener ->" + mfragment.btnUpdate.tag)
                    mfragment.txtExpenseAmount.error = null
                    // An empty amount shows an error and saves nothing. Any non-empty text goes on
                    // to parsing, where bad input throws into the catch below.
                    if (mfragment.txtExpenseAmount.text.toString() == "") {
                        mfragment.txtExpenseAmount.error = LoginActivity.getStringResources().getString(R.string.ExpenseError2)
                    }
                    if (mfragment.txtExpenseAmount.text.toString().length > 0) {
                        try {
                            // The shown date text is parsed back into dateselected. If getDate
                            // returns null, the !! throws, and the catch aborts the update.
                            mfragment.dateselected=mfragment.txtExpenseDate.text.toString().getDate()!!
                            var cbStatus = Constants.ExpenseNotificationStatus.DISABLED.notificationStatus
                            if (mfragment.cbNotificationStatus.isChecked) {
                                cbStatus = Constants.ExpenseNotificationStatus.ENABLED.notificationStatus
                            }
                            // A paid box gives PAID. An unpaid one gives TO_BE_PAID, or DELAYED
                            // when the date is earlier than now: an unpaid expense dated yesterday
                            // is stored as DELAYED, one dated tomorrow as TO_BE_PAID.
                            var paymentStatus = Constants.ExpensePaymentStatus.PAID.ordinal
                            if (!mfragment.cbExpensePaid.isChecked) {
                                paymentStatus = Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal
                                if (mfragment.dateselected.before(Date(System.currentTimeMillis()))) {
                                    paymentStatus = Constants.ExpensePaymentStatus.DELAYED.ordinal
                                }
                            }
                            // Keeps the id of the row chosen in onDataChanged, so the stored row
                            // is overwritten rather than a new one added.
                            mfragment.expenseService.update(
                                Expense(
                                    mfragment.expenseselected.id,
                                    mfragment.txtExpenseName.text.toString(),
                                    (mfragment.txtExpenseAmount.text.toString().replace(",", ".")).toDouble(),
                                    mfragment.dateselected,
                                    mfragment.txtExpenseNote.text.toString(),
                                    mfragment.spnExpenseType.selectedItem.toString(),
                                    mfragment.spnExpenseType.selectedItemPosition,
                                    paymentStatus,
                                    cbStatus
                                ),
                                Constants.DataOperationAction.LOCALDB.action
                            )
                            Toast.makeText(mfragment.activity, mfragment.getString(R.string.ExpenseToast4), Toast.LENGTH_SHORT).show()
                        } catch (t: Throwable) {
                            log.error("CashRegisterExpenseManagement-> onCreateView ->  btnUpdate.setOnClickListener -> error (1)" + Util.getErrorAndShowMsg(t, mfragment.activity))
                            // Returning here leaves the form filled in, so the user can correct
                            // the input and press update again.
                            return
                        }
                        // The form is reset only after a successful save. The list is then replaced
                        // by every expense, unfiltered.
                        mfragment.cleanScreen()
                        try {
                            val expenseList = mfragment.getAllExpenseList()
                            mfragment.expenseListAdapter.updateExpenseList(expenseList)
                        } catch (t: Throwable) {
                            log.error("CashRegisterExpenseManagement-> onCreateView ->  btnUpdate.setOnClickListener -> error (2)" + t)
                        }
                    }
                }

            }
            2->{
                val log = ExpenseManagementFragment.log
                log.info("CashRegisterExpenseManagement -> showFilterDialog() -> llStartHistory clicked")
                // The start picker opens at AppData.dateForStartHistory. The picker object exists
                // because this listener is attached only by id 4, after it creates the picker.
                val startDate = AppData.dateForStartHistory
                val calendar = Calendar.getInstance()
                calendar.setTime(startDate)
                mfragment.dtpForStartHistory.calendar_date = calendar
                try {
                    mfragment.dtpForStartHistory.showDialog(calendar)
                } catch (t: Throwable) {
                    log.error("ibtnSelectBeginDateTime error. " + Util.getErrorAndShowMsg(t, mfragment.activity))
                }
            }
            3->{
                val log = ExpenseManagementFragment.log
                log.info("CashRegisterExpenseManagement -> showFilterDialog() -> llEndHistory clicked")
                // The end picker works the same way, opening at AppData.dateForEndHistory.
                val endDate = AppData.dateForEndHistory
                val calendar = Calendar.getInstance()
                calendar.setTime(endDate)
                mfragment.dtpForEndHistory.calendar_date = calendar
                try {
                    mfragment.dtpForEndHistory.showDialog(calendar)
                } catch (t: Throwable) {
                    log.error("ibtnSelectBeginDateTime error. " + Util.getErrorAndShowMsg(t, mfragment.activity))
                }
            }
            4->{
                // The type filter last applied by cleanScreen; the dialog's boxes are restored
                // from this copy.
                val savedFilteredPaymentMethodList = mfragment.savedFilteredPaymentMethodList
                val builder =
                    AlertDialog.Builder(mfragment.context,R.style.AlertDialogTheme)
                // The dialog's date fields use the same two-line pattern as the form's date field.
                val sdf = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
                // A new view is inflated on each opening, so the fragment's dialog fields always
                // point at the latest dialog.
                mfragment.filterDialogView =
                    mfragment.layoutInflater.inflate(R.layout.dialog_expense_filter, null)
                builder.setView(mfragment.filterDialogView)
                mfragment.rggHistoryFilter = mfragment.filterDialogView.findViewById<RadioGridGroup>(R.id.rggHistoryFilter)
                val rgPaymentState = mfragment.filterDialogView.findViewById<RadioGroup>(R.id.rgPaymentState)
                val btnSave = mfragment.filterDialogView.findViewById<Button>(R.id.btnSave)
                val btnCancel = mfragment.filterDialogView.findViewById<Button>(R.id.btnCancel)
                val btnDeleteFilters = mfragment.filterDialogView.findViewById<Button>(R.id.btnDeleteFilters)
                val cbWage = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbWage)
                val cbElectricityBill = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbElectricityBill)
                val cbWater = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbWater)
                val cbGas = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbGas)
                val cbInternet = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbInternet)
                val cbWFee = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbWFee)
                val cbWRental = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbWRental)
                val cbFixture = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbFixture)
                val cbSupplies = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbSupplies)
                val cbFood = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbFood)
                val cbOther = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbOther)
                val cbAllPaymentTypes = mfragment.filterDialogView.findViewById<CheckBox>(R.id.cbAllPaymentTypes)
                val llStartDate = mfragment.filterDialogView.findViewById<LinearLayout>(R.id.llStartHistory)
                val llEndDate = mfragment.filterDialogView.findViewById<LinearLayout>(R.id.llEndHistory)
                val etStartDate = mfragment.filterDialogView.findViewById<EditText>(R.id.etStartHistory)
                val etEndDate = mfragment.filterDialogView.findViewById<EditText>(R.id.etEndHistory)

                // The order of this list must follow type codes: a box's index is compared with
                // codes as a string, and the all-types box is added last.
                mfragment.checkBoxList.clear()
                mfragment.checkBoxList.add(cbWage)
                mfragment.checkBoxList.add(cbElectricityBill)
                mfragment.checkBoxList.add(cbWater)
                mfragment.checkBoxList.add(cbGas)
                mfragment.checkBoxList.add(cbInternet)
                mfragment.checkBoxList.add(cbWFee)
                mfragment.checkBoxList.add(cbWRental)
                mfragment.checkBoxList.add(cbFixture)
                mfragment.checkBoxList.add(cbSupplies)
                mfragment.checkBoxList.add(cbFood)
                mfragment.checkBoxList.add(cbOther)
                mfragment.checkBoxList.add(cbAllPaymentTypes)
                // Listeners are attached before the boxes are restored, so the restoring
                // setChecked calls already run onCheckedChanged and change
                // AppData.filteredPaymentMethodList.
                for (checkBox in mfragment.checkBoxList) {
                    checkBox.setOnCheckedChangeListener(mfragment)
                }
                for (i in mfragment.checkBoxList.indices) {
                    mfragment.checkBoxList[i].setChecked(savedFilteredPaymentMethodList.contains(i.toString()))
                }

                // The !! relies on the defaults that onCreateView fills when these values are
                // missing.
                rgPaymentState.check(AppData.selectedPaymentCheckedId!!)
                mfragment.rggHistoryFilter.check(AppData.selectedDateForHistory!!)
                etStartDate.setText(sdf.format(AppData.dateForStartHistory))
                etEndDate.setText(sdf.format(AppData.dateForEndHistory))

                // Both pickers are recreated on each opening and write into the dialog's own text
                // fields.
                mfragment.dtpForStartHistory = CustomDateTimePicker(
                    mfragment.activity,
                    ExpenseUILogger(mfragment, etStartDate, sdf, 11, false),
                    mfragment.expenseDateCalendarForStartHistory,
                    ""
                )
                mfragment.dtpForEndHistory = CustomDateTimePicker(
                    mfragment.activity,
                    ExpenseUILogger(mfragment, etEndDate, sdf),
                    mfragment.expenseDateCalendarForEndHistory,
                    ""
                )
                // Undoes the list edits made while the boxes were being restored above, leaving
                // AppData matching the saved copy when the dialog appears.
                AppData.filteredPaymentMethodList.clear()
                AppData.filteredPaymentMethodList.addAll(savedFilteredPaymentMethodList)

                val alertDialog = builder.create()

                // Applying the filters is left to ExpenseManagementDialogClickListener, which
                // receives the dialog, both date fields, the payment group and the all-types box.
                btnSave.setOnClickListener(
                    ExpenseManagementDialogClickListener(
                        mfragment,
                        alertDialog,
                        etStartDate,
                        etEndDate,
                        rgPaymentState,
                        cbAllPaymentTypes,
                        1
                    ))
                // Cancel only dismisses the dialog. Box changes already made stay in
                // AppData.filteredPaymentMethodList until the next opening resets it from the
                // saved copy.
                btnCancel.setOnClickListener {
                    alertDialog.dismiss()
                }
                btnDeleteFilters.setOnClickListener(LoginRemoteUserLambda15(mfragment, alertDialog, 9))

                // Ids 2 and 3 open the start and end pickers created above.
                llStartDate.setOnClickListener(ExpenseManagementFragmentClickListener(mfragment, 2))
                llEndDate.setOnClickListener(ExpenseManagementFragmentClickListener(mfragment, 3))

                // Tapping a date field forwards to its row, so the field opens the same picker.
                etStartDate.setOnClickListener{
                    llStartDate.performClick()
                }
                etEndDate.setOnClickListener {
                    llEndDate.performClick()
                }
                // Changes to the date-range and payment-state choices are handled by their own
                // listener classes as soon as they happen.
                mfragment.rggHistoryFilter.setOnCheckedChangeListener(HistoryFilterCheckedChangeListener(mfragment, etStartDate, sdf, etEndDate))
                rgPaymentState.setOnCheckedChangeListener(PaymentStateCheckedChangeListener(mfragment))
                alertDialog.show()
            }

            5->{
                val log = ExpenseManagementFragment.log
                // Parses the shown form date, so the picker opens at the date currently displayed
                // rather than at the time the fragment was created.
                val expenseDate = mfragment.txtExpenseDate.text.toString().getDate()!!
                val calendar = Calendar.getInstance()
                calendar.time = expenseDate
                if (mfragment.customDateTimePicker != null) {
                    mfragment.customDateTimePicker!!.calendar_date = calendar
                    try {
                        mfragment.customDateTimePicker!!.showDialog(calendar)
                    } catch (t: Throwable) {
                        log.error("ibtnSelectBeginDateTime error. " + Util.getErrorAndShowMsg(t, mfragment.activity))
                    }
                }
            }

            6->{
                val log = ExpenseManagementFragment.log
                log.info("CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener ")
                // Add mode; openScreen changes this tag to "Delete Expense", which selects the
                // branch below instead.
                if(mfragment.btnAddExpense.tag == "Add Expense") {
                    log.info("CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener ->" + mfragment.btnAddExpense.tag)
                    mfragment.txtExpenseAmount.error = null
                    if (mfragment.txtExpenseAmount.text.toString() == "") {
                        mfragment.txtExpenseAmount.error = LoginActivity.getStringResources().getString(R.string.ExpenseError2)
                    }
                    if (mfragment.txtExpenseAmount.text.toString().length > 0) {
                        try {
                            // The save steps match the update branch above: the same date parse,
                            // status rules, comma handling and typecode.
                            mfragment.dateselected=mfragment.txtExpenseDate.text.toString().getDate()!!
                            var cbStatus = Constants.ExpenseNotificationStatus.DISABLED.notificationStatus
                            if (mfragment.cbNotificationStatus.isChecked) {
                                cbStatus = Constants.ExpenseNotificationStatus.ENABLED.notificationStatus
                            }
                            var paymentStatus = Constants.ExpensePaymentStatus.PAID.ordinal
                            if (!mfragment.cbExpensePaid.isChecked) {
                                paymentStatus = Constants.ExpensePaymentStatus.TO_BE_PAID.ordinal
                                if (mfragment.dateselected.before(Date(System.currentTimeMillis()))) {
                                    paymentStatus = Constants.ExpensePaymentStatus.DELAYED.ordinal
                                }
                            }
                            // This constructor takes no id; the new row gets its id when
                            // expenseService stores it.
                            mfragment.expenseService.insert(
                                Expense(
                                    mfragment.txtExpenseName.text.toString(),
                                    mfragment.txtExpenseAmount.text.toString().replace(',', '.').toDouble(),
                                    mfragment.dateselected,
                                    mfragment.txtExpenseNote.text.toString(),
                                    mfragment.spnExpenseType.selectedItem.toString(),
                                    mfragment.spnExpenseType.selectedItemPosition,
                                    paymentStatus,
                                    cbStatus
                                ),
                                Constants.DataOperationAction.LOCALDB.action
                            )
                            // Only reached after a successful insert; any failure has already
                            // returned through the catch, leaving the form as it was.
                            Toast.makeText(mfragment.activity, mfragment.getString(R.string.ExpenseToast1), Toast.LENGTH_SHORT).show()
                        } catch (t: Throwable) {
                            log.error(
                                "CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener -> error (1)" + Util.getErrorAndShowMsg(t, mfragment.activity)
                            )
                            return
                        }
                        mfragment.cleanScreen()
                        try {
                            val expenseList = mfragment.getAllExpenseList()
                            mfragment.expenseListAdapter.updateExpenseList(expenseList)
                        } catch (t: Throwable) {
                            log.error(
                                "CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener -> error (2)" + t
                            )
                        }
                    }
                } else if (mfragment.btnAddExpense.tag == "Delete Expense") {
                    log.info("CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener ->" + mfragment.btnAddExpense.tag)
                    val alertDialog = AlertDialog.Builder(mfragment.context)
                    alertDialog.setTitle(LoginActivity.getStringResources().getString(R.string.deletealert))
                    alertDialog.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)
                    ) { dialog, _ ->
                        try {
                            // Deletes the row chosen in onDataChanged. A failure is logged and shown,
                            // then the dialog closes.
                            mfragment.expenseService.delete(
                                mfragment.expenseselected,
                                Constants.DataOperationAction.LOCALDB.action
                            )
                            // On success the form is reset, the full list reloaded and a toast
                            // shown. A failed reload is only logged and does not stop the dialog
                            // from closing.
                            mfragment.cleanScreen()
                            try {
                                val expenseList:ArrayList<Expense> = mfragment.getAllExpenseList()
                                mfragment.expenseListAdapter.updateExpenseList(expenseList)
                            } catch (t2: Throwable) {
                                log.info(
                                    "CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener -> ERROR :" + t2
                                )
                            }
                            Toast.makeText(mfragment.activity, R.string.SuccDelete, Toast.LENGTH_SHORT)
                                .show()
                            dialog.cancel()
                        } catch (t: Throwable) {
                            log.error("CashRegisterExpenseManagement-> onCreateView ->  btnAddExpense.setOnClickListener -> delete error " + Util.getErrorAndShowMsg(t, mfragment.activity))
                            dialog.cancel()
                        }
                    }
                    alertDialog.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel)
                    ) { dialog, _ ->
                        dialog.cancel()
                    }
                    alertDialog.show()
                }

            }

            else->{
                // Id 7 (cancel), like any other id not listed above, resets the form with
                // cleanScreen and reloads every expense unfiltered.
                val log = ExpenseManagementFragment.log
                log.info("CashRegisterExpenseManagement-> onCreateView ->  btnCancel.setOnClickListener")
                mfragment.cleanScreen()
                try {
                    val expenseList = mfragment.getAllExpenseList()
                    mfragment.expenseListAdapter.updateExpenseList(expenseList)
                } catch (t: Throwable) {
                    log.error(
                        "CashRegisterExpenseManagement-> onCreateView ->  btnCancel.setOnClickListener -> error", t
                    )
                }

            }
        }
    }
}
