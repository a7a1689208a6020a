/*
 * One View.OnClickListener serves many screens, and which set of actions onClick uses depends on
 * the constructor. The report constructor stores a ReportFragment, and onClick then uses the
 * report table. There, ids open a detail report (set selectedReportType, start
 * LongOperationDetail, relabel the column headers), toggle chart and list, start the Excel export
 * or sharing on background threads, open help in a Custom Tab, or return to the card grid. Without
 * a fragment, target is cast to the type each id expects, and most branches just forward the click
 * to a view inside it with performClick. Other branches save a questionnaire, mark tutorials done,
 * start purchases or switch the login user. A given classId means different things in the two
 * tables, so the constructor and the id must be chosen together.
 */
package com.fenmeria.activity.report

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import com.firebase.ui.auth.ui.phone.CheckPhoneNumberFragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.activity.general.QuestionnaireActivity
import com.fenmeria.activity.kitchen.KitchenOrderDetailAdapter
import com.fenmeria.activity.market.ServiceBuPosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionAdapter
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionWaiterAdapter
import com.fenmeria.activity.mealmanagement.MealImageAdapter
import com.fenmeria.activity.mealmanagement.MealManagementCardAdapter
import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.activity.stockmanagement.StockStatusAdapter
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.dao.SurveyDaoImpl
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ReportFragmentRunnableBtnSaveToExcelFile
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.getCheckedRadioButtonTag
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard as closeKeyboard

// Shared click listener for the report screen; classId selects which view's action runs.
// classId selects which click action runs on the captured target
class ReportFragmentClickListener : View.OnClickListener {
    /**
     * Read only in onClick, and its meaning depends on which table runs: 7 exports to Excel when a
     * report fragment is held, but starts a subscription purchase when none is held.
     */
    val classId: Int
    /**
     * Cast by the non-report branches; the report constructor stores the fragment here too, but
     * those branches read the fragment field instead.
     */
    val target: Any?

    // Set only by the report-screen constructor; onClick runs the report branches while it is set.
    private var fragment: ReportFragment? = null

    /**
     * This is the only constructor that sets fragment, so only listeners built here reach the
     * report branches of onClick.
     */
    constructor(fragment: ReportFragment, classId: Int) {
        this.fragment = fragment
        this.classId = classId
        this.target = fragment
    }

    // the second argument is not used; the third one is the captured target
    constructor(classId: Int, ignored: Any?, target: Any?) {
        this.classId = classId
        this.target = target
    }

    /**
     * Leaves fragment null just like the three-argument constructor, so its clicks go to the
     * target-based table.
     */
    constructor(target: Any?, classId: Int) {
        this.classId = classId
        this.target = target
    }

    /**
     * classId picks the action. Values 1 to 5 and any unlisted value open a detail report, 0
     * toggles between chart and list, and 6 to 10 each drive a single button.
     *
     * Each branch casts target to the type its classId expects; pairing an id with the wrong kind
     * of target throws ClassCastException when clicked.
     */
    override fun onClick(v: View) {
        // A local val is needed because fragment is a mutable property; the copy lets Kotlin
        // smart-cast it to non-null through the whole when.
        val fragment = fragment
        if (fragment != null) when (classId) {
            0 -> {
                ReportFragment.logger.userAction("imgDetail Tiklandi")
                // The tag records which view is shown: "List" means the list is visible, so it
                // switches to the pie chart; any other tag, including null, is treated as chart
                // mode and switches back to the list.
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
            // Branches 1 to 5 and else repeat one sequence: log an analytics event with
            // state=true, hide the card grid, show the detail area, set selectedReportType, start
            // the loader, then rename the header columns for that report.
            1 -> {
                ReportFragment.logger.userAction("cardView2 Tıklandı")
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent("report_timeBased", bundle)
                fragment.llCardScreen.visibility = View.GONE
                // llCardScreen2 is used only in the tablet layout, so it is hidden only when the
                // tablet flag is set.
                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.GONE
                }
                fragment.llReportDetail.visibility = View.VISIBLE
                fragment.selectedReportType = Constants.ReportTypes.DATE_BASED.type
                // selectedReportType must be assigned before this line, because that value is what
                // the background loader is given.
                ReportFragment.LongOperationDetail(fragment, fragment.selectedReportType).execute("")
                fragment.reportTitle.setText(LoginActivity.getStringResources().getString(R.string.report2))
                fragment.txtName.setText(LoginActivity.getStringResources().getString(R.string.Date))
                // An empty string blanks the first value column, which the date-based report does
                // not fill.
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
            // This report is the only one that sets txtvalue4; the other detail branches leave
            // that header as it was.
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
            // Forwards to the begin-date button's own listener, so the date-selection logic lives
            // in one place.
            6 -> {
                fragment.ibtnSelectBeginDateTime.performClick()
            }
            7 -> {
                ReportFragment.logger.userAction("ibtnExportExcel Tıklandı")
                try {
                    // The progress dialog is not cancelable, so back cannot close it while the
                    // export runs; the runnable receives the dialog together with the fragment.
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setCancelable(false)
                    val inflater = LayoutInflater.from(fragment.requireContext())
                    val view: View = inflater.inflate(R.layout.dialog_progress, null)
                    builder.setView(view)
                    val alertDialog = builder.create()
                    alertDialog.show()
                    // A new single-thread executor is created on each click, so the Excel export
                    // runs off the main thread.
                    Executors.newSingleThreadExecutor().execute(ReportFragmentRunnableBtnSaveToExcelFile(14, fragment, alertDialog))
                } catch (e: Throwable) {
                    // Any Throwable while building the dialog or starting the export is passed to
                    // Util.getErrorAndShowMsg with the fragment's activity, and the result is
                    // logged.
                    ReportFragment.log.error("ibtnExportExcel error. " + Util.getErrorAndShowMsg(e, fragment.activity))
                }
            }
            8 -> {
                ReportFragment.logger.userAction("fbtnHelpReport Tıklandı")
                // The Custom Tab gets a default share menu item, toolbar colours from resources,
                // and a visible page title.
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                builder.setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(R.color.White))
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()
                // Only the language code of the default locale is used: "tr" selects the Turkish
                // page, and any other code, such as "de", is appended as ?lang=de.
                val current = Locale.getDefault().language
                val url: String
                try {

                    // The help site is chosen by comparing the two flavor descriptions with
                    // "reposPlay"; the page within that site is then chosen by language.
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
                    // If no browser can handle the URL, launchUrl throws
                    // ActivityNotFoundException; it is only logged and the user sees nothing.
                    customTabsIntent.launchUrl(fragment.requireContext(), Uri.parse(url))
                } catch (e: ActivityNotFoundException) {
                    ReportFragment.log.error(e.message)
                }
            }
            9 -> {
                ReportFragment.logger.userAction("btnBack Tıklandı")

                // Pressing back from a detail report stores DISPLAY_NOTHING; pressing it while the
                // card grid is showing stores DISPLAY_VIEW_ITEM_REPORT in the shared AppData
                // position.
                if (fragment.llReportDetail.visibility == View.VISIBLE) {
                    AppData.fragmentPos = Constants.DISPLAY_NOTHING
                } else {
                    AppData.fragmentPos = Constants.DISPLAY_VIEW_ITEM_REPORT
                }

                // The overview data is reloaded with LongOperation before the card grid is made
                // visible again.
                ReportFragment.LongOperation(fragment).execute("")
                fragment.llCardScreen.visibility = View.VISIBLE

                if (ScreenOrientationManager.isScreenSetForTablet) {
                    fragment.llCardScreen2.visibility = View.VISIBLE
                }

                // Hiding the detail area and the back button reverses what branches 1 to 5 did
                // when a report was opened.
                fragment.llReportDetail.visibility = View.GONE
                fragment.btnBack.visibility = View.GONE
            }
            10 -> {
                ReportFragment.logger.userAction("ibtnShare Tıklandı")
                try {
                    // The dialog is stored on the fragment's progressDialog field, and the share
                    // thread receives the fragment; show() runs before setCancelable(false).
                    fragment.progressDialog = ProgressDialog(fragment.context)
                    fragment.progressDialog!!.setMessage(LoginActivity.getStringResources().getString(R.string.readyreport))
                    fragment.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    fragment.progressDialog!!.show()
                    fragment.progressDialog!!.setCancelable(false)
                    // The share work runs on a separate Thread started here, so the click returns
                    // right after the spinner appears.
                    val shareRepordata: Thread = ReportFragmentShareThread(fragment)

                    shareRepordata.start()
                } catch (e: Throwable) {
                    // Only e.cause is written to the log; the full stack trace goes to
                    // printStackTrace.
                    ReportFragment.log.info("ReportFragment-> ibtnShare.setOnClickListener Error -> " + e.cause)
                    e.printStackTrace()
                }
            }
            else -> {
                // Any classId other than 0 to 10 lands here and opens the payment-types report.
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
        } else when (classId) {
            // These branches run only when no report fragment is held; ids 0, 4, 5, 6, 8, 10 and
            // 16 just forward the click to a view inside the target.
            0 -> {
                val ibPdfExport = target as ImageButton
                ibPdfExport.performClick()
            }
            1 -> {
                // Setting the input layout's error to null removes any error message currently
                // shown under the phone field.
                val emailPhoneLoginFragment = target as CheckPhoneNumberFragment
                emailPhoneLoginFragment.mPhoneInputLayout.error = null
            }
            2 -> {
                val materialDatePicker = target as MaterialDatePicker<*>
                // The picker's own click handler is internal to the library; the click closes the
                // picker.
                materialDatePicker.dismiss()
            }
            3 -> {
                // The survey requires business type, usage time, convenience rating and email;
                // each one left empty shows its alert icon and is stored as "". Price/performance,
                // suggestions, recommendation and name are stored without any check.
                val activity = target as QuestionnaireActivity
                val questionnaire = activity.questionnaire
                // The code treats an empty tag as meaning no button in the group is checked.
                val businesscheckedRadioButtonTag = getCheckedRadioButtonTag(
                    activity.rgBusinessTypeOptions,
                    activity
                )
                var businessType = ""
                if (businesscheckedRadioButtonTag.isNotEmpty()) {
                    businessType = businesscheckedRadioButtonTag
                    // Choosing "Other" needs free text, which replaces the tag: "Other" with
                    // "Bakery" stores "Bakery"; an empty field shows imgBusinessTypeOtherAlert and
                    // clears the value.
                    if (businessType == "Other") {
                        if (activity.etOtherBusinessType.text == null || activity.etOtherBusinessType.text!!
                                .isEmpty()
                        ) {
                            activity.imgBusinessTypeOtherAlert.visibility = View.VISIBLE
                            businessType = ""
                        } else {
                            businessType = activity.etOtherBusinessType.text.toString()
                        }
                    }
                } else {
                    activity.imgBusinessTypeAlert.visibility = View.VISIBLE
                }
                questionnaire.businessType = businessType
                val usageTimecheckedRadioButtonTag = getCheckedRadioButtonTag(
                    activity.rgUsageTime,
                    activity
                )
                var usageTime: String = ""
                if (usageTimecheckedRadioButtonTag.isNotEmpty()) {
                    usageTime = usageTimecheckedRadioButtonTag
                } else {
                    activity.imgUsageTimeAlert.visibility = View.VISIBLE
                }
                questionnaire.usageTime = usageTime
                val pricePerformancecheckedRadioButtonTag = getCheckedRadioButtonTag(
                    activity.rgPricePerformance,
                    activity
                )
                // The price/performance answer is stored as returned, even when empty; it triggers
                // no alert and does not block saving.
                questionnaire.pricePerformance = pricePerformancecheckedRadioButtonTag
                val convenienceRatingcheckedRadioButtonTag = getCheckedRadioButtonTag(
                    activity.rgConvenienceRating,
                    activity
                )
                var convenienceRating: String = ""
                if (convenienceRatingcheckedRadioButtonTag.isNotEmpty()) {
                    convenienceRating = convenienceRatingcheckedRadioButtonTag
                } else {
                    activity.imgConvenienceAlert.visibility = View.VISIBLE
                }
                questionnaire.convenienceRating = convenienceRating
                // The elvis operator turns a null Editable into "", so functionAddReccomend is
                // never stored as null.
                var functionAddReccomend = activity.etFunctionAddingRecommendation.text
                    ?: ""
                questionnaire.functionAddReccomend = functionAddReccomend.toString()
                val reccomendationToFriendcheckedRadioButtonTag = getCheckedRadioButtonTag(
                    activity.rgRecommendation,
                    activity
                )
                var reccomendationToFriend: String = ""
                if (reccomendationToFriendcheckedRadioButtonTag.isNotEmpty()) {
                    reccomendationToFriend = reccomendationToFriendcheckedRadioButtonTag
                }
                questionnaire.reccomendationToFriend = reccomendationToFriend
                questionnaire.name = activity.etName.text.toString()
                var email: String = ""
                // A null email Editable leaves email as "" without showing the alert; an empty one
                // shows imgEmailAlert. Both cases fail the final check.
                if (activity.etEmail.text != null) {
                    if (activity.etEmail.text!!.isNotEmpty()) {
                        email = activity.etEmail.text.toString()
                    } else {
                        activity.imgEmailAlert.visibility = View.VISIBLE
                    }
                }
                questionnaire.email = email
                // The date is stored in Date.toString() text form, not as a timestamp.
                val date = Date(System.currentTimeMillis()).toString()
                questionnaire.date = date
                // Only these four fields decide between saving and the "fill all fields" toast.
                if (questionnaire.businessType.isNotEmpty() && questionnaire.usageTime.isNotEmpty() && questionnaire.convenienceRating.isNotEmpty() && questionnaire.email.isNotEmpty()) {
                    // With no surveyService the row is not written, but the activity still closes
                    // and the thank-you toast is still shown.
                    if (activity.surveyService != null) {
                        // The ContentValues keys are the QUESTIONNAIRE column names; insertOrThrow
                        // throws on failure, and the rethrow means onBackPressed and the toast are
                        // skipped.
                        val writableDatabase = AppData.dbHelper.writableDatabase
                        val values = ContentValues()
                        try {
                            values.clear()
                            values.put("BUSINESS_TYPE", questionnaire.businessType)
                            values.put("USAGE_TIME", questionnaire.usageTime)
                            values.put("PRICE_PERFORMANCE", questionnaire.pricePerformance)
                            values.put("CONVENIENCE_RATING", questionnaire.convenienceRating)
                            values.put("FUNCTION_ADD_RECCOMEND", questionnaire.functionAddReccomend)
                            values.put("RECCOMENDATION_TO_FRIEND", questionnaire.reccomendationToFriend)
                            values.put("NAME", questionnaire.name)
                            values.put("EMAIL", questionnaire.email)
                            values.put("FIREBASE_SAVE_STATE", questionnaire.firebaseSaveState)
                            values.put("DATE", questionnaire.date)
                            writableDatabase.insertOrThrow("QUESTIONNAIRE", null, values)
                        } catch (e: Throwable) {
                            SurveyDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e)
                            throw e
                        }
                    }
                    // The activity is closed first, then the toast is shown using the activity as
                    // its context.
                    activity.onBackPressed()
                    Toast.makeText(
                        activity,
                        LoginActivity.getStringResources().getText(R.string.questionnaire_thank_you_message),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        LoginActivity.getStringResources().getText(R.string.fill_all_fields_alert),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The keyboard is closed and focus is cleared whether or not the survey was saved.
                closeKeyboard(activity)
                activity.clearAllEditTextFocuses()
            }
            4 -> {
                val holder = target as KitchenOrderDetailAdapter.Holder
                holder.cbx.performClick()
            }
            5 -> {
                val holder = target as ServiceBuPosPlayStoreSubscriptionAdapter.Holder
                // btnstatus is force-unwrapped, so a holder whose button is null throws
                // NullPointerException here.
                holder.btnstatus!!.performClick()
            }
            6 -> {
                val holder = target as ServiceRePosPlayStoreSubscriptionAdapter.Holder
                holder.btnstatus!!.performClick()
            }
            7 -> {
                val product = target as BillingProduct
                // Each registered waiter observer must be a WaiterPlaySubscriptionAcitivity;
                // makePurchase is called once per observer, each time on a new single-thread
                // executor. A null observer list throws.
                for (observer in AppData.mServiceWaiterObserver!!) {
                    val activity = observer as WaiterPlaySubscriptionAcitivity
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute(Runnable { activity.billingInteractor!!.makePurchase(activity, product) })
                }
            }
            8 -> {
                val holder = target as ServiceRePosPlayStoreSubscriptionWaiterAdapter.Holder
                holder.btnstatus!!.performClick()
            }
            9 -> {
                val adapter = target as ServiceRePosPlayStoreSubscriptionWaiterAdapter
                // The help page is chosen by locale language: "tr" gets a fixed Turkish path, and
                // other codes are appended as a lang parameter.
                var url: String? = ""
                if (Locale.getDefault().language == "tr") {
                    url =
                        "https://help.example/tr/yardim-merkezi/garson-uygulamasi-abonelik-satin-alma-islemi-nasil-yapilir/"
                } else {
                    url =
                        "https://help.example/en-help-center/how-to-purchase-a-waiter-app-subscription/?lang=" + Locale.getDefault().language
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    // FLAG_ACTIVITY_NEW_TASK is set because the adapter's mContext is not known to
                    // be an Activity; Android requires this flag to start an activity from a
                    // non-Activity context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    adapter.mContext!!.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    ServiceRePosPlayStoreSubscriptionWaiterAdapter.log.error(e.message)
                }
            }
            10 -> {
                val holder = target as MealImageAdapter.ViewHolder
                holder.imgdelete!!.performClick()
            }
            11 -> {
                // Only shows the menu-management warning; if showing it fails, the Throwable is
                // printed and nothing else happens.
                val adapter = target as MealManagementCardAdapter
                try {
                    GuiUtil.showAlert(
                        adapter.mContext!!, LoginActivity.getStringResources().getString(R.string.menu_management_warn)
                    )
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
            }
            12 -> {
                val activity = target as Activity
                val intentService1 = Intent(activity, ServiceUserActivity::class.java)
                // The extra "goStock" with value 1 goes to ServiceUserActivity; how that screen
                // reads it is decided there.
                intentService1.putExtra("goStock", 1)
                activity.startActivity(intentService1)
            }
            13 -> {
                val fragment = target as CashPrinterPreferencesChildFragment
                // Ids 13 and 15 both call the fragment's static handleClick with the clicked view,
                // so the fragment decides what to do based on which view was clicked.
                CashPrinterPreferencesChildFragment.handleClick(fragment, v)
            }
            14 -> {
                val fragment = target as CashUserSettingsFragment
                // Each tutorial flag is set to "true" in AppData and saved through settingsService
                // in its own try block, so one failed write does not stop the others.
                CashUserSettingsFragment.log.info("Settings -> setTutorialDB")
                try {
                    AppData.isLoginTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("LOGIN_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> LOGIN_TUTORIAL isLoginTutorial ->" + AppData.isLoginTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isQuickOrderTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("QUICK_ORDER_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> QUICK_ORDER_TUTORIAL isQuickOrderTutorial ->" + AppData.isQuickOrderTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isActiveOrderTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("ACTIVE_ORDER_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> ACTIVE_ORDER_TUTORIAL isActiveOrderTutorial ->" + AppData.isActiveOrderTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isStockTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("STOCK_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> STOCK_TUTORIAL isStockTutorial ->" + AppData.isStockTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isReportTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("REPORT_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> REPORT_TUTORIAL isReportTutorial ->" + AppData.isReportTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isTableOrderTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("TABLE_ORDER_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> TABLE_ORDER_TUTORIAL isTableOrderTutorial ->" + AppData.isTableOrderTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isCashTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("CASH_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> CASH_TUTORIAL isCashTutorial ->" + AppData.isCashTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    AppData.isBeforeQuickTutorial = "true"
                    fragment.settingsService!!.insertOrUpdate("BEFORE_QUICK_TUTORIAL", "true")
                    CashUserSettingsFragment.log.info("Settings -> BEFORE_QUICK_TUTORIAL isBeforeQuickTutorial ->" + AppData.isBeforeQuickTutorial)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                if (AppData.isCashTutorial == "false") {
                    try {
                        fragment.settingsService!!.insertOrUpdate("SECOND_LOGIN", "true")
                    } catch (exc: Throwable) {
                        exc.printStackTrace()
                    }
                }
                try {
                    // SECOND_LOGIN is finally written as "false", in AppData and in settings,
                    // after the tutorial flags.
                    AppData.isSecondLogin = "false"
                    fragment.settingsService!!.insertOrUpdate("SECOND_LOGIN", "false")
                    CashUserSettingsFragment.log.info("Settings -> CASH_TUTORIAL isSecondLogin ->" + AppData.isSecondLogin)
                } catch (exc: Throwable) {
                    exc.printStackTrace()
                }
                try {
                    CashUserSettingsFragment.log.info("Settings Auto_login to false... ")
                    // The preference key is "remember_" plus the username, for example
                    // "remember_cashier1", and is set to "false"; a missing AppData.user throws
                    // and is caught with only a log line.
                    PreferenceServiceImpl(0)
                        .put(fragment.activity, "remember_" + AppData.user!!.username, "false", null)
                } catch (exc: Throwable) {
                    CashUserSettingsFragment.log.info("Settings Auto_login to false is failed.")
                }
                // LoginActivity is started from the fragment; this code does not finish the
                // current activity.
                val intent = Intent(fragment.activity, LoginActivity::class.java)
                fragment.startActivity(intent)
            }
            15 -> {
                val fragment = target as KitchenPrinterPreferencesChildFragment
                KitchenPrinterPreferencesChildFragment.handleClick(fragment, v)
            }
            16 -> {
                val holder = target as StockStatusAdapter.Holder
                holder.imgChart!!.performClick()
            }
            17 -> {
                val fragment = target as ChangeTableFragment
                // The table orders screen replaces whatever is in frame_container; the transaction
                // is not added to the back stack.
                val fragmentManager = fragment.requireActivity().supportFragmentManager
                val fragmentTransactionGet = fragmentManager.beginTransaction()
                fragmentTransactionGet.replace(R.id.frame_container, TableOrdersFragment(), null)
                fragmentTransactionGet.commit()
            }
            else -> {
                // Any id above 17 or below 0 expects a User; each carousel observer must be a
                // LoginActivity, and each is switched to that user's username and role code.
                val user = target as User
                val userName = user.username
                val roleCode = user.roleCode
                for (observer in AppData.mCarouselObserver!!) {
                    val activity = observer as LoginActivity
                    activity.changeUser(roleCode, userName!!)
                    try {
                        val userList = activity.arrangedUserList
                        val userNameList: MutableList<String?> = ArrayList()
                        for (u in userList!!) {
                            userNameList.add(u.username)
                        }
                        // A selectedUserCode of 0 means no selection; otherwise the index counts
                        // list entries up to the first one matching both name and role, so the
                        // third user gives index 2.
                        if (activity.selectedUserName != null && 0 != activity.selectedUserCode) {
                            var indexSelectedUser = 0
                            for (u in userList!!) {
                                if (u.username == activity.selectedUserName && u.roleCode == activity.selectedUserCode) {
                                    break
                                }
                                indexSelectedUser++
                            }
                            activity.carouselPicker.currentItem = indexSelectedUser
                        }
                        // When the password layout is not visible, login is triggered right away
                        // by clicking btnLogin.
                        if (activity.llPassword1.visibility != View.VISIBLE) {
                            activity.btnLogin.performClick()
                        }
                    } catch (exc: Throwable) {
                        LoginActivity.log.error("LoginActivity -> onDataChanged(String userName , int rolecode) -> error ->$exc")
                        exc.printStackTrace()
                    }
                }
            }
        }
    }
}
