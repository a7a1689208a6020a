package com.fenmeria.activity.tablemanagement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.model.TableModel

/**
 * Tables of one category as card rows: name and detail, dimmed when the table is disabled.
 * mContext and tableList are set by TableManagementContentFragment before use.
 */
class TableManagementCardAdapter : BaseAdapter() {
    lateinit var mContext: Context
    var tableList = ArrayList<TableModel>()

    override fun getCount(): Int = tableList.size

    override fun getItem(position: Int): Any = tableList[position]

    override fun getItemId(position: Int): Long = tableList[position].tableId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.fragment_table_management_card_item, parent, false)
        val table = tableList[position]
        view.findViewById<TextView>(R.id.txtTableName).text = table.tableName
        view.findViewById<TextView>(R.id.txtTableDetail).text = table.tableDetail
        val enabled = table.isEnabled != null && table.isEnabled != 0
        view.alpha = if (enabled) 1f else 0.5f
        return view
    }
}
