package com.fenmeria.activity

import androidx.viewpager.widget.ViewPager
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.model.AppData

/**
 * Page listener of the merge table categories (classId 6). A table picked on one category page is
 * dropped when another category is shown, so only a table the user can see is merged.
 */
class MergeTablePageListener(private val fragment: MergeTableFragment, private val classId: Int) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        if (classId == 6 && fragment.isAdded) {
            AppData.linkedTableName = ""
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
