package com.fenmeria.activity.expensemanagement

import android.widget.EditText
import com.fenmeria.model.AppData
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Date picker listener of the expense filter dialog. classId 11 sets the start of the history
 * range, any other id its end; the chosen moment is written into [editText] with [sdf]. The end
 * takes second 59 so that the chosen minute is included, unless [endOfMinute] is false.
 */
class ExpenseUILogger(
    private val fragment: ExpenseManagementFragment,
    private val editText: EditText,
    private val sdf: SimpleDateFormat,
    private val classId: Int = 12,
    private val endOfMinute: Boolean = true
) : com.fenmeria.util.CustomDateTimePicker.ICustomDateTimeListener {

    override fun onSet(dialogDate: Calendar?, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
        val calendar = if (classId == 11) fragment.expenseDateCalendarForStartHistory else fragment.expenseDateCalendarForEndHistory
        calendar.set(year, monthOfYear, dialogDate!!.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, if (endOfMinute) 59 else 0)
        if (classId == 11) {
            AppData.dateForStartHistory = calendar.time
        } else {
            AppData.dateForEndHistory = calendar.time
        }
        editText.setText(sdf.format(calendar.time))
        ExpenseManagementFragment.log.info("CashRegisterExpenseManagement -> showFilterDialog() -> date set -> " + editText.text)
    }

    override fun onCancel() {
    }
}
