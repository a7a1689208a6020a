package com.fenmeria.activity.tableorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.TableModel
import java.util.Locale

/**
 * Card grid of the tables a table order can be moved to. Each card's tag holds its TableModel, so
 * the grid's item click handler can read the chosen table from the clicked view.
 */
class ChangeTableCardAdapter(val context: Context, val tableModelList: ArrayList<*>) : BaseAdapter() {

    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(position: Int): Any? {
        return tableModelList[position]
    }

    override fun getItemId(position: Int): Long {
        return (tableModelList[position] as TableModel).tableId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val containerView = convertView
            ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.fragment_tableorder_mergetable_item, null)
        val tableModel = tableModelList[position] as TableModel
        val tvTableName = containerView.findViewById<TextView>(R.id.tableName)
        val tvTableDetail = containerView.findViewById<TextView>(R.id.tableDetail)
        val tableSelectInfo = containerView.findViewById<TextView>(R.id.tableSelectInfo)
        val cardView = containerView.findViewById<CardView>(R.id.cardview_id)
        tvTableDetail.text = "( " + tableModel.tableDetail + " )"
        // Same label rule as the merge cards: the first letter and the digits of the name, or the
        // first two letters when the name has no digits.
        val digits = MergeTableCardAdapter.tableNameDigits(tableModel.tableName)
        if (digits != "") {
            val hasLetters = tableModel.tableName.any { it in 'a'..'z' || it in 'A'..'Z' }
            tvTableName.text = if (hasLetters) tableModel.tableName.first { it in 'a'..'z' || it in 'A'..'Z' }.toString().uppercase(Locale.getDefault()) + digits else digits
        } else if (tableModel.tableName.length > 1) {
            tvTableName.text = tableModel.tableName.substring(0, 2).uppercase(Locale.getDefault())
        } else {
            tvTableName.text = tableModel.tableName.uppercase(Locale.getDefault())
        }
        tableSelectInfo.text = ""
        cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
        tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        containerView.tag = tableModel
        return containerView
    }
}
