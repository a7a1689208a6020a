/*
 * Builds the sales bar chart for the fragment's selected period. The span from dateStart to
 * dateEnd is cut into ten equal slices, and each slice's sales amount and sale count are fetched
 * through ReportCloudTableDaoImpl.getSalesByDate and drawn as a pair of bars on barChartSales.
 * Along the way it refills the fragment's SaleDates, SaleAmounts and SaleNumbers lists,
 * index-aligned by slice. dateStart and dateEnd must already be set, as
 * ReportFragmentLongOperation does before calling run. When every slice has a zero count the chart
 * is hidden in favor of llNodata2, and at the end salesChartHandler receives a REPORTCARD2
 * message.
 */
package com.fenmeria.activity.report

import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.dao.ReportCloudTableDaoImpl
import com.fenmeria.model.Constants
import com.fenmeria.util.ReportValueFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

internal class ReportFragmentSalesChart(private val reportFragment: ReportFragment) : Runnable{

    override fun run() {

        // Cleared first so that repeated runs replace entries rather than append; each full run
        // adds exactly ten items to each list.
        reportFragment.SaleDates.clear()
        reportFragment.SaleNumbers.clear()
        reportFragment.SaleAmounts.clear()
        // The redraw is requested while the old data is still attached; the new data set is
        // assigned further down.
        reportFragment.barChartSales.invalidate()

        val firstDates = ArrayList<String>()
        val secondDates = ArrayList<String>()
        val thirdDates = ArrayList<String>()
        val fourthDates = ArrayList<String>()
        val fifthDates = ArrayList<String>()
        val sixthDates= ArrayList<String>()
        val seventhDates = ArrayList<String>()
        val eightDates=ArrayList<String>()
        val ninthDates = ArrayList<String>()

        val tenthDates = ArrayList<String>()

        // Span in milliseconds; the day count truncates, so a span under 24 hours gives
        // deltaTimeInDays 0 and whenDay false.
        val timeDifference = reportFragment.dateEnd.time - reportFragment.dateStart.time
        val deltaTimeInDays = TimeUnit.MILLISECONDS.toDays(timeDifference)
        val calendarBegin = Calendar.getInstance()
        calendarBegin.time = reportFragment.dateStart
        val calendarEnd = Calendar.getInstance()
        calendarEnd.time = reportFragment.dateEnd
        // Year and month differences use calendar fields, not elapsed time: December to the
        // following January gives deltaTimeInMonths 0 - 11 = -11, so whenMonth is false while
        // whenYear is true. The three flags go to ReportFragment.setDateLabels for every label.
        val deltaTimeInYears = calendarEnd.get(Calendar.YEAR) - calendarBegin.get(Calendar.YEAR)
        val deltaTimeInMonths = calendarEnd.get(Calendar.MONTH) - calendarBegin.get(Calendar.MONTH)
        val whenDay = deltaTimeInDays >= 1
        val whenMonth = deltaTimeInMonths >= 1
        val whenYear = deltaTimeInYears >= 1
        // Slice width as a double; for a 10-day span, 864,000,000 ms / 10 = 86,400,000 ms, which
        // is one day per slice.
        val divisionMillis = timeDifference / 10.toDouble()
        val calendarN0 = Calendar.getInstance()
        calendarN0.time = reportFragment.dateStart
        val dateLabels = ArrayList<String>()
        dateLabels.clear()
        // The start label goes only on the axis, so dateLabels ends with 11 labels (the start plus
        // ten slice ends) while SaleDates gets just the ten slice ends.
        dateLabels.add(ReportFragment.setDateLabels(calendarN0, whenDay, whenMonth, whenYear))

        // Each step adds a tenth of the range; the label goes to both the axis and the sale dates
        val calendarN1 = Calendar.getInstance()
        calendarN1.time = reportFragment.dateStart
        // Each boundary is the previous one plus the truncated step, so the rounding adds up: a
        // span of 1,000,000,007 ms steps by 100,000,000, and the last boundary, EleventhDate,
        // lands 7 ms before dateEnd.
        calendarN1.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN1, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN1, whenDay, whenMonth, whenYear))
        // SecondDate through EleventhDate are the slice boundaries, later passed in consecutive
        // pairs to getSalesByDate.
        val SecondDate = calendarN1.time

        val calendarN2 = Calendar.getInstance()
        calendarN2.time = SecondDate
        calendarN2.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN2, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN2, whenDay, whenMonth, whenYear))
        val ThirdDate = calendarN2.time

        val calendarN3 = Calendar.getInstance()
        calendarN3.time = ThirdDate
        calendarN3.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN3, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN3, whenDay, whenMonth, whenYear))
        val FourthDate = calendarN3.time

        val calendarN4 = Calendar.getInstance()
        calendarN4.time = FourthDate
        calendarN4.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN4, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN4, whenDay, whenMonth, whenYear))
        val FifthDate = calendarN4.time

        val calendarN5 = Calendar.getInstance()
        calendarN5.time = FifthDate
        calendarN5.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN5, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN5, whenDay, whenMonth, whenYear))
        val SixthDate = calendarN5.time

        val calendarN6 = Calendar.getInstance()
        calendarN6.time = SixthDate
        calendarN6.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN6, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN6, whenDay, whenMonth, whenYear))
        val SeventhDate = calendarN6.time

        val calendarN7 = Calendar.getInstance()
        calendarN7.time = SeventhDate
        calendarN7.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN7, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN7, whenDay, whenMonth, whenYear))
        val EightDate = calendarN7.time

        val calendarN8 = Calendar.getInstance()
        calendarN8.time = EightDate
        calendarN8.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN8, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN8, whenDay, whenMonth, whenYear))
        val NinthDate = calendarN8.time

        val calendarN9 = Calendar.getInstance()
        calendarN9.time = NinthDate
        calendarN9.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN9, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN9, whenDay, whenMonth, whenYear))
        val TenthDate = calendarN9.time

        val calendarN10 = Calendar.getInstance()
        calendarN10.time = TenthDate
        calendarN10.timeInMillis += divisionMillis.toLong()
        dateLabels.add(ReportFragment.setDateLabels(calendarN10, whenDay, whenMonth, whenYear))
        reportFragment.SaleDates.add(ReportFragment.setDateLabels(calendarN10, whenDay, whenMonth, whenYear))
        val EleventhDate = calendarN10.time

        var salesBar: BarDataSet
        var numbersBar: BarDataSet
        val numberEntries = ArrayList<BarEntry>()
        val priceEntries = ArrayList<BarEntry>()

        // First Data
        var value = ReportCloudTableDaoImpl.getSalesByDate(reportFragment.dateStart, SecondDate)
        // value1 becomes the amount bar's height and value2 the count; a null result throws at !!
        // and ends run with the lists only partly filled and no handler message sent.
        var price = value!!.value1.toFloat()
        var count = value.value2.toInt()
        // Slice i puts its amount bar at x = i + 0.875 and its count bar at i + 1.125. With
        // barWidth 0.25 these span i + 0.75 to i + 1 and i + 1 to i + 1.25, so the pair is
        // centered on the integer x = i + 1, whose axis label is dateLabels[i + 1], the slice's
        // end. Here i = 0, giving bars at 0.875 and 1.125 around label 1. The third argument, 0,
        // is attached as entry data.
        var barEntry = BarEntry(0.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(1.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        // SaleAmounts and SaleNumbers receive one item per slice, in slice order, matching
        // SaleDates at the same index.
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)

        //Second Data
        value = ReportCloudTableDaoImpl.getSalesByDate(SecondDate, ThirdDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(1.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(2.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)


        value = ReportCloudTableDaoImpl.getSalesByDate(ThirdDate, FourthDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(2.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(3.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        value = ReportCloudTableDaoImpl.getSalesByDate(FourthDate, FifthDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(3.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(4.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        value = ReportCloudTableDaoImpl.getSalesByDate(FifthDate, SixthDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(4.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(5.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        value = ReportCloudTableDaoImpl.getSalesByDate(SixthDate, SeventhDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(5.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(6.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)

        value = ReportCloudTableDaoImpl.getSalesByDate(SeventhDate, EightDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(6.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(7.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        value = ReportCloudTableDaoImpl.getSalesByDate(EightDate, NinthDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(7.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(8.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        value = ReportCloudTableDaoImpl.getSalesByDate(NinthDate, TenthDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(8.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(9.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)
        // The last slice ends at EleventhDate, the tenth boundary after dateStart.
        value = ReportCloudTableDaoImpl.getSalesByDate(TenthDate, EleventhDate)
        price = value!!.value1.toFloat()
        count = value.value2.toInt()
        barEntry = BarEntry(9.875f, price, 0)
        priceEntries.add(barEntry)
        barEntry = BarEntry(10.125f, count.toFloat(), 0)
        numberEntries.add(barEntry)
        reportFragment.SaleAmounts.add(price)
        reportFragment.SaleNumbers.add(count)

        // Amount bars use login_text_color and count bars use white, each with a localized legend
        // label from the string resources.
        salesBar = BarDataSet(priceEntries, LoginActivity.getStringResources().getString(R.string.Payment_Amount))
        salesBar.setColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        // Values are drawn transparent, so no numbers appear on the bars even though a value
        // formatter is set on the data.
        salesBar.setValueTextColor(Color.TRANSPARENT)
        salesBar.setValueTextSize(10f)


        numbersBar = BarDataSet(numberEntries, LoginActivity.getStringResources().getString(R.string.Payment_Number))
        numbersBar.setColor(LoginActivity.getStringResources().getColor(R.color.White))
        numbersBar.setValueTextColor(Color.TRANSPARENT)
        numbersBar.setValueTextSize(10f)

        val barFinalEntries = arrayOf(salesBar, numbersBar)
        val barData = BarData(*barFinalEntries)
        // Must stay 0.25 to fit the 0.125 offsets of each entry around the integer x: a wider bar
        // would overlap its partner and a narrower one would leave a gap.
        barData.barWidth = 0.25f
        barData.setValueFormatter(ReportValueFormatter())

        // set legend
        val legend = reportFragment.barChartSales.legend
        legend.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        // Places the legend in a single horizontal row at the top right of the chart.
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setTextSize(12f)


        val leftAxis = reportFragment.barChartSales.axisLeft
        val rightAxis = reportFragment.barChartSales.axisRight
        leftAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        rightAxis.setAxisLineColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
        leftAxis.setTextColor(Color.WHITE)
        rightAxis.setTextColor(Color.WHITE)
        // Both y axes format their tick values with the same ReportValueFormatter used for the bar
        // data.
        leftAxis.setValueFormatter(ReportValueFormatter())
        rightAxis.setValueFormatter(ReportValueFormatter())


        // set x axis
        val xAxis = reportFragment.barChartSales.getXAxis()
        xAxis.axisLineColor = LoginActivity.getStringResources().getColor(R.color.login_text_color)
        xAxis.textColor = LoginActivity.getStringResources().getColor(R.color.login_text_color)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)

        val xAxisLabelSet = dateLabels
        // IndexAxisValueFormatter maps an integer x to the dateLabels entry at that index, so x =
        // 0 shows the start and x = 10 the end of the last slice.
        val xAxisFormatter = IndexAxisValueFormatter(xAxisLabelSet)

        xAxis.valueFormatter = xAxisFormatter
        xAxis.setDrawLabels(true)
        xAxis.granularity = 1f
        // Eleven labels cover positions 0 through 10, and granularity 1 keeps the ticks on whole x
        // values so they line up with the labels.
        xAxis.labelCount = 11
        xAxis.textSize = 7f
        xAxis.labelRotationAngle = -45f


        // set barchart
        reportFragment.barChartSales.description.text = ""
        reportFragment.barChartSales.data = barData
        reportFragment.barChartSales.setFitBars(true)
        // At most 5 x units are visible at once, so the ten bar pairs need horizontal scrolling;
        // scaling and pinch zoom are switched off.
        reportFragment.barChartSales.setVisibleXRangeMaximum(5f)
        reportFragment.barChartSales.setPinchZoom(false)
        reportFragment.barChartSales.setScaleEnabled(false)
        // Only counts are tested: a slice with a nonzero amount but a zero count still counts as
        // empty, and ten zero counts hide the chart in favor of llNodata2.
        if (reportFragment.SaleNumbers.all { it == 0 }) {
            reportFragment.barChartSales.setVisibility(View.GONE)
            reportFragment.llNodata2.setVisibility(View.VISIBLE)
        } else {
            reportFragment.barChartSales.setVisibility(View.VISIBLE)
            reportFragment.llNodata2.setVisibility(View.GONE)
        }

        // Signals salesChartHandler with the REPORTCARD2 code once the chart data and visibility
        // are set.
        reportFragment.salesChartHandler.sendEmptyMessage(Constants.ProgressType.REPORTCARD2.code)
    }

}
