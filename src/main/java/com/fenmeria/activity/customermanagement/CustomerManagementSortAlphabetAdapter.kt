package com.fenmeria.activity.customermanagement

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.R
import com.fenmeria.cloud.LoginRemoteUserLambda15

/**
 * The index letters beside the customer list. Tapping a letter scrolls the list to the first
 * customer under that letter through AppData.mapIndex and AppData.layoutManager.
 */
class CustomerManagementSortAlphabetAdapter(private val indexList: List<String>) :
    RecyclerView.Adapter<CustomerManagementSortAlphabetAdapter.ViewHolder>() {

    // Rows go back to this colour after a drag.
    var backgroundColor: Int = Color.TRANSPARENT

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.customer_management_index_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvIndex.text = indexList[position]
        holder.itemView.setBackgroundColor(backgroundColor)
        holder.tvIndex.setOnClickListener(LoginRemoteUserLambda15(8, null, holder))
    }

    override fun getItemCount(): Int = indexList.size
}
