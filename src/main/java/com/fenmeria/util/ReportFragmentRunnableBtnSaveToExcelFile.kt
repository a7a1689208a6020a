package com.fenmeria.util

import android.app.AlertDialog
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.model.Order
import com.fenmeria.services.OrderServiceImpl

/**
 * The export button of the report screen (class id 14): writes the Excel report of the selected
 * range into the public Documents folder, closes the progress dialog on the UI thread and shows
 * where the file lies.
 */
class ReportFragmentRunnableBtnSaveToExcelFile(
    private val classId: Int,
    private val fragment: ReportFragment,
    private val alertDialog: AlertDialog
) : Runnable {
    override fun run() {
        val activity = fragment.requireActivity()
        try {
            val orderList = ArrayList<Order>((fragment.orderService as OrderServiceImpl).orderList)
            val path = fragment.reportService.createExcelReport(orderList, fragment.beginCalendar, fragment.endCalendar, activity)
            activity.runOnUiThread {
                alertDialog.dismiss()
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.readyreport) + "\n" + path)
            }
        } catch (e: Throwable) {
            activity.runOnUiThread {
                alertDialog.dismiss()
                ReportFragment.log.error("btnSaveToExcelFile error. " + Util.getErrorAndShowMsg(e, activity))
            }
        }
    }
}
