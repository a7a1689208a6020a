package com.fenmeria.activity.expensemanagement

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/**
 * Save button of the expense filter dialog. The chosen range and states are already in AppData;
 * this records which radio buttons were chosen, marks the filter active unless everything is at
 * its default, and rebuilds the list through cleanScreen.
 */
class ExpenseManagementDialogClickListener(
    private val mfragment: ExpenseManagementFragment,
    private val alertDialog: AlertDialog,
    private val etStartDate: EditText?,
    private val etEndDate: EditText?,
    private val rgPaymentState: RadioGroup?,
    private val cbAllPaymentTypes: CheckBox?,
    private val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val log = ExpenseManagementFragment.log
        log.info("CashRegisterExpenseManagement -> showFilterDialog() -> btnSave clicked ($classId) " + etStartDate?.text + " - " + etEndDate?.text)
        // With no type ticked the filter falls back to every type.
        if (AppData.filteredPaymentMethodList.isEmpty()) {
            cbAllPaymentTypes!!.isChecked = true
        }
        AppData.selectedPaymentCheckedId = rgPaymentState!!.checkedRadioButtonId
        AppData.selectedDateForHistory = mfragment.rggHistoryFilter.checkedCheckableImageButtonId
        AppData.expenseFilterActive = !(AppData.filteredPaymentMethodList.contains(Constants.ExpenseTypes.ALL.code.toString())
                && AppData.selectedPaymentState == "allExpenses"
                && AppData.selectedDateForHistory == R.id.rbAllDateRange)
        mfragment.cleanScreen()
        alertDialog.dismiss()
    }
}
