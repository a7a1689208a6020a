/*
 * Builds the read-only stock status pager. onCreate turns the meal categories into tabs.
 * onCreateView gives the pager an adapter over those tabs and a tab strip with a custom colorizer,
 * and publishes the pager in StockManagementFragment.mViewPager. onDestroyView withdraws the pager
 * again, but only if no other screen has replaced it.
 */
package com.fenmeria.activity.stockmanagement

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.model.AppData
import com.fenmeria.model.MealCategory
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Stock status: one tab per meal category listing its meals' stock, critical level and stock
 * history (StockContentFragment pages).
 */
class StockStatusFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(StockStatusFragment::class.java)
    }

    /** Tab of the stock status pager: the category name and its indicator colour. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int) {
        fun createFragment(position: Int): Fragment = StockContentFragment.newInstance(position, mIndicatorColor, mTitle)
    }

    /**
     * One entry per category, in the order the service returns them; an entry's index is the page
     * position handed to StockContentFragment.
     */
    val mTabs = ArrayList<SamplePagerItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A load failure is logged and shown, and the pager opens with fewer tabs or none.
        try {
            val mealCategoryService = AppData.mainApplication.component.mealCategoryService
            @Suppress("UNCHECKED_CAST")
            for (category in mealCategoryService.mealCategoryList as List<MealCategory>) {
                // All tabs share one indicator colour.
                mTabs.add(SamplePagerItem(category.categoryName, Color.rgb(0, 95, 158)))
            }
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("StockStatusFragment-> onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_stock_status, container, false)
        val viewPager = rootView.findViewById<ViewPager>(R.id.viewpager)
        // getItemPosition is not overridden, so notifyDataSetChanged keeps the existing pages
        // instead of recreating them.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = mTabs.size
            override fun getItem(position: Int): Fragment = mTabs[position].createFragment(position)
            override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle
        }
        // StockContentFragment refreshes search results through this pager.
        StockManagementFragment.mViewPager = viewPager
        val slidingTabLayout = rootView.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
        slidingTabLayout.setViewPager(viewPager)
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 21))
        return rootView
    }

    override fun onDestroyView() {
        // An identity check: a pager set later by another stock screen is left in place; the view
        // is still available because super.onDestroyView has not run yet.
        if (StockManagementFragment.mViewPager === view?.findViewById<ViewPager>(R.id.viewpager)) StockManagementFragment.mViewPager = null
        super.onDestroyView()
    }
}
