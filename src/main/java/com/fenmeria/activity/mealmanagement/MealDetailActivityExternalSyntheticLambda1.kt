/*
 * Supplies the meal detail screen's tab titles to a TabLayoutMediator by position, and also passes
 * a chosen meal back to the activity through refreshData; every classId value leads to that same
 * refresh call.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fenmeria.R
import com.fenmeria.model.Meal

class MealDetailActivityExternalSyntheticLambda1(
    private val activity: MealDetailActivity,
    private val classId: Int
) : TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Positions 0, 1 and 2 get the maininfo, mealContent and mealImages strings, and any other
     * position leaves the tab's text as it was.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val context: Context = activity
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    tab.setText(context.getString(R.string.mealImages))
                }
            } else {
                tab.setText(context.getString(R.string.mealContent))
            }
        } else {
            tab.setText(context.getString(R.string.maininfo))
        }
    }

    fun onSelectionComplete(meal: Meal) {
        when (classId) {
            1 -> {
                activity.refreshData(meal)
                return
            }

            2 -> {
                activity.refreshData(meal)
                return
            }

            else -> activity.refreshData(meal)
        }
    }
}
