/*
 * Prepares the report screen behind a blocking spinner. The outer task copies the two calendar
 * selections into the fragment's dateStart and dateEnd. It then runs each card and chart task of
 * the fragment in turn on the UI thread, and those tasks read the dates set here. The nested task
 * initializes TrueTime against an NTP host with a shared-preferences cache.
 */
package com.fenmeria.activity.report

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import com.instacart.library.truetime.TrueTime
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import java.io.IOException

class ReportFragmentLongOperation(private val reportFragment: ReportFragment) : AsyncTask<Any?, Any?, Any>() {
    override fun onPreExecute() {
        reportFragment.progressDialog = ProgressDialog(reportFragment.context)
        reportFragment.progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport))
        reportFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        reportFragment.progressDialog.show()
        // Made non-cancelable so the spinner stays up until onPostExecute dismisses it.
        reportFragment.progressDialog.setCancelable(false)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        reportFragment.dateStart = reportFragment.beginCalendar.time
        reportFragment.dateEnd = reportFragment.endCalendar.time
        return "Executed"
    }

    override fun onPostExecute(result: Any) {
        // The six tasks run synchronously on the UI thread, one after another, and only then is
        // the dialog dismissed.
        reportFragment.mostProfitCardTask.run()
        reportFragment.paymentTypeCardTask.run()
        reportFragment.salesChartTask.run()
        reportFragment.criticalStockCardTask.run()
        reportFragment.mostSoldCardTask.run()
        reportFragment.userPaymentCardTask.run()
        reportFragment.progressDialog?.dismiss()
    }

    class ReportFragmentLongOperationTrueTime(val context: Context?) : AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // initialize() does network I/O, so it sits in doInBackground; an IOException is
                // only printed, and the task returns null either way.
                TrueTime.build()
                        .withSharedPreferencesCache(context)
                        .withNtpHost("time.google.com")
                        .withLoggingEnabled()
                        .withConnectionTimeout()
                        .initialize()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

    }
}
