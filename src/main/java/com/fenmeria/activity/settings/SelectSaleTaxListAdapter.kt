/*
 * Adapter for choosing a sale tax: each row binds one tax from the supplied list and forwards taps
 * to whichever SaleTaxClickListener is set.
 */
package com.fenmeria.activity.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.model.SaleTax
import com.fenmeria.util.Util

/**
 * Rows of the sale-tax choice dialog: the tax name and its rate. Each row's tag is the tax id,
 * which [onTaxClickListener] receives with the row.
 */
class SelectSaleTaxListAdapter(private val mContext: Context, private val saleTaxList: ArrayList<SaleTax?>) : BaseAdapter() {
    /**
     * May stay null; taps are then ignored.
     */
    var onTaxClickListener: SaleTaxClickListener? = null

    override fun getCount(): Int = saleTaxList.size

    override fun getItem(position: Int): Any? = saleTaxList[position]

    /**
     * Every entry must be non-null, because this method and getView use !!, so a null entry
     * throws.
     */
    override fun getItemId(position: Int): Long = saleTaxList[position]!!.id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused, so every field, the tag and the click handler are set again
        // below for the tax now at this position.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.select_sale_tax_item, parent, false)
        val saleTax = saleTaxList[position]!!
        view.findViewById<TextView>(R.id.tvSaleTaxName).text = saleTax.name
        view.findViewById<TextView>(R.id.tvSaleTaxRate).text = "%" + Util.FormatDecimal(saleTax.percent)
        view.tag = saleTax.id
        view.setOnClickListener { onTaxClickListener?.onTaxClick(saleTax, it, position) }
        return view
    }
}
