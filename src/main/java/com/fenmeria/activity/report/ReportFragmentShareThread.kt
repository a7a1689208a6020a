package com.fenmeria.activity.report

import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Order
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.Util

/**
 * Builds the Excel report of the selected range and offers it to the share chooser. The progress
 * dialog that the share button opened is closed on the UI thread either way.
 */
class ReportFragmentShareThread(private val reportFragment: ReportFragment) : Thread() {
    override fun run() {
        val activity = reportFragment.requireActivity()
        try {
            val orderList = ArrayList<Order>((reportFragment.orderService as OrderServiceImpl).orderList)
            val xlsFile = reportFragment.reportService.createExcelReportFile(orderList, reportFragment.beginCalendar, reportFragment.endCalendar)
            activity.runOnUiThread {
                reportFragment.progressDialog.dismiss()
                if (xlsFile != null) {
                    // The report lies in the public Documents folder, outside the FileProvider
                    // paths, so it is shared as a file Uri with the VM policy relaxed.
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "application/vnd.ms-excel"
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(xlsFile))
                    intent.putExtra(Intent.EXTRA_SUBJECT, xlsFile.name)
                    activity.startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.readyreport)))
                }
            }
        } catch (e: Throwable) {
            activity.runOnUiThread {
                reportFragment.progressDialog.dismiss()
                ReportFragment.log.error("ReportFragmentShareThread error. " + Util.getErrorAndShowMsg(e, activity))
            }
        }
    }
}
