package com.fenmeria.activity.stockmanagement

import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import com.fenmeria.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Item click of the stock and table grids before their own handling is attached: the tapped row
 * is only highlighted with the selection effect.
 */
class StockContentClickListener(private val classId: Int) : AdapterView.OnItemClickListener {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(StockContentClickListener::class.java)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        log.info("StockContentClickListener($classId) -> onItemClick $position")
        (parent as? AbsListView)?.setSelector(R.drawable.selection_effect)
    }
}
