package com.fenmeria.activity.menumanagement

import com.fenmeria.model.Menu

class MenuManagementFragmentSelectionListener(
    private val fragment: MenuManagementFragment,
    private val classId: Int
) : MenuContentListener {

    // every call site refreshes the fragment with the selected menu
    override fun onSelectionComplete(menu: Menu) {
        // Every branch, including else, makes the same call. classId therefore has no effect on
        // the outcome, and a new code needs no new branch.
        when (classId) {
            1 -> {
                fragment.RefreshData(menu)
            }
            2 -> {
                fragment.RefreshData(menu)
            }
            3 -> {
                fragment.RefreshData(menu)
            }
            4 -> {
                fragment.RefreshData(menu)
            }
            5 -> {
                fragment.RefreshData(menu)
            }
            6 -> {
                fragment.RefreshData(menu)
            }
            7 -> {
                fragment.RefreshData(menu)
            }
            8 -> {
                fragment.RefreshData(menu)
            }
            else -> {
                fragment.RefreshData(menu)
            }
        }
    }
}
