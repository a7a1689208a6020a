package com.fenmeria.activity.expensemanagement

import android.widget.RadioGroup
import com.fenmeria.R
import com.fenmeria.model.AppData

/**
 * Payment state buttons of the expense filter dialog; cleanScreen filters by the stored state:
 * "allExpenses", "paidExpenses", or anything else for unpaid and delayed expenses.
 */
class PaymentStateCheckedChangeListener(private val mfragment: ExpenseManagementFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        AppData.selectedPaymentState = when (checkedId) {
            R.id.rbPaidExpenses -> "paidExpenses"
            R.id.rbUnpaidExpenses -> "unpaidExpenses"
            else -> "allExpenses"
        }
        ExpenseManagementFragment.log.info("CashRegisterExpenseManagement -> showFilterDialog() -> payment state -> " + AppData.selectedPaymentState + " " + mfragment.savedFilteredPaymentMethodList)
    }
}
