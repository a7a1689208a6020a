package com.fenmeria.activity.menumanagement

import com.google.android.material.tabs.TabLayout

class MenuManagementFragmentTabListener(private val fragment: MenuManagementFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // With no selected menu, tab changes do nothing. Tabs 0 and 1 refresh identically, and
        // other positions are ignored.
        if (fragment.menuselected != null) {
            if (fragment.tabLayout.selectedTabPosition == 0) {
                fragment.RefreshData(fragment.menuselected!!)
            } else if (fragment.tabLayout.selectedTabPosition == 1) {
                fragment.RefreshData(fragment.menuselected!!)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
