/*
 * Routes spinner selections from several screens through one listener, with classId choosing which
 * fragment the stored reference is cast to and which branch runs. For the report screen it sets a
 * begin and end Calendar on the fragment for a preset range, writes both into the fragment's two
 * labels, then starts either the card-screen load or the detail load. For active orders it maps
 * the chosen label to AppData.sortingType and refills the order list from the order service. The
 * customer-address, menu, table and courier branches each turn the position into a value stored on
 * their fragment or in AppData. Each branch casts without checking, so classId must match the
 * fragment's real type.
 */
package com.fenmeria.activity.report

import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.Fragment

import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerAddressesFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.dao.TableCategoryDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CustomerAddressType
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util
import com.fenmeria.util.courierutil.CourierStatePicker

import java.util.Calendar
import java.util.Collections
import java.util.Locale

// classId selects which fragment's spinner this shared listener serves
class ReportFragmentOnItemSelectedListener(val fragment: Fragment, val classId: Int) : AdapterView.OnItemSelectedListener {

    /**
     * With no selection, classId 0 falls back to the same day filter as position 0. Other classIds
     * do nothing here.
     */
    override fun onNothingSelected(view: AdapterView<*>) {
        when (classId) {
            0 -> (fragment as ReportFragment).filterDayStart()
            1 -> {
                ActiveOrdersFragment.log.info("> spnSortingType.onNothingSelected")
                // Only the stored label returns to the first sorting entry; AppData.sortingType
                // and orderList are left as they were.
                val fragment = this.fragment as ActiveOrdersFragment
                fragment.selectedSortingType = fragment.sortingTypes[0]
            }
        }

    }

    /**
     * Every other classId, not just one value, reaches the CourierStatePicker branch at the end.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        when (classId) {
            0 -> {
                val fragment = this.fragment as ReportFragment
                // Positions 0 to 6 are preset ranges and 7 opens manual date picking. A position
                // above 7 matches no branch and changes nothing.
                when (position) {
                    0 -> fragment.filterDayStart()
                    1 -> {
                        // Only hour and minute are set, so the seconds and milliseconds of both
                        // calendars keep the values of the moment they were created.
                        fragment.beginCalendar = Calendar.getInstance()
                        fragment.beginCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)

                        fragment.endCalendar = Calendar.getInstance()
                        // getActualMaximum gives the real length of the current month, so in a
                        // 30-day month the end becomes day 30 at 23:59.
                        fragment.endCalendar!!.set(Calendar.DAY_OF_MONTH, fragment.endCalendar!!.getActualMaximum(Calendar.DATE))
                        fragment.endCalendar!!.set(Calendar.HOUR_OF_DAY, 23)
                        fragment.endCalendar!!.set(Calendar.MINUTE, 59)
                        // Builds dd.MM.yyyy HH:mm. MONTH is zero-based, hence the +1: MONTH index
                        // 2 on day 5 at midnight shows as 05.03 followed by the year and 00:00.
                        // The same pattern repeats for every range below.
                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        // The card screen's visibility picks the loader. When it is visible,
                        // LongOperation runs; otherwise LongOperationDetail runs for the currently
                        // selected report type. Both are started only after the calendars and
                        // labels are set.
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    2 -> {
                        fragment.beginCalendar = Calendar.getInstance()
                        // Setting DAY_OF_WEEK to firstDayOfWeek moves back within the current
                        // week. The start of the week therefore follows the calendar's locale, and
                        // the begin date may fall before today.
                        fragment.beginCalendar!!.set(Calendar.DAY_OF_WEEK, fragment.beginCalendar!!.firstDayOfWeek)
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)

                        fragment.endCalendar = Calendar.getInstance()
                        // The end is six days after the begin, the last day of the same week.
                        fragment.endCalendar!!.timeInMillis = fragment.beginCalendar!!.timeInMillis
                        // Adding DATE rolls across month and year ends. For example, a begin on
                        // day 28 of a 30-day month gives an end on day 4 of the next month.
                        fragment.endCalendar!!.add(Calendar.DATE, 6)
                        fragment.endCalendar!!.set(Calendar.HOUR_OF_DAY, 23)
                        fragment.endCalendar!!.set(Calendar.MINUTE, 59)
                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    3 -> {
                        fragment.beginCalendar = Calendar.getInstance()
                        // Both calendars stay on today's date, so the range runs from 00:00 to
                        // 23:59 of the current day.
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)

                        fragment.endCalendar = Calendar.getInstance()
                        fragment.endCalendar!!.set(Calendar.HOUR_OF_DAY, 23)
                        fragment.endCalendar!!.set(Calendar.MINUTE, 59)

                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    4 -> {
                        fragment.beginCalendar = Calendar.getInstance()
                        // This range reaches back seven days from today, starting at 00:00.
                        fragment.beginCalendar!!.add(Calendar.DATE, -7)
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)
                        // In this range and the two that follow, the end is the current moment,
                        // not 23:59.
                        fragment.endCalendar = Calendar.getInstance()
                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    5 -> {
                        fragment.beginCalendar = Calendar.getInstance()
                        // This range reaches back 30 days from today, starting at 00:00. It stays
                        // a fixed day count whatever the month lengths.
                        fragment.beginCalendar!!.add(Calendar.DATE, -30)
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)
                        fragment.endCalendar = Calendar.getInstance()
                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    6 -> {
                        fragment.beginCalendar = Calendar.getInstance()
                        // Calendar.add on MONTH clamps the day. From day 31, going back three
                        // months into a 30-day month lands on day 30.
                        fragment.beginCalendar!!.add(Calendar.MONTH, -3)
                        fragment.beginCalendar!!.set(Calendar.HOUR_OF_DAY, 0)
                        fragment.beginCalendar!!.set(Calendar.MINUTE, 0)
                        fragment.endCalendar = Calendar.getInstance()
                        fragment.tvBeginDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.beginCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.beginCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.beginCalendar!!.get(Calendar.MINUTE))
                        fragment.tvEndDateTime.text = String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.DATE)) +
                                "." + String.format("%02d", fragment.endCalendar!!.get(Calendar.MONTH) + 1) +
                                "." + fragment.endCalendar!!.get(Calendar.YEAR) +
                                " " + String.format(Locale.getDefault(), "%02d", fragment.endCalendar!!.get(Calendar.HOUR_OF_DAY)) +
                                ":" + String.format("%02d", fragment.endCalendar!!.get(Calendar.MINUTE))
                        if (fragment.llCardScreen.visibility == View.VISIBLE)
                            fragment.LongOperation().execute("")
                        else
                            fragment.LongOperationDetail(fragment.selectedReportType).execute("")
                    }
                    // While datePickerState is true, choosing position 7 again does nothing.
                    // Otherwise the flag is set before the click, so the begin-date picker is
                    // opened by the same path as tapping its button.
                    7 -> if (!fragment.datePickerState) {
                        fragment.datePickerState = true
                        fragment.ibtnSelectBeginDateTime.performClick()
                    }
                }

            }
            1 -> {
                val log = ActiveOrdersFragment.log
                log.info("> spnSortingType.onItemSelected")
                val fragment = this.fragment as ActiveOrdersFragment
                val orderList = fragment.orderList
                // This cast sits before the try, so a non-String item is not caught by the
                // handlers below.
                fragment.selectedSortingType = parent.getItemAtPosition(position) as String
                try {
                    // The label is compared in order against the first four entries of
                    // sortingTypes. If none matches, AppData.sortingType keeps its previous value,
                    // and if sortingTypes has fewer entries, the index failure goes to the outer
                    // catch.
                    if (fragment.selectedSortingType == fragment.sortingTypes[0]) {
                        AppData.sortingType = 1
                        // Only the first sorting entry reverses the list in place, and this
                        // happens before the list is refilled from the service below.
                        Collections.reverse(orderList)
                    } else if (fragment.selectedSortingType == fragment.sortingTypes[1])
                        // The second, third and fourth labels store 0, 2 and 3 in
                        // AppData.sortingType, while the first stores 1.
                        AppData.sortingType = 0
                    else if (fragment.selectedSortingType == fragment.sortingTypes[2])
                        AppData.sortingType = 2
                    else if (fragment.selectedSortingType == fragment.sortingTypes[3])
                        AppData.sortingType = 3
                    // The adapter is notified before orderList is reloaded below. The refill that
                    // follows notifies it again.
                    fragment.adapter.notifyDataSetChanged()
                    log.info("> refreshLists")
                    try {
                        // orderService must be an OrderServiceImpl. The list is read after
                        // AppData.sortingType has been set above.
                        val orderFromDB = (fragment.orderService as OrderServiceImpl).orderList
                        log.info("> displayMealTableList")
                        try {
                            // Clearing and refilling the same list object keeps the adapter bound
                            // to it. The adapter is notified once the new contents are in place.
                            orderList.clear()
                            orderList.addAll(orderFromDB)
                            fragment.adapter.notifyDataSetChanged()
                        } catch (e: Throwable) {
                            // A failure while refilling is only logged, not shown to the user,
                            // unlike the two outer handlers.
                            log.error("displayMealTableList error. " + Util.getErrorMsg(e))
                        }
                    } catch (ex: Throwable) {
                        // A failure reading orderService.orderList is logged and shown. The list
                        // keeps its previous contents.
                        ex.printStackTrace()
                        log.error("refreshLists error. " + Util.getErrorAndShowMsg(ex, fragment.requireActivity()))
                    }

                } catch (e: Throwable) {
                    log.error("ERROR: " + Util.getErrorAndShowMsg(e, fragment.requireActivity()))
                }

            }
            2 -> {
                val fragment = this.fragment as CustomerAddressesFragment
                // Position indexes CustomerAddressType.values() in declaration order, so the
                // spinner entries must be listed in that same order. A position past the enum's
                // end is not caught here.
                fragment.txtAddressTitle.visibility = CustomerAddressType.values()[position].titleVisibility
                fragment.txtAddressTitle.setText(CustomerAddressType.values()[position].titleName)
            }
            3 -> {
                val fragment = this.fragment as MenuManagementFragment
                try {
                    MenuManagementFragment.log.debug("Spinner.setOnClickListener:spnCategory")
                    // The position is taken from the shared categoryNameList, and its name is
                    // turned into an id by mealCategoryService. Any failure is logged and shown
                    // through the fragment's activity.
                    fragment.childMealCategoryId = fragment.mealCategoryService.getId(MenuManagementFragment.categoryNameList[position])
                } catch (e: Throwable) {
                    MenuManagementFragment.log.error("spnCategory error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            4 -> {
                val fragment = this.fragment as TableManagementFragment
                val tableCategoryService = fragment.tableCategoryService
                val categroyName = fragment.categories[position].toString()
                // The category is found by the text of categories[position], not by its index, and
                // the lookup requires the service's DAO to be a TableCategoryDaoImpl. Nothing here
                // catches a failed lookup.
                fragment.categoryId = (tableCategoryService.tableCategoryDao as TableCategoryDaoImpl).getTableCategory(categroyName).tableCategoryId
            }
            else -> {
                val fragment = this.fragment as CourierStatePicker
                val courierList = fragment.courierList
                // positions past the end fall back to the last courier
                fragment.selectedCourier = if (position < courierList.size)
                    courierList[position]
                else
                    courierList[courierList.size - 1]
                // The chosen courier's id is passed to getMaxUserHistroyId, and the result, not
                // the courier id itself, is stored globally in AppData.courierid.
                AppData.courierid = (fragment.userService as UserServiceImpl).getMaxUserHistroyId(fragment.selectedCourier.id)
            }
        }
    }
}
