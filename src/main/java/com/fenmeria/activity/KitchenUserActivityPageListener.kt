package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.kitchen.KitchenOrdersAdapter
import org.slf4j.LoggerFactory

/**
 * Page listener of the tab pagers. classId 0 is the kitchen order tabs: the order lists are
 * rebuilt when a tab is shown, so it never shows an order that changed on another tab. Other ids
 * record the shown page.
 */
class KitchenUserActivityPageListener(private val classId: Int) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        if (classId == 0) {
            KitchenOrdersAdapter.notifyObservers()
        } else {
            log.info("KitchenUserActivityPageListener($classId) -> page $position")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    companion object {
        private val log = LoggerFactory.getLogger(KitchenUserActivityPageListener::class.java)
    }
}
