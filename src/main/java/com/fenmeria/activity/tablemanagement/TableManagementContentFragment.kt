/*
 * Builds one table management page. onCreateView looks up the category id from the "title"
 * argument and loads that category's tables. It shows them through TableManagementListAdapter or
 * TableManagementCardAdapter in a single GridView. newInstance packs position, colour and title
 * into the arguments, and SamplePagerItem calls it for each tab.
 */
package com.fenmeria.activity.tablemanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the table management pager: every table of the category named by the "title"
 * argument, as cards or as a list after AppData.listOrCard. Tapping a table hands it to the
 * registered AdminTableObservers, which open it for editing.
 */
class TableManagementContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("AdminTableContentFragment -> onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_table_management_content, container, false)
        val gridView = rootView.findViewById<GridView>(R.id.gridview)
        try {
            val component = AppData.mainApplication.component
            // requireArguments throws when the fragment was made without newInstance; like any
            // failure here, it is caught below and the page stays empty.
            val tableCategoryId = component.tableCategoryService.getId(requireArguments().getString("title"))
            @Suppress("UNCHECKED_CAST")
            val tableList = (component.tableService as TableServiceImpl).getTableList(tableCategoryId) as ArrayList<TableModel>
            val adapter: BaseAdapter
            // The list layout uses one column; any other listOrCard value means cards.
            if (AppData.listOrCard == Constants.ListType.LIST.description) {
                val listAdapter = TableManagementListAdapter()
                listAdapter.mContext = requireContext()
                listAdapter.tableList = tableList
                adapter = listAdapter
                gridView.numColumns = 1
            } else {
                // With tableSize 6, cards take 6 columns in tablet layout and 4 on phones.
                val cardAdapter = TableManagementCardAdapter()
                cardAdapter.mContext = requireContext()
                cardAdapter.tableList = tableList
                adapter = cardAdapter
                // Phones show two fewer columns than tablets for the same table size.
                gridView.numColumns = if (ScreenOrientationManager.isScreenSetForTablet) AppData.tableSize else AppData.tableSize - 2
                gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
            }
            gridView.adapter = adapter
            gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val table = tableList[position]
                // Every registered observer receives the table; with none registered, a tap does
                // nothing.
                for (observer in AppData.mAdminTableObserver) {
                    observer.onDataChanged(table)
                }
            }
        } catch (e: Throwable) {
            // Errors are only logged; the empty page is still returned.
            log.error("AdminTableContentFragment -> onCreateView error. " + Util.getErrorMsg(e))
        }
        return rootView
    }

    /** Tab of the table management pager: the category name and its indicator colour. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int) {

        fun createFragment(position: Int): Fragment {
            // The title becomes a String because newInstance stores it with putString, and
            // onCreateView reads it back under the key "title".
            return newInstance(position, mIndicatorColor, mTitle.toString())
        }
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(TableManagementContentFragment::class.java)

        /**
         * Only "title" is read back by this fragment; position and indicatorColor are stored
         * alongside it.
         */
        fun newInstance(position: Int, indicatorColor: Int, title: String): TableManagementContentFragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("indicatorColor", indicatorColor)
            bundle.putString("title", title)
            val fragment = TableManagementContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
