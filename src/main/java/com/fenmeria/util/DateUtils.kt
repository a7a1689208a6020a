/*
 * Builds Dates for the current moment and for report ranges. getFirstDateOf and getLastDateOf map
 * a range key such as "today" or "thisMonth" to its start and end by editing a Calendar set to
 * now. The "allExpenseTimes" key asks the expense service for its first and last payment dates
 * instead. Unknown keys fall back to the current moment through getDateBeforeTheChosenDay(0).
 */
package com.fenmeria.util

import com.fenmeria.model.AppData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

val currentDateString: String
    get() {
        // Uses the 24-hour clock in the default locale and time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }
fun String.getDate(): Date? {
    // Expects day.month.year, a newline, then the time; text that fails to parse returns the
    // current time instead of null.
    val df2 = SimpleDateFormat("dd.MM.yyyy\nHH:mm:ss")
    return try {
        df2.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        Date(System.currentTimeMillis())
    }
}

/**
 * Subtracts whole days from now and keeps the time of day, so 7 gives this clock time seven days
 * ago and 0 gives now.
 */
fun getDateBeforeTheChosenDay(chosenDay: Int): Date {
    val gc = GregorianCalendar.getInstance(Locale.ENGLISH)
    gc.add(Calendar.DAY_OF_YEAR, -chosenDay)
    return gc.time
}

val endOfToday: Date
    get() {
        val cal = GregorianCalendar.getInstance(Locale.ENGLISH)
        // Milliseconds are not reset, so the result is 23:59:59 plus the current millisecond
        // count; the start-of-range cases below likewise keep the current milliseconds.
        cal[Calendar.SECOND] = 59
        cal[Calendar.MINUTE] = 59
        cal[Calendar.HOUR_OF_DAY] = 23
        return cal.time
    }

fun getFirstDateOf(selectedValue: String): Date {
    when (selectedValue) {
        "today" -> {
            val cal1 = GregorianCalendar.getInstance(Locale.ENGLISH)
            cal1[Calendar.MINUTE] = 0
            cal1[Calendar.HOUR_OF_DAY] = 0
            cal1[Calendar.SECOND] = 0
            return cal1.time
        }
        "thisWeek" -> {
            val cal2 = GregorianCalendar.getInstance(Locale.ENGLISH)
            // weeks run from Monday, so a Sunday stays in the current week
            cal2.firstDayOfWeek = Calendar.MONDAY
            // Setting DAY_OF_WEEK moves within the Monday-based week, so on a Wednesday the result
            // is two days back.
            cal2[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            cal2[Calendar.MINUTE] = 0
            cal2[Calendar.HOUR_OF_DAY] = 0
            cal2[Calendar.SECOND] = 0
            return cal2.time
        }
        "thisMonth" -> {
            val cal3 = GregorianCalendar.getInstance(Locale.ENGLISH)
            cal3[Calendar.DAY_OF_MONTH] = 1
            cal3[Calendar.MINUTE] = 0
            cal3[Calendar.HOUR_OF_DAY] = 0
            cal3[Calendar.SECOND] = 0
            return cal3.time
        }
        "thisYear" -> {
            val cal4 = GregorianCalendar.getInstance(Locale.ENGLISH)
            cal4[Calendar.DAY_OF_YEAR] = 1
            cal4[Calendar.MINUTE] = 0
            cal4[Calendar.HOUR_OF_DAY] = 0
            cal4[Calendar.SECOND] = 0
            return cal4.time
        }
        "allExpenseTimes" -> return AppData.mainApplication.component?.getExpenseService()?.dateFromHasFirstPaymentExpense!!
        "last7Days" -> return getDateBeforeTheChosenDay(7)
        "last30Days" -> return getDateBeforeTheChosenDay(30)
        "last1Year" -> {
            val cal5 = GregorianCalendar.getInstance(Locale.ENGLISH)
            // Keeps the current time of day, one year before now.
            cal5.add(Calendar.YEAR, -1)
            return cal5.time
        }
    }
    return getDateBeforeTheChosenDay(0)
}
fun getLastDateOf(selectedValue: String): Date {
    when (selectedValue) {
        "today" -> return endOfToday
        "thisWeek" -> {
            val cal1 = GregorianCalendar.getInstance(Locale.ENGLISH)
            // weeks run from Monday, so a Sunday stays in the current week
            cal1.firstDayOfWeek = Calendar.MONDAY
            cal1[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
            // Monday plus 6 days gives that week's Sunday.
            cal1.add(Calendar.DAY_OF_WEEK, 6)
            cal1[Calendar.SECOND] = 59
            cal1[Calendar.MINUTE] = 59
            cal1[Calendar.HOUR_OF_DAY] = 23
            return cal1.time
        }
        "thisMonth" -> {
            val cal2 = GregorianCalendar.getInstance(Locale.ENGLISH)
            // The real length of the month: 28 or 29 in February, 31 in March.
            cal2[Calendar.DAY_OF_MONTH] = cal2.getActualMaximum(Calendar.DAY_OF_MONTH)
            cal2[Calendar.SECOND] = 59
            cal2[Calendar.MINUTE] = 59
            cal2[Calendar.HOUR_OF_DAY] = 23
            return cal2.time
        }
        "thisYear" -> {
            val cal3 = GregorianCalendar.getInstance(Locale.ENGLISH)
            // 365, or 366 in a leap year.
            cal3[Calendar.DAY_OF_YEAR] = cal3.getActualMaximum(Calendar.DAY_OF_YEAR)
            cal3[Calendar.SECOND] = 59
            cal3[Calendar.MINUTE] = 59
            cal3[Calendar.HOUR_OF_DAY] = 23
            return cal3.time
        }
        "allExpenseTimes" -> return AppData.mainApplication.component?.getExpenseService()?.dateFromHasLastPaymentExpense!!
    }
    return getDateBeforeTheChosenDay(0)
}
