/*
 * Lists the tables of one category that are enabled and EMPTY, as a grid of cards. newInstance
 * stores the category name under "title". onViewCreated reads it back, looks up the category id,
 * loads that category's tables and filters them before handing the rest to ChangeTableCardAdapter.
 * The grid's column count depends on tablet mode and AppData.tableSize. SamplePagerItem carries a
 * tab's title and indicator colour and builds the matching page.
 */
package com.fenmeria.activity.tableorders

import com.fenmeria.model.TableModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.stockmanagement.StockContentClickListener
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.currency.CurrencyPickerClickListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ChangeTableContentFragment : Fragment() {

    internal lateinit var tableCategoryService: TableCategoryServiceImpl
    internal lateinit var tableService: TableService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        log.info("AdminTableContentFragment -> onCreateView")
        var component: AppComponent = AppData.mainApplication.component!!
        tableCategoryService = (component as DaggerAppComponent).getTableCategoryService()!!

        component = AppData.mainApplication.component!!
        (component as DaggerAppComponent).getOrderService()!!

        component = AppData.mainApplication.component!!
        tableService = (component as DaggerAppComponent).getTableService()!!

        component = AppData.mainApplication.component!!
        (component as DaggerAppComponent).getUserService()!!

        val rootView = inflater.inflate(R.layout.fragment_tableorders_changetable_container, container, false)
        gridView = rootView.findViewById(R.id.gridview)
        // This listener is only temporary: onViewCreated swaps it for CurrencyPickerClickListener
        // once the adapter is set.
        gridView.onItemClickListener = StockContentClickListener(4)
        log.info("onCreateView")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any Throwable, for example from requireArguments when no arguments were set, is only
        // logged. The grid may then be left without an adapter.
        try {
            val args = requireArguments()
            val tableCategoryName = args.getString("title")
            /* retrieve the category with the name */
            val tableCategoryId = tableCategoryService.getId(tableCategoryName)
            /* retrieve all the tables about this category */
            val tableList = ((tableService as TableServiceImpl).getTableList(tableCategoryId) as ArrayList<TableModel>)
            /* eliminate disabled tables */
            val enabledIterator = tableList.listIterator()
            // A table counts as enabled only when isEnabled is exactly 1; null or any other value
            // removes it.
            while (enabledIterator.hasNext()) {
                val tableModel = enabledIterator.next()
                if (tableModel.isEnabled == null || tableModel.isEnabled != 1) {
                    enabledIterator.remove()
                }
            }
            //load all tables with status EMPTY in order to be changed
            val etrTab = tableList.listIterator()
            while (etrTab.hasNext()) {
                val tableModel = etrTab.next()
                // Only tables whose status equals the EMPTY description remain, so occupied tables
                // are not offered.
                if (tableModel.status != Constants.MealTableStatus.EMPTY.description) {
                    etrTab.remove()
                }
            }

            val cardAdapter = ChangeTableCardAdapter(context!!, tableList)
            // Phones get 3 columns for tableSize 5 and 2 for tableSize 3; tablets get 5 and 3. Any
            // other tableSize leaves the layout's own column settings.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                if (AppData.tableSize == 5) {
                    gridView.numColumns = 3
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                } else if (AppData.tableSize == 3) {
                    gridView.numColumns = 2
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                }
            } else {
                if (AppData.tableSize == 5) {
                    gridView.numColumns = 5
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                } else if (AppData.tableSize == 3) {
                    gridView.numColumns = 3
                    gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
                }
            }
            gridView.adapter = cardAdapter
            // Set after the adapter, this listener replaces the one installed in onCreateView.
            gridView.onItemClickListener = CurrencyPickerClickListener(this, 2)
        } catch (ex: Throwable) {
            log.error("onViewCreated error. ${Util.getErrorMsg(ex)}", ex)
        }

    }

    class SamplePagerItem (
            @JvmField val title: String,
            @JvmField val indicatorColor: Int) {

        /**
         * Any Throwable from newInstance is logged, and null is returned, so callers must cope
         * with a missing page.
         */
        fun createFragment(position: Int): ChangeTableContentFragment? {
            try {
                return ChangeTableContentFragment.newInstance(position, indicatorColor, title)
            } catch (e: Throwable) {
                val errorMsg = Util.getErrorMsg(e)!!
                log.error("createFragment2 error. $errorMsg")
            }

            return null
        }
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(ChangeTableContentFragment::class.java)
        /**
         * gridView lives in the companion object, so every instance shares it. It points at the
         * grid of whichever page most recently ran onCreateView.
         */
        lateinit var gridView: GridView

        /**
         * The page reads the category name back from the "title" argument.
         */
        @JvmStatic
        fun newInstance(position: Int, indicatorColor: Int, title: String): ChangeTableContentFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putInt("position", position)
            args.putInt("indicator_color", indicatorColor)
            val fragment = ChangeTableContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
