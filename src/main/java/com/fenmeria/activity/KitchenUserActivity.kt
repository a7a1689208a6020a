/*
 * Shows the kitchen's orders as tabs in a ViewPager and lets drawer screens take their place in a
 * shared frame. onCreate builds the pager with the nested adapter in classId 0 and links the
 * sliding tabs to it. It then registers the activity in AppData's kitchen observer list, and
 * onDestroy removes it again. Drawer choices either bring the order tabs back and rebuild their
 * pages or pass the item to openScreenItem. The same adapter also serves other fragments, each
 * through its own classId and owner type.
 */
package com.fenmeria.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.activeorders.ActiveOrderSamplePagerItem
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.kitchen.KitchenSamplePagerItem
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.kitchenObserver.KitchenObserver
import com.fenmeria.model.AppData
import com.fenmeria.util.SlidingTabLayout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Main screen of the kitchen: the orders in three tabs (in preparation, ready, deleted), and the
 * kitchen settings in the drawer. The order tabs are rebuilt whenever KitchenOrdersAdapter
 * notifies the kitchen observers.
 */
class KitchenUserActivity : IdleStateCheckFragmentAppCompactActivity(), KitchenObserver {

    override val cloudAccountChangeClassId: Int = 4

    @JvmField
    var mViewPager: ViewPager? = null

    /**
     * This view and frameContainer take turns being visible: onDrawerItemSelected shows this one
     * for the orders item, and showFragment shows the frame.
     */
    private lateinit var llKitchenOrders: View
    private lateinit var frameContainer: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initHost(R.layout.activity_kitchen_user, R.menu.kitchen_drawer)
        llKitchenOrders = findViewById(R.id.llKitchenOrders)
        frameContainer = findViewById(R.id.frame_container)

        val viewPager = findViewById<ViewPager>(R.id.view_pager_kitchen)
        mViewPager = viewPager
        // In classId 0 the count and titles come from KITCHEN_TABS, so the owner passed here is
        // never cast.
        viewPager.adapter = KitchenFragmentPagerAdapter(this, supportFragmentManager, 0)
        // With classId 0, each tab selection calls KitchenOrdersAdapter.notifyObservers, which
        // rebuilds the order lists.
        viewPager.addOnPageChangeListener(KitchenUserActivityPageListener(0))
        val slidingTabLayout = findViewById<SlidingTabLayout>(R.id.sliding_tabs_kitchen)
        slidingTabLayout.setViewPager(viewPager)
        slidingTabLayout.setSelectedIndicatorColors(LoginActivity.getStringResources().getColor(R.color.login_text_color))

        // Removing before adding stops this same instance from being listed twice when an earlier
        // registration is still present.
        AppData.mKitchenObservers.remove(this)
        AppData.mKitchenObservers.add(this)
        openItem(R.id.nav_kitchen_orders)
        log.info("KitchenUserActivity -> onCreate -> " + usercurrent.username)
    }

    override fun onDrawerItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nav_kitchen_orders) {
            txtTitle.text = item.title
            frameContainer.visibility = View.GONE
            llKitchenOrders.visibility = View.VISIBLE
            // Because getItemPosition returns POSITION_NONE, this rebuilds every tab page, so
            // returning to the orders shows current data. It throws if called before onCreate has
            // set the pager and its adapter.
            mViewPager!!.adapter!!.notifyDataSetChanged()
            return true
        }
        return openScreenItem(item, 3)
    }

    /**
     * Other screens cover the order tabs while they are shown.
     */
    override fun showFragment(fragment: Fragment, title: String) {
        llKitchenOrders.visibility = View.GONE
        frameContainer.visibility = View.VISIBLE
        super.showFragment(fragment, title)
    }

    override fun onDestroy() {
        // Unregisters so that kitchen notifications stop reaching this destroyed activity.
        AppData.mKitchenObservers.remove(this)
        super.onDestroy()
    }

    /**
     * Tab pages selected by classId: 0 the kitchen order tabs of this screen, 1 the active order
     * tabs, 4 the table categories of a table change, 5 those of a table merge. Every
     * notifyDataSetChanged rebuilds the pages, so they show the current orders and tables.
     */
    class KitchenFragmentPagerAdapter(private val owner: Any, fm: FragmentManager, private val classId: Int) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Any classId other than 0, 1 or 4 is treated as a table merge. An owner of the wrong type
         * for its id throws ClassCastException here and in the other members.
         */
        override fun getCount(): Int = when (classId) {
            0 -> KITCHEN_TABS.size
            1 -> (owner as ActiveOrdersFragment).mTabs.size
            4 -> (owner as ChangeTableFragment).mTabChangeTable.size
            else -> (owner as MergeTableFragment).mTabChangeTable.size
        }

        override fun getItem(position: Int): Fragment = when (classId) {
            // position runs from 0 to 2, matching the three entries of KITCHEN_TABS, and the page
            // title comes from getPageTitle.
            0 -> KitchenSamplePagerItem.newInstance(position, Color.rgb(13, 95, 145), getPageTitle(position))
            1 -> {
                val tab = (owner as ActiveOrdersFragment).mTabs[position]
                ActiveOrderSamplePagerItem.newInstance(position, tab.title, tab.indicatorColor, Color.WHITE)
            }
            // A null result from createFragment throws a NullPointerException here.
            4 -> (owner as ChangeTableFragment).mTabChangeTable[position].createFragment(position)!!
            else -> {
                val fragment = owner as MergeTableFragment
                // Merge pages also receive the table being merged from, widened to Long.
                fragment.mTabChangeTable[position].createFragment(position, fragment.previousTableId.toLong())!!
            }
        }

        override fun getPageTitle(position: Int): CharSequence = when (classId) {
            0 -> LoginActivity.getStringResources().getString(KITCHEN_TABS[position])
            1 -> (owner as ActiveOrdersFragment).mTabs[position].title
            4 -> (owner as ChangeTableFragment).mTabChangeTable[position].title
            else -> (owner as MergeTableFragment).mTabChangeTable[position].title
        }

        /**
         * Reporting every page as gone makes the ViewPager drop all pages on notifyDataSetChanged.
         * FragmentStatePagerAdapter then calls getItem again for the pages it shows.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    /**
     * These fields are shared by every instance. completedOrderNumbers keeps its entries after the
     * activity is destroyed.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(KitchenUserActivity::class.java)

        /**
         * Numbers of the orders completed in the kitchen, as shown on their cards.
         */
        @JvmField
        val completedOrderNumbers = ArrayList<String>()

        // Tab order matches KitchenSamplePagerItem's tabIndex: ongoing, ready, deleted.
        private val KITCHEN_TABS = intArrayOf(
            R.string.kitchen_state_in_preparation,
            R.string.kitchen_state_all_ready,
            R.string.kitchen_deleted_orders
        )
    }
}
