/*
 * Binds meals to stock status rows and shows a meal's stock history in a dialog. getView reuses
 * each row's Holder and fills the counts from the meal, reading null as 0. It also hooks the chart
 * button to showHistory, which fetches the history through stockHistoryService every time the
 * dialog is opened.
 */
package com.fenmeria.activity.stockmanagement

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.model.Meal
import com.fenmeria.services.StockHistoryServiceImpl
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Stock status rows: name, stock, critical level and how far the stock is above it. The chart
 * button lists the meal's stock history, newest first.
 */
class StockStatusAdapter(
    private val context: Context,
    private val mealList: List<*>,
    private val stockHistoryService: StockHistoryServiceImpl
) : BaseAdapter() {

    /**
     * Caches a row's views once per inflation; it is stored as the row's tag and read back when
     * the row is recycled.
     */
    class Holder {
        lateinit var tvMealName: TextView
        lateinit var tvStock: TextView
        lateinit var tvCriticalStock: TextView
        lateinit var tvRemaining: TextView
        lateinit var llimgchart: LinearLayout
        var imgChart: ImageButton? = null
    }

    override fun getCount(): Int = mealList.size

    override fun getItem(position: Int): Any? = mealList[position]

    /**
     * Every entry of mealList must be a Meal, because this method and getView cast each one.
     */
    override fun getItemId(position: Int): Long = (mealList[position] as Meal).id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: Holder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_stock_status_item, parent, false)
            holder = Holder()
            holder.tvMealName = view.findViewById(R.id.tvMealName)
            holder.tvStock = view.findViewById(R.id.text_number_of_meal)
            holder.tvCriticalStock = view.findViewById(R.id.text_critical_number_of_meal)
            holder.tvRemaining = view.findViewById(R.id.txtRemain)
            holder.llimgchart = view.findViewById(R.id.llimgchart)
            holder.imgChart = view.findViewById(R.id.imgchart)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        val meal = mealList[position] as Meal
        val stock = meal.stockNumber ?: 0
        val critical = meal.criticalStockNumber ?: 0
        holder.tvMealName.text = meal.mealName
        holder.tvStock.text = stock.toString()
        holder.tvCriticalStock.text = critical.toString()
        // Can go negative: stock 3 with critical level 5 shows -2.
        holder.tvRemaining.text = (stock - critical).toString()
        // The stock turns red only when it is below the critical level and the meal's alert is on
        // (stockAlert 1); stock 3 with critical level 5 and the alert off stays in the normal
        // colour.
        holder.tvStock.setTextColor(LoginActivity.getStringResources().getColor(
            if (stock < critical && meal.stockAlert == 1) R.color.reposred else R.color.login_text_color))
        // Handlers are set on every bind, because a recycled row would otherwise open the history
        // of the meal it showed before.
        holder.imgChart!!.setOnClickListener { showHistory(meal) }
        holder.llimgchart.setOnClickListener(ReportFragmentClickListener(holder, 16))
        return view
    }

    fun showHistory(meal: Meal) {
        val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        val rows = ArrayList<String>()
        // sortedByDescending puts entries without a date last. Each row reads as date and time,
        // three spaces, then the quantity; a missing date leaves the date part empty.
        for (history in stockHistoryService.getStockHistoryList(meal.id).sortedByDescending { it.stockUpdateDate }) {
            rows.add((if (history.stockUpdateDate != null) sdf.format(history.stockUpdateDate) else "") + "   " + history.stockQuantity)
        }
        // The list has no click handler; OK only closes the dialog.
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(meal.mealName)
            .setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, rows), null)
            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), null)
            .show()
    }
}
