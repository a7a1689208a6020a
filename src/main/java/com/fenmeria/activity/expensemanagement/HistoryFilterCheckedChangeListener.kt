/*
 * Maps the checked range button to a period key, asks getFirstDateOf and getLastDateOf for that
 * period's bounds, and writes the pair to three places that must agree: AppData's history dates,
 * the fragment's two calendars and the two date fields.
 */
package com.fenmeria.activity.expensemanagement

import android.widget.EditText
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.util.RadioGridGroup
import com.fenmeria.util.getFirstDateOf
import com.fenmeria.util.getLastDateOf
import java.text.SimpleDateFormat

/**
 * Range buttons of the expense filter dialog: each button sets the history range to its period
 * and shows both ends in the date fields. The custom button keeps the range for the pickers.
 */
class HistoryFilterCheckedChangeListener(
    private val mfragment: ExpenseManagementFragment,
    private val etStartDate: EditText,
    private val sdf: SimpleDateFormat,
    private val etEndDate: EditText
) : RadioGridGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGridGroup, checkedId: Int) {
        // Ids not in this list give null.
        val period = when (checkedId) {
            R.id.rbToday -> "today"
            R.id.rbThisWeek -> "thisWeek"
            R.id.rbThisMonth -> "thisMonth"
            R.id.rbThisYear -> "thisYear"
            R.id.rbLast7Days -> "last7Days"
            R.id.rbLast30Days -> "last30Days"
            R.id.rbLast1Year -> "last1Year"
            R.id.rbAllDateRange -> "allExpenseTimes"
            else -> null
        }
        ExpenseManagementFragment.log.info("CashRegisterExpenseManagement -> showFilterDialog() -> history filter -> $period")
        // A null period leaves AppData, the calendars and the fields as they were. For rbToday the
        // range becomes getFirstDateOf("today") to getLastDateOf("today").
        if (period != null) {
            AppData.dateForStartHistory = getFirstDateOf(period)
            AppData.dateForEndHistory = getLastDateOf(period)
            // Keeps the calendars on the same moments as AppData, since ExpenseUILogger writes
            // picker choices into these same calendars.
            mfragment.expenseDateCalendarForStartHistory.time = AppData.dateForStartHistory
            mfragment.expenseDateCalendarForEndHistory.time = AppData.dateForEndHistory
            etStartDate.setText(sdf.format(AppData.dateForStartHistory))
            etEndDate.setText(sdf.format(AppData.dateForEndHistory))
        }
    }
}
