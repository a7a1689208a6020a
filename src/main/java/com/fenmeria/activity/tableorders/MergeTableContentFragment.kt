/*
 * Shows a grid of the tables in one category that a given table can be merged with, and passes the
 * tapped table to the table service. newInstance packs the category title and source table id into
 * the arguments. onCreateView inflates the layout and stores the grid in a companion field shared
 * by every instance. onViewCreated then reads the arguments, filters the category's tables, sizes
 * the grid and attaches the adapter, so it relies on onCreateView having run first.
 */
package com.fenmeria.activity.tableorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import androidx.fragment.app.Fragment

import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util


import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MergeTableContentFragment : Fragment() {
    /**
     * Stays -1 until onViewCreated reads the "mergeTable" argument; the click listener uses it as
     * the source table.
     */
    var previousTableId: Long = -1

    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var tableService: TableService

    companion object {
        /**
         * A single static grid shared by all instances, so each onCreateView overwrites it with
         * its own newly inflated grid.
         */
        @kotlin.jvm.JvmStatic
        lateinit var gridView: GridView
        val log: Logger = LoggerFactory.getLogger(MergeTableContentFragment::class.java)

        /**
         * The page reads the category from "title" and the table being merged from "mergeTable".
         */
        @JvmStatic
        fun newInstance(tableToMerge: Long, title: String, position: Int, indicatorColor: Int): MergeTableContentFragment {
            // Of these four keys, only "title" and "mergeTable" are read back in this file.
            val args = Bundle()
            args.putString("title", title)
            args.putLong("mergeTable", tableToMerge)
            args.putInt("position", position)
            args.putInt("indicator_color", indicatorColor)
            val fragment = MergeTableContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("AdminTableContentFragment -> onCreateView")

        tableCategoryService = AppData.mainApplication.component.tableCategoryService
        val orderService = AppData.mainApplication.component.orderService
        tableService = AppData.mainApplication.component.tableService

        val userService = AppData.mainApplication.component.userService
        val rootView = inflater.inflate(R.layout.fragment_tableorders_changetable_container, container, false)
        gridView = rootView.findViewById<GridView>(R.id.gridview)
        // The listener set in onViewCreated replaces this one.
        gridView.setOnItemClickListener { parent, v, position, id ->
            val tableModel = v.tag as TableModel
        }
        log.info("onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val bundle = requireArguments()
            val tableCategoryName = bundle.getString("title")
            // Bundle.getLong gives 0 if the key is absent.
            previousTableId = bundle.getLong("mergeTable")

            val categoryId = tableCategoryService.getId(tableCategoryName)
            val tableList = ((tableService as TableServiceImpl).getTableList(categoryId) as ArrayList<TableModel>)

            // Keep only enabled tables
            val enabledIterator = tableList.listIterator()
            // Drops tables whose isEnabled is null or not 1, so only enabled tables reach the
            // later filters and the adapter.
            while (enabledIterator.hasNext()) {
                val table = enabledIterator.next()
                if (table.isEnabled == null || table.isEnabled!!.toInt() != 1) {
                    enabledIterator.remove()
                }
            }

            val tableModel = (tableService as TableServiceImpl).getTable(previousTableId)

            // A table linked to a master table cannot be merged into its own master
            if (tableModel.masterTableId > 0 && tableModel.masterTableId != tableModel.tableId) {
                val masterIterator = tableList.iterator()
                var masterTable: TableModel? = null
                while (masterIterator.hasNext()) {
                    val candidate = masterIterator.next()
                    if (candidate.tableId == tableModel.masterTableId) {
                        masterTable = candidate
                        break
                    }
                }
                if (masterTable != null) {
                    tableList.remove(masterTable)
                }
            }
            val sameMasterIterator = tableList.listIterator()
            while (sameMasterIterator.hasNext()) {
                val entry = sameMasterIterator.next()
                // Removes the source table's siblings. For example, if the source has master 7, an
                // entry with id 9 and master 7 is removed, but entry 7 itself is kept by this
                // loop. If the source's masterTableId is 0 or less, nothing is removed.
                if (entry.masterTableId == tableModel.masterTableId &&
                        tableModel.masterTableId != entry.tableId && entry.masterTableId > 0) {
                    sameMasterIterator.remove()
                }
            }
            // Tables already linked to another master table are not offered
            val linkedIterator = tableList.listIterator()
            while (linkedIterator.hasNext()) {
                val entry = linkedIterator.next()
                // Keeps only master tables and tables with masterTableId of 0 or less. For
                // example, an entry with id 4 and master 4 stays, and one with id 5 and master 4
                // goes.
                if (entry.masterTableId > 0 && entry.masterTableId != entry.tableId) {
                    linkedIterator.remove()
                }
            }

            AppData.linkedTableName = ""

            val tableCardAdapter = MergeTableCardAdapter(requireContext(), tableList)
            // On phones, size 5 gives 3 columns and size 3 gives 2. On tablets, they give 5 and 3.
            // Any other tableSize leaves the layout's column setting unchanged.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                if (AppData.tableSize == 5) {
                    gridView.setNumColumns(3)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                } else if (AppData.tableSize == 3) {
                    gridView.setNumColumns(2)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                }
            } else {
                if (AppData.tableSize == 5) {
                    gridView.setNumColumns(5)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                } else if (AppData.tableSize == 3) {
                    gridView.setNumColumns(3)
                    gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH)
                }
            }
            gridView.adapter = tableCardAdapter

            // Each grid cell's tag must hold its TableModel, because the cast reads the target
            // table from the tapped view.
            gridView.setOnItemClickListener { adapterView, view, i, l ->
                val tagV = view.tag as TableModel
                tableService.changeTable(previousTableId, tagV.tableId)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }


    /**
     * A tab/page item that creates its merge table fragment.
     */
    class SamplePagerItem(val title: String, val indicatorColor: Int) {

        /**
         * Returns null instead of throwing when building the fragment fails, and logs the error
         * message.
         */
        fun createFragment(position: Int, tableToMerge: Long): MergeTableContentFragment? {
            try {
                return newInstance(tableToMerge, title, position, indicatorColor)
            } catch (t: Throwable) {
                log.error("createFragment2 error. " + Util.getErrorMsg(t))
                return null
            }

        }
    }

}
