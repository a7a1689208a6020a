package com.fenmeria.activity.report

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.ReportFragmentRunnableBtnSaveToExcelFile
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import java.util.Locale
import java.util.concurrent.Executors

// Shared click listener for the report screen; classId selects which view's action runs.
class ReportFragmentClickListener(private val fragment: ReportFragment, val classId: Int) : View.OnClickListener {
    /**
     * classId picks the action. Values 1 to 5 and any unlisted value open a detail report, 0
     * toggles between chart and list, and 6 to 10 each drive a single button.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                ReportFragment.logger.userAction("imgDetail Tiklandi")
                // The tag is the only state for this toggle. "List" switches to the chart, and any
                // other tag, including null, switches back to the list.
                if (fragment.imgDetail.tag == "List") {
                    fragment.imgDetail.tag = "Chart"
                    fragment.imgDetail.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.detailchartimg, MainApplication.appContext.theme)
                    fragment.layoutlist.visibility = View.GONE
                    fragment.layoutpie.visibility = View.VISIBLE
                } else {
                    fragment.imgDetail.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.list7, MainApplication.appContext.theme)
                    fragment.imgDetail.tag = "List"
                    fragment.layoutlist.visibility = View.VISIBLE
                    fragment.layoutpie.visibility = View.GONE
                }
            }
            1 -> {
                ReportFragment.logger.userAction("cardView2 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                // Opening each report logs its own analytics event, with a "state" flag of true.
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_timeBased", bundle)
                // Opening a report hides the card grid and shows the detail pane. llCardScreen2 is
                // changed only when ScreenOrientationManager.isScreenSetForTablet is true.
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                // selectedReportType is set before LongOperationDetail starts and is also passed
                // to it, so the task and the fragment agree on which report is shown.
                fragment.selectedReportType = Constants.ReportTypes.DATE_BASED.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report2))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.Date))
                // This report has no first value column, so that header is blanked.
                fragment.txtvalue1.text = ""
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.reportPurchasePrice))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.reportOrderCount))
                fragment.btnBack.visibility = View.VISIBLE
            }
            2 -> {
                ReportFragment.logger.userAction("cardView3 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_stock", bundle)
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.CRITICAL_STOCK.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report3))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.reportProductName))
                fragment.txtvalue1.setText(LoginActivity.getStringResources().getString(R.string.reportSockNumber))
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.reportCriticalStockNumber))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.reportRemainingYuzde))
                fragment.btnBack.visibility = View.VISIBLE
            }
            3 -> {
                ReportFragment.logger.userAction("cardView4 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_mostSales", bundle)
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.MOST_SALED.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report4))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.reportProductName))
                fragment.txtvalue1.setText(LoginActivity.getStringResources().getString(R.string.reportUnitPrice))
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.yuzde))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.reportPurchaseCount))
                fragment.btnBack.visibility = View.VISIBLE
            }
            4 -> {
                ReportFragment.logger.userAction("cardView5 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_mostProfit", bundle)
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.MOST_PROFIT.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report5))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.reportProductName))
                fragment.txtvalue1.setText(LoginActivity.getStringResources().getString(R.string.reportPurchaseCount))
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.yuzde))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.reportPurchasePrice))
                // Only this report sets txtvalue4; the other report branches never touch it.
                fragment.txtvalue4.setText(LoginActivity.getStringResources().getString(R.string.ProductProfit))
                fragment.btnBack.visibility = View.VISIBLE
            }
            5 -> {
                ReportFragment.logger.userAction("cardView6 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_userBased", bundle)
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.USER_BASED.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report6))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.reportUserName))
                fragment.txtvalue1.text = ""
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.yuzde))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.reportPurchasePrice))
                fragment.btnBack.visibility = View.VISIBLE
            }
            6 -> {
                // This forwards the click to the begin-date button, so both views run the same
                // handler.
                fragment.ibtnSelectBeginDateTime.performClick()
            }
            7 -> {
                ReportFragment.logger.userAction("ibtnExportExcel Tıklandı")
                try {
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    // The user cannot dismiss the progress dialog. It is handed to the export
                    // task, which runs on a new single-thread executor created for each click.
                    builder.setCancelable(false)
                    val inflater = LayoutInflater.from(fragment.requireContext())
                    val view: View = inflater.inflate(R.layout.dialog_progress, null)
                    builder.setView(view)
                    val alertDialog = builder.create()
                    alertDialog.show()
                    Executors.newSingleThreadExecutor().execute(ReportFragmentRunnableBtnSaveToExcelFile(14, fragment, alertDialog))
                } catch (e: Throwable) {
                    // Failures while building the dialog or submitting the task are logged with
                    // the text from Util.getErrorAndShowMsg. Failures inside the running task are
                    // not caught here.
                    ReportFragment.log.error("ibtnExportExcel error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            8 -> {
                ReportFragment.logger.userAction("fbtnHelpReport Tıklandı")
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                builder.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                // The help page is chosen by the device language. In the second branch "tr" has
                // its own page, and other languages pass their language code in the query.
                val current = Locale.getDefault().language
                val url: String
                try {

                    // The help site is chosen by comparing the flavor descriptions with
                    // "reposPlay".
                    url = if (Constants.FlavorType.BUPOS.description == "reposPlay" || Constants.FlavorType.BUPOS_PLAY_STORE.description == "reposPlay") {
                        if (current == "tr")
                            "https://shop-help.example/help-center/how-to-view-the-report/?lang=$current"
                        else
                            "https://shop-help.example/help-center/how-to-view-the-report/?lang=$current"
                    } else {
                        if (current == "tr")
                            "https://help.example/tr/yardim-merkezi/rapor-nasil-goruntulenir/"
                        else
                            "https://help.example/en-help-center/how-to-view-the-report/?lang=${current}"
                    }
                    customTabsIntent.launchUrl(fragment.requireContext(), Uri.parse(url))
                } catch (e: ActivityNotFoundException) {
                    ReportFragment.log.error(e.message)
                }
            }
            9 -> {
                ReportFragment.logger.userAction("btnBack Tıklandı")

                // This check must run before llReportDetail is hidden below. Leaving a report sets
                // fragmentPos to 1000, and pressing back from the card grid sets 5.
                if (fragment.llReportDetail.visibility == View.VISIBLE) {
                    AppData.fragmentPos = 1000
                } else {
                    AppData.fragmentPos = 5
                }

                // LongOperation is started on every press, whichever screen was showing.
                ReportFragment.LongOperation(fragment).execute("")
                fragment.llCardScreen.visibility = View.VISIBLE

                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.VISIBLE
                }

                fragment.llReportDetail.visibility = View.GONE
                fragment.btnBack.visibility = View.GONE
            }
            10 -> {
                ReportFragment.logger.userAction("ibtnShare Tıklandı")
                try {
                    // The dialog is stored on fragment rather than in a local variable.
                    // setCancelable(false) is applied only after show().
                    fragment.progressDialog = ProgressDialog(fragment.context)
                    fragment.progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport))
                    fragment.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    fragment.progressDialog!!.show()
                    fragment.progressDialog!!.setCancelable(false)
                    val shareRepordata: Thread = ReportFragmentShareThread(fragment)

                    shareRepordata.start()
                } catch (e: Throwable) {
                    // Only e.cause is logged, which is null for exceptions without a cause. The
                    // stack trace goes to standard error.
                    ReportFragment.log.info("ReportFragment-> ibtnShare.setOnClickListener Error -> " + e.cause)
                    e.printStackTrace()
                }
            }
            else -> {
                // Any classId not listed above opens the payment-types report.
                ReportFragment.logger.userAction("cardView1 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_payment", bundle)
                fragment.llCardScreen.visibility = View.GONE
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.PAYMENT_TYPES.type
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report1))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.paymenType))
                fragment.txtvalue1.text = ""
                fragment.txtvalue2.setText(LoginActivity.getStringResources().getString(R.string.yuzde))
                fragment.txtvalue3.setText(LoginActivity.getStringResources().getString(R.string.paymentPrice))
                fragment.btnBack.visibility = View.VISIBLE
            }
        }
    }
}
