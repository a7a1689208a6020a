/*
 * Rebuilds the content adapter from the activity's copyMeal when the tab at position 1
 * (mealContent) is selected. It does nothing while copyMeal is null, and reselecting or leaving a
 * tab also does nothing.
 */
package com.fenmeria.activity.mealmanagement

import com.google.android.material.tabs.TabLayout

class MealDetailActivityTabListener(private val activity: MealDetailActivity) : TabLayout.OnTabSelectedListener {
    public override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    public override fun onTabSelected(tab: TabLayout.Tab?) {
        if (activity.copyMeal != null && tab != null && tab.position == 1) {
            activity.refreshContentAdapter(activity.copyMeal!!)
        }
    }

    public override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
