/*
 * Runs the stock editing screen. onCreate loads the meal categories and builds one tab per
 * category in the same order. onCreateView wires the pager, the search box, the check-all box and
 * the form, and registers this fragment as the stock observer through which rows report to
 * onDataChanged. The selection lives in selectedMeal for one meal, or in
 * AppData.selectedStockOperations for ticked meals; saveStock applies the form to it and
 * cleanScreen resets both. The pager is shared through the static mViewPager, which currentMeals
 * reads and refreshPages redraws.
 */
package com.fenmeria.activity.stockmanagement

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.adminObservers.AdminStockObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.StockModel
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.AbstractList
import java.util.Date
import java.util.Locale

/**
 * Stock management: one tab per meal category (StockManagementContentFragment pages), a search
 * over every meal, and a form that sets the stock, critical level and alert of the chosen meal or
 * of every ticked meal. Each saved stock count is written to the stock history.
 */
class StockManagementFragment : Fragment(), AdminStockObserver {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(StockManagementFragment::class.java)

        // Set while the check-all box has ticked every meal of the page.
        @JvmField
        var checkAll = false

        // The pager of the stock screen that is showing; its pages redraw after a search.
        @JvmField
        var mViewPager: ViewPager? = null
    }

    /** Tab of the stock pager: the category name and its indicator colour. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int) {
        fun createFragment(position: Int): Fragment = StockManagementContentFragment.newInstance(position, mIndicatorColor, mTitle)
    }

    /**
     * Filled in the same order as categories, so one pager position picks both the tab and the
     * category whose meals currentMeals lists.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    private val categories = ArrayList<MealCategory>()
    lateinit var mealService: MealService
    lateinit var stockHistoryService: StockHistoryServiceImpl
    private lateinit var llStockForm: LinearLayout
    private lateinit var tvStockMealName: TextView
    private lateinit var etStockNumber: EditText
    private lateinit var etCriticalStock: EditText
    private lateinit var cbStockAlert: CheckBox
    private lateinit var chkAllStock: CheckBox
    /**
     * Null means the form works on the ticked meals in AppData.selectedStockOperations instead of
     * a single meal.
     */
    private var selectedMeal: Meal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppData.mainApplication.component
        mealService = component.mealService
        stockHistoryService = component.stockHistoryService
        // If loading fails, the error is logged and shown, and the pager gets fewer tabs or none.
        try {
            @Suppress("UNCHECKED_CAST")
            categories.addAll(component.mealCategoryService.mealCategoryList as List<MealCategory>)
            for (category in categories) mTabs.add(SamplePagerItem(category.categoryName, Color.rgb(0, 95, 158)))
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("StockManagementFragment-> onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_stock_management, container, false)
        llStockForm = rootView.findViewById(R.id.llStockForm)
        tvStockMealName = rootView.findViewById(R.id.tvStockMealName)
        etStockNumber = rootView.findViewById(R.id.etStockNumber)
        etCriticalStock = rootView.findViewById(R.id.etCriticalStock)
        cbStockAlert = rootView.findViewById(R.id.cbStockAlert)
        chkAllStock = rootView.findViewById(R.id.chkAllStock)
        val viewPager = rootView.findViewById<ViewPager>(R.id.viewpager)
        // Pages are built from mTabs on demand; only the visible page is resumed.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = mTabs.size
            override fun getItem(position: Int): Fragment = mTabs[position].createFragment(position)
            override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is how
            // refreshPages makes the pages show new search results and ticks.
            override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
        }
        // Static and shared: StockStatusFragment writes it too, and the last pager assigned wins.
        mViewPager = viewPager
        rootView.findViewById<SlidingTabLayout>(R.id.sliding_tabs).setViewPager(viewPager)
        // Changing tab closes the form and clears the ticks, because the ticked set was built from
        // the meals of the page that was showing.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                cleanScreen()
            }
        })

        // Clearing first leaves this instance as the only stock observer, so an older instance
        // stops receiving row reports.
        AppData.mAdminStockObservers.clear()
        AppData.mAdminStockObservers.add(this)

        rootView.findViewById<EditText>(R.id.edtSearchStock).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit reruns the search over every category.
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        chkAllStock.setOnClickListener {
            checkAll = chkAllStock.isChecked
            AppData.selectedStockOperations.clear()
            if (checkAll) {
                for (meal in currentMeals()) {
                    // A null stock is replaced by 0 on the meal object itself, so the StockModel
                    // below gets a count; for example, a meal with no stock and no critical level
                    // is added with stock 0 and critical level 0.
                    if (meal.stockNumber == null) meal.stockNumber = 0
                    AppData.selectedStockOperations.add(StockModel(meal, meal.mealName, meal.purchasePrice, meal.mealQr,
                        meal.stockNumber != 0, meal.criticalStockNumber ?: 0, meal.stockNumber!!))
                }
                // Null opens the form for the ticked meals, titled with their count.
                openForm(null)
            } else {
                cleanScreen()
            }
            refreshPages()
        }
        rootView.findViewById<Button>(R.id.btnSaveStock).setOnClickListener { saveStock() }
        rootView.findViewById<Button>(R.id.btnCancelStock).setOnClickListener { cleanScreen() }
        cleanScreen()
        return rootView
    }

    override fun onDestroyView() {
        AppData.mAdminStockObservers.remove(this)
        // Cleared only while it still points at this fragment's pager, so a pager set by a newer
        // screen is kept; the view can still be reached here because super.onDestroyView has not
        // run yet.
        if (mViewPager != null && mViewPager === view?.findViewById<ViewPager>(R.id.viewpager)) mViewPager = null
        super.onDestroyView()
    }

    @Suppress("UNCHECKED_CAST")
    private fun currentMeals(): List<Meal> {
        val position = mViewPager?.currentItem ?: 0
        if (position >= categories.size) return ArrayList()
        // Disabled meals (enabled == 0) are left out.
        return ((mealService as MealServiceImpl).getMealList(categories[position].id) as List<Meal>).filter { it.enabled != 0 }
    }

    // Meals of every category whose name contains the text; an empty text goes back to the pages.
    private fun search(text: String) {
        // Cleared on every call, even for blank text; then no results are sent, and the refresh
        // below puts the pages back.
        AppData.searchedStockMealList.clear()
        if (text.trim().isNotEmpty()) {
            // Both sides are trimmed and lowercased with the default locale, so "  cola " matches
            // a meal named "Coca Cola".
            val key = text.trim().lowercase(Locale.getDefault())
            val results = ArrayList<Meal>()
            for (category in categories) {
                @Suppress("UNCHECKED_CAST")
                for (meal in (mealService as MealServiceImpl).getMealList(category.id) as List<Meal>) {
                    if (meal.enabled != 0 && meal.mealName.lowercase(Locale.getDefault()).contains(key)) results.add(meal)
                }
            }
            // Iterates over a copy, so an observer may register or unregister during the callback
            // without breaking the loop.
            for (observer in ArrayList(AppData.mAdminSearchObserver)) observer.onDataChangedSearch(results)
        }
        refreshPages()
    }

    private fun refreshPages() {
        mViewPager?.adapter?.notifyDataSetChanged()
        // Only observers that are BaseAdapters are refreshed; all others are skipped.
        for (observer in AppData.mAdminDisplayRefreshObserver) (observer as? BaseAdapter)?.notifyDataSetChanged()
    }

    // One meal, or with null the ticked meals, go into the form.
    private fun openForm(meal: Meal?) {
        selectedMeal = meal
        llStockForm.visibility = View.VISIBLE
        if (meal != null) {
            tvStockMealName.text = meal.mealName
            // Missing values show as 0, and the alert box is ticked only for stockAlert 1.
            etStockNumber.setText((meal.stockNumber ?: 0).toString())
            etCriticalStock.setText((meal.criticalStockNumber ?: 0).toString())
            cbStockAlert.isChecked = meal.stockAlert == 1
        } else {
            tvStockMealName.text = AppData.selectedStockOperations.size.toString() + " " +
                LoginActivity.getStringResources().getString(R.string.stockOperationMultiSelection)
            // Fields are left blank because saveStock treats a blank field as "leave each meal's
            // value unchanged".
            etStockNumber.setText("")
            etCriticalStock.setText("")
            cbStockAlert.isChecked = false
        }
    }

    private fun saveStock() {
        val meals = ArrayList<Meal>()
        // A single selected meal takes priority over the ticked list.
        if (selectedMeal != null) meals.add(selectedMeal!!) else for (stockModel in AppData.selectedStockOperations) meals.add(stockModel.meal)
        // With nothing selected, nothing is saved and the form stays open.
        if (meals.isEmpty()) return
        val stockText = etStockNumber.text.toString()
        val criticalText = etCriticalStock.text.toString()
        try {
            for (meal in meals) {
                // Blank stock or critical text keeps each meal's value, while the alert flag is
                // always overwritten; for example, two ticked meals with stock "5" and a blank
                // critical level both get stock 5, keep their critical levels and get one history
                // row each.
                if (stockText.isNotEmpty()) meal.stockNumber = stockText.toInt()
                if (criticalText.isNotEmpty()) meal.criticalStockNumber = criticalText.toInt()
                meal.stockAlert = if (cbStockAlert.isChecked) 1 else 0
                mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                // A history row is written only when a stock count was entered; the !! holds
                // because the count was set just above.
                if (stockText.isNotEmpty()) {
                    stockHistoryService.insert(StockHistoryModel(-1L, meal.id, meal.stockNumber!!, Date(System.currentTimeMillis())),
                        Constants.DataOperationAction.LOCALDB.action)
                }
            }
            Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.tableCategoriesSaved), Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            // Non-numeric text throws in toInt. The error stops the loop and is logged and shown.
            // Meals handled before it stay saved, and the form closes anyway.
            log.error("saveStock error. " + Util.getErrorAndShowMsg(e, activity))
        }
        cleanScreen()
    }

    /** Closes the form and drops the selection and ticks. */
    fun cleanScreen() {
        // Also resets the static checkAll and the check box, then redraws the pages.
        selectedMeal = null
        checkAll = false
        chkAllStock.isChecked = false
        AppData.selectedStockOperations.clear()
        llStockForm.visibility = View.GONE
        refreshPages()
    }

    /**
     * Reports of the stock rows: SELECTED opens the meal in the form, MULTI_SELECTED and
     * ALL_MULTI_SELECTED open the form for the ticked meals, CLEAR closes it.
     */
    fun onDataChanged(meal: Meal, selectedMealList: AbstractList<*>, stockOperation: String) {
        log.info("StockManagementFragment-> onDataChanged -> $stockOperation (${selectedMealList.size})")
        // The meal argument matters only for SELECTED, and selectedMealList is only logged; any
        // other operation string is ignored.
        when (stockOperation) {
            Constants.StockOperaiton.SELECTED.description -> openForm(meal)
            Constants.StockOperaiton.MULTI_SELECTED.description, Constants.StockOperaiton.ALL_MULTI_SELECTED.description -> openForm(null)
            Constants.StockOperaiton.CLEAR.description -> cleanScreen()
        }
    }
}
