/*
 * Shows sales reports for a date range, first as six summary cards and then, after a card is
 * chosen, as a detail list with a pie chart. onCreateView binds the views, creates the services
 * and wires every control to ReportFragmentClickListener with a number. The date spinner and the
 * two date pickers set beginCalendar and endCalendar and then call refreshReports. refreshReports
 * starts ReportFragmentLongOperation while the cards are visible, otherwise
 * ReportFragmentLongOperationDetail for selectedReportType. The card tasks and displayReport both
 * read the shared dateStart and dateEnd.
 */
package com.fenmeria.activity.report

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.work.ListenableFutureRunnable
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.dao.ReportCloudTableDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.ReportItem
import com.fenmeria.services.OrderService
import com.fenmeria.services.ReportServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.util.CustomDateTimePicker
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Report screen: six summary cards for the chosen date range, and a detail pane that lists one
 * report as rows (lstReport) or as a pie chart.
 */
class ReportFragment : Fragment() {

    /**
     * Companion members belong to the class rather than to one fragment instance, which is why
     * onDestroyView clears lstReport.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ReportFragment::class.java)

        @JvmField
        val logger = LoggerUtil(ReportFragment::class.java)

        // The detail list; ListenableFutureRunnable sets its adapter.
        var lstReport: ListView? = null

        /**
         * Each call builds a new task object bound to the given fragment; the instance methods
         * further down do the same with this fragment.
         */
        fun LongOperation(fragment: ReportFragment) = ReportFragmentLongOperation(fragment)

        fun LongOperationDetail(fragment: ReportFragment, selectedReport: Int) =
            ReportFragmentLongOperationDetail(fragment, selectedReport)

        /**
         * Axis label for a chart bucket: dd.MM.yyyy when the range crosses a year, dd.MM when it
         * crosses a month, dd.MM HH:mm when it spans a day or more, otherwise HH:mm.
         */
        @JvmStatic
        fun setDateLabels(calendar: Calendar, whenDay: Boolean, whenMonth: Boolean, whenYear: Boolean): String {
            // Day and month are zero-padded, and Calendar.MONTH counts from 0, hence the +1. Day
            // 5, month index 2, 14:07 gives "05.03.<year>" with whenYear, "05.03" with whenMonth,
            // "05.03 14:07" with whenDay and "14:07" otherwise. whenYear wins when several flags
            // are true.
            val day = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH))
            val month = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1)
            val time = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)) +
                    ":" + String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE))
            return when {
                whenYear -> day + "." + month + "." + calendar.get(Calendar.YEAR)
                whenMonth -> "$day.$month"
                whenDay -> "$day.$month $time"
                else -> time
            }
        }
    }

    /**
     * The lateinit views are assigned in onCreateView. Reading one before then, or one whose
     * lookup was skipped by an earlier failure, throws UninitializedPropertyAccessException.
     */
    lateinit var imgDetail: ImageButton
    lateinit var layoutlist: LinearLayout
    lateinit var layoutpie: LinearLayout
    lateinit var llCardScreen: LinearLayout
    /**
     * Assigned only when the tablet layout is inflated.
     */
    lateinit var llCardScreen2: LinearLayout
    lateinit var llReportDetail: LinearLayout
    lateinit var llNodata2: LinearLayout
    lateinit var reportTitle: TextView
    lateinit var txtName: TextView
    lateinit var txtvalue1: TextView
    lateinit var txtvalue2: TextView
    lateinit var txtvalue3: TextView
    lateinit var txtvalue4: TextView
    lateinit var btnBack: ImageButton
    lateinit var ibtnSelectBeginDateTime: ImageButton
    lateinit var tvBeginDateTime: TextView
    lateinit var tvEndDateTime: TextView
    lateinit var barChartSales: BarChart
    lateinit var pieChartDetail: PieChart
    lateinit var txtCard1: TextView
    lateinit var txtCard3: TextView
    lateinit var txtCard4: TextView
    lateinit var txtCard5: TextView
    lateinit var txtCard6: TextView
    lateinit var progressDialog: ProgressDialog

    /**
     * filterDayStart replaces both with new instances. The picker listeners write into whichever
     * instance the field holds when they fire.
     */
    lateinit var beginCalendar: Calendar
    lateinit var endCalendar: Calendar
    /**
     * The range that the card tasks and displayReport query. Nothing shown here assigns these
     * fields, so they must be set before any of those run.
     */
    lateinit var dateStart: Date
    lateinit var dateEnd: Date
    /**
     * The report that refreshReports reloads while the detail pane is open.
     */
    var selectedReportType = Constants.ReportTypes.PAYMENT_TYPES.type

    // Set when the custom-range item opens the begin picker; cleared when the picker closes.
    var datePickerState = false

    /**
     * Parallel lists, with one entry per chart bucket at the same index. displayReport reads
     * SaleAmounts and SaleNumbers at each index of SaleDates, so all three must be equal in
     * length.
     */
    val SaleDates = ArrayList<String>()
    val SaleNumbers = ArrayList<Int>()
    val SaleAmounts = ArrayList<Float>()

    lateinit var orderService: OrderService
    lateinit var reportService: ReportServiceImpl
    lateinit var systemStatusService: SystemStatusServiceImpl

    /**
     * The handler runs on the main looper, so invalidate reaches the chart on the UI thread. Only
     * REPORTCARD2 messages redraw it, and returning true marks every message as handled.
     */
    val salesChartHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == Constants.ProgressType.REPORTCARD2.code) {
            barChartSales.invalidate()
        }
        true
    }

    /**
     * Each card task queries the database and then sets a TextView, so it must run on the main
     * thread, where view access is allowed. The cast fails if the query returns another list type.
     */
    val paymentTypeCardTask = Runnable {
        val list = ReportCloudTableDaoImpl.getPaymentReportByPaymentType(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
        txtCard1.text = cardSummary(list)
    }
    /**
     * displayReport also runs this task for the date-based detail.
     */
    val salesChartTask: Runnable = ReportFragmentSalesChart(this)
    /**
     * The critical stock query takes no dates, so this card does not follow the chosen range.
     */
    val criticalStockCardTask = Runnable {
        val list = ReportCloudTableDaoImpl.getCriticaReport() as ArrayList<ReportItem.SimpleReportItem>
        txtCard3.text = cardSummary(list)
    }
    val mostSoldCardTask = Runnable {
        val list = ReportCloudTableDaoImpl.getReposMostSaled(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
        txtCard4.text = cardSummary(list)
    }
    val mostProfitCardTask = Runnable {
        val list = ReportCloudTableDaoImpl.getReposMostProfit(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
        txtCard5.text = cardSummary(list)
    }
    val userPaymentCardTask = Runnable {
        val list = ReportCloudTableDaoImpl.getPaymentReportByUsers(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
        txtCard6.text = cardSummary(list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("ReportFragment-> onCreateView")
        // The services come from the application's Dagger component. ReportServiceImpl is created
        // here, and its order, expense and meal services are set by hand.
        val component = AppData.mainApplication.component as DaggerAppComponent
        orderService = component.orderService
        systemStatusService = component.systemStatusService
        reportService = ReportServiceImpl()
        reportService.orderService = component.orderService
        reportService.expenseService = component.expenseService
        reportService.mealService = component.mealService

        val rootView: View
        // The tablet layout has a second card row that the phone layout lacks.
        if (ScreenOrientationManager.isScreenSetForTablet) {
            rootView = inflater.inflate(R.layout.fragment_report_tablet, container, false)
            llCardScreen2 = rootView.findViewById(R.id.llCardScreen2)
        } else {
            rootView = inflater.inflate(R.layout.fragment_report, container, false)
        }
        // If a lookup fails, the error is logged and shown and the root view is still returned.
        // Fields after the failing one stay unassigned.
        try {
            imgDetail = rootView.findViewById(R.id.imgDetail)
            layoutlist = rootView.findViewById(R.id.layoutlist)
            layoutpie = rootView.findViewById(R.id.layoutpie)
            llCardScreen = rootView.findViewById(R.id.llCardScreen)
            llReportDetail = rootView.findViewById(R.id.llReportDetail)
            llNodata2 = rootView.findViewById(R.id.llNodata2)
            rootView.findViewById<TextView>(R.id.txtNodata2).text = LoginActivity.getStringResources().getString(R.string.noDataReport)
            reportTitle = rootView.findViewById(R.id.reportTitle)
            txtName = rootView.findViewById(R.id.txtName)
            txtvalue1 = rootView.findViewById(R.id.txtvalue1)
            txtvalue2 = rootView.findViewById(R.id.txtvalue2)
            txtvalue3 = rootView.findViewById(R.id.txtvalue3)
            txtvalue4 = rootView.findViewById(R.id.txtvalue4)
            btnBack = rootView.findViewById(R.id.btnBack)
            ibtnSelectBeginDateTime = rootView.findViewById(R.id.ibtnSelectBeginDateTime)
            val ibtnSelectEndDateTime = rootView.findViewById<ImageButton>(R.id.ibtnSelectEndDateTime)
            tvBeginDateTime = rootView.findViewById(R.id.tvBeginDateTime)
            tvEndDateTime = rootView.findViewById(R.id.tvEndDateTime)
            barChartSales = rootView.findViewById(R.id.barChartSales)
            pieChartDetail = rootView.findViewById(R.id.pieChartDetail)
            txtCard1 = rootView.findViewById(R.id.txtCard1)
            txtCard3 = rootView.findViewById(R.id.txtCard3)
            txtCard4 = rootView.findViewById(R.id.txtCard4)
            txtCard5 = rootView.findViewById(R.id.txtCard5)
            txtCard6 = rootView.findViewById(R.id.txtCard6)
            lstReport = rootView.findViewById(R.id.lstReport)
            val spnDateFilter = rootView.findViewById<Spinner>(R.id.spnDateFilter)

            // The detail pane starts as the list; ReportFragmentClickListener 0 toggles the tag.
            imgDetail.tag = "List"
            // Only the detail pane is hidden here. refreshReports chooses between cards and detail
            // by llCardScreen's visibility.
            layoutlist.visibility = View.VISIBLE
            layoutpie.visibility = View.GONE
            llReportDetail.visibility = View.GONE
            btnBack.visibility = View.GONE

            beginCalendar = Calendar.getInstance()
            endCalendar = Calendar.getInstance()

            // The number given to each ReportFragmentClickListener picks its branch. Cards 2 to 6
            // use 1 to 5, card 1 uses 11, and 0 and 6 to 10 go to the other controls.
            rootView.findViewById<CardView>(R.id.cardView1).setOnClickListener(ReportFragmentClickListener(this, 11))
            rootView.findViewById<CardView>(R.id.cardView2).setOnClickListener(ReportFragmentClickListener(this, 1))
            rootView.findViewById<CardView>(R.id.cardView3).setOnClickListener(ReportFragmentClickListener(this, 2))
            rootView.findViewById<CardView>(R.id.cardView4).setOnClickListener(ReportFragmentClickListener(this, 3))
            rootView.findViewById<CardView>(R.id.cardView5).setOnClickListener(ReportFragmentClickListener(this, 4))
            rootView.findViewById<CardView>(R.id.cardView6).setOnClickListener(ReportFragmentClickListener(this, 5))
            imgDetail.setOnClickListener(ReportFragmentClickListener(this, 0))
            tvBeginDateTime.setOnClickListener(ReportFragmentClickListener(this, 6))
            rootView.findViewById<View>(R.id.ibtnExportExcel).setOnClickListener(ReportFragmentClickListener(this, 7))
            rootView.findViewById<View>(R.id.fbtnHelpReport).setOnClickListener(ReportFragmentClickListener(this, 8))
            btnBack.setOnClickListener(ReportFragmentClickListener(this, 9))
            rootView.findViewById<View>(R.id.ibtnShare).setOnClickListener(ReportFragmentClickListener(this, 10))

            // The begin picker clears datePickerState whether it is set or cancelled. It stores
            // the chosen time with seconds at 0, and each set reloads the reports.
            val pickerBegin = CustomDateTimePicker(activity, object : CustomDateTimePicker.ICustomDateTimeListener {
                override fun onSet(dialogDate: Calendar?, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
                    datePickerState = false
                    beginCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0)
                    tvBeginDateTime.text = formatDateTime(beginCalendar)
                    log.info("ReportFragment-> customDateTimePickerBegin -> onSet -> Begin Date -> " + tvBeginDateTime.text)
                    refreshReports()
                }

                override fun onCancel() {
                    datePickerState = false
                }
            }, beginCalendar)
            // The end time gets second 59, so an end of 18:30 covers the whole minute, up to
            // 18:30:59.
            val pickerEnd = CustomDateTimePicker(activity, object : CustomDateTimePicker.ICustomDateTimeListener {
                override fun onSet(dialogDate: Calendar?, year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
                    endCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 59)
                    tvEndDateTime.text = formatDateTime(endCalendar)
                    log.info("ReportFragment-> customDateTimePickerEnd -> onSet -> End Date -> " + tvEndDateTime.text)
                    refreshReports()
                }

                // Cancelling the end picker changes nothing; only the begin picker uses
                // datePickerState.
                override fun onCancel() {
                }
            }, endCalendar)
            // ReportFragmentExternalSyntheticLambda2 gets the matching picker, with 0 for begin
            // and 1 for end.
            ibtnSelectBeginDateTime.setOnClickListener(ReportFragmentExternalSyntheticLambda2(this, pickerBegin, 0))
            ibtnSelectEndDateTime.setOnClickListener(ReportFragmentExternalSyntheticLambda2(this, pickerEnd, 1))

            // The spinner choices come from the reportDateFilter array resource.
            val dateFilterAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.reportDateFilter, R.layout.spinnner_text_phone)
            dateFilterAdapter.setDropDownViewResource(R.layout.spinner_dd_etxt_phone)
            spnDateFilter.adapter = dateFilterAdapter
            // Selecting position 0 runs filterDayStart, which loads the cards.
            spnDateFilter.onItemSelectedListener = ReportFragmentOnItemSelectedListener(this, 0)

            // Key events go to the focused view. The root must therefore be focusable and focused
            // for ReportFragmentKeyListener to receive them.
            rootView.isFocusableInTouchMode = true
            rootView.requestFocus()
            rootView.setOnKeyListener(ReportFragmentKeyListener(this, 0))
        } catch (t: Throwable) {
            log.error("ReportFragment-> onCreateView error. " + Util.getErrorAndShowMsg(t, activity))
        }
        return rootView
    }

    override fun onDestroyView() {
        // The static list is cleared only if it still points at this fragment's list, so a list
        // set by a newer fragment survives.
        if (lstReport === view?.findViewById<ListView>(R.id.lstReport)) lstReport = null
        super.onDestroyView()
    }

    /**
     * Range from the start of the current business day, the last day end or today 00:00 when no
     * day end is stored, until now.
     */
    fun filterDayStart() {
        // Example: with a stored day end at 03:00, the range runs from 03:00 to now. Without one,
        // it runs from today 00:00 to now, keeping the current seconds.
        beginCalendar = Calendar.getInstance()
        val systemStatus = systemStatusService.getSystemStatus()
        if (systemStatus != null && systemStatus.endOfDay != null) {
            beginCalendar.time = systemStatus.endOfDay
        } else {
            beginCalendar.set(Calendar.HOUR_OF_DAY, 0)
            beginCalendar.set(Calendar.MINUTE, 0)
        }
        // The end is set to now, and both text fields show the range before refreshReports
        // reloads.
        endCalendar = Calendar.getInstance()
        tvBeginDateTime.text = formatDateTime(beginCalendar)
        tvEndDateTime.text = formatDateTime(endCalendar)
        refreshReports()
    }

    /**
     * Fills lstReport and the detail pie chart with the report of the given type for
     * dateStart..dateEnd.
     */
    fun displayReport(reportType: Int) {
        try {
            val reportItemList: ArrayList<ReportItem.SimpleReportItem> = when (reportType) {
                Constants.ReportTypes.DATE_BASED.type -> {
                    // The sales chart splits the range into buckets; each bucket is one row.
                    salesChartTask.run()
                    // After the sales chart task has run in place, each bucket index becomes one
                    // row. A row holds the date label, the amount in the locale currency and the
                    // count in pieces.
                    val list = ArrayList<ReportItem.SimpleReportItem>()
                    for (i in SaleDates.indices) {
                        list.add(ReportItem.SimpleReportItem(SaleDates[i], SaleAmounts[i].toDouble(), AppData.symbollocale,
                            SaleNumbers[i].toDouble(), LoginActivity.getStringResources().getString(R.string.Piece)))
                    }
                    list
                }
                // Critical stock is read without dates. Each other type queries dateStart to
                // dateEnd, and any unknown type falls back to payment types.
                Constants.ReportTypes.CRITICAL_STOCK.type -> ReportCloudTableDaoImpl.getCriticaReport() as ArrayList<ReportItem.SimpleReportItem>
                Constants.ReportTypes.MOST_SALED.type -> ReportCloudTableDaoImpl.getReposMostSaled(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
                Constants.ReportTypes.MOST_PROFIT.type -> ReportCloudTableDaoImpl.getReposMostProfit(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
                Constants.ReportTypes.USER_BASED.type -> ReportCloudTableDaoImpl.getPaymentReportByUsers(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
                else -> ReportCloudTableDaoImpl.getPaymentReportByPaymentType(dateStart, dateEnd) as ArrayList<ReportItem.SimpleReportItem>
            }
            // The list adapter is applied through runOnUiThread, while the pie chart below is
            // filled on the calling thread.
            requireActivity().runOnUiThread(ListenableFutureRunnable(ReportDetailAdapter(requireActivity(), reportItemList), 29))

            // The chart shows the rows above the total row, each by its percentage when it has
            // one, otherwise by its first value.
            val total = LoginActivity.getStringResources().getString(R.string.TotalUPCASE)
            val entries = ArrayList<PieEntry>()
            for (item in reportItemList) {
                // Rows stop at the first one named like the total text, so the total row and
                // anything after it are left out. Without a total row, every row is used.
                if (item.name == total) break
                // Example: a row with value1 120 in currency and value2 35 with unit "%" adds 35;
                // a row with no percentage adds its value1.
                val value = when {
                    item.value1Unit == "%" -> item.value1
                    item.value2Unit == "%" -> item.value2
                    else -> item.value1
                }
                // Null, zero and negative values are skipped, so only positive values become
                // slices.
                if (value != null && value > 0) entries.add(PieEntry(value.toFloat(), item.name))
            }
            // The data set is labeled with the current report title.
            val dataSet = PieDataSet(entries, reportTitle.text.toString())
            pieChartDetail.data = PieData(dataSet)
            pieChartDetail.invalidate()
        } catch (t: Throwable) {
            log.error("displayReport error. " + Util.getErrorAndShowMsg(t, activity))
        }
    }

    fun LongOperation() = ReportFragmentLongOperation(this)

    fun LongOperationDetail(selectedReport: Int) = ReportFragmentLongOperationDetail(this, selectedReport)

    // Reloads the cards while they show, otherwise the open detail report.
    private fun refreshReports() {
        // The cards are reloaded while llCardScreen is visible. A new task object is created on
        // each refresh.
        if (llCardScreen.visibility == View.VISIBLE)
            LongOperation(this).execute("")
        else
            LongOperationDetail(this, selectedReportType).execute("")
    }

    // First three rows of a report, each as name and its last money value.
    private fun cardSummary(list: ArrayList<ReportItem.SimpleReportItem>): String {
        // An empty report shows the no-data text instead of rows.
        if (list.isEmpty()) return LoginActivity.getStringResources().getString(R.string.noDataReport)
        val sb = StringBuilder()
        // Example: with five rows, only the first three appear, each as a line like "Cash :
        // <formatted amount>".
        for (item in list.take(3)) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(item.name)
            // The units are compared with AppData.symbollocale from value4 down to value1, so the
            // last column in that currency wins. A row with no match shows only its name.
            val money = when (AppData.symbollocale) {
                item.value4Unit -> item.value4
                item.value3Unit -> item.value3
                item.value2Unit -> item.value2
                item.value1Unit -> item.value1
                else -> null
            }
            if (money != null) sb.append(" : ").append(Util.formatPriceWithCurrencySymbol(money))
        }
        return sb.toString()
    }

    private fun formatDateTime(calendar: Calendar): String {
        // Gives dd.MM.yyyy HH:mm with zero padding; for example, day 7, month index 0 and 09:05
        // give "07.01.<year> 09:05".
        return String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DATE)) +
                "." + String.format("%02d", calendar.get(Calendar.MONTH) + 1) +
                "." + calendar.get(Calendar.YEAR) +
                " " + String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)) +
                ":" + String.format("%02d", calendar.get(Calendar.MINUTE))
    }
}
