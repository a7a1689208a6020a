package com.fenmeria.activity.tablemanagement

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One page per table category tab of the fragment; each page is the tab's content fragment.
 */
class TableManagementPagerAdapter(private val fragment: TableManagementFragment, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragment.mTabs.size

    override fun getItem(position: Int): Fragment = fragment.mTabs[position].createFragment(position)

    override fun getPageTitle(position: Int): CharSequence = fragment.mTabs[position].mTitle

    /** Every page is rebuilt on notifyDataSetChanged, so added, changed and deleted tables show at once. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
