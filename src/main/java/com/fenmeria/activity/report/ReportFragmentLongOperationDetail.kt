/*
 * Runs the same date-preparing spinner flow as the full report. Once the fragment's start and end
 * dates are copied from the calendars, it shows only the report chosen by selectedReport, via
 * displayReport on the UI thread, and then dismisses the dialog.
 */
package com.fenmeria.activity.report

import android.app.ProgressDialog
import android.os.AsyncTask
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity

class ReportFragmentLongOperationDetail(private val reportFragment: ReportFragment, private val selectedReport: Int) : AsyncTask<Any, Any, Any?>() {

    override fun onPreExecute() {
        reportFragment.progressDialog = ProgressDialog(reportFragment.context)
        reportFragment.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport))
        reportFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        reportFragment.progressDialog.show()
        reportFragment.progressDialog.setCancelable(false)
    }

    override fun doInBackground(vararg params: Any): Any? {
        reportFragment.dateStart = reportFragment.beginCalendar.time
        reportFragment.dateEnd = reportFragment.endCalendar.time
        return "Executed"
    }

    override fun onPostExecute(result: Any?) {
        // Runs after doInBackground, so displayReport sees the updated dateStart and dateEnd.
        reportFragment.displayReport(selectedReport)
        reportFragment.progressDialog?.dismiss()
    }
}
