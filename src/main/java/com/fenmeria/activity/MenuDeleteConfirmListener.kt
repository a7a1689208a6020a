package com.fenmeria.activity

import android.app.AlertDialog
import android.view.View
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.model.Menu

/**
 * Confirm button listener selected by classId. 22 deletes the menu shown in the menu screen and
 * clears its form.
 */
class MenuDeleteConfirmListener(
    private val fragment: MenuManagementFragment,
    private val classId: Int,
    private val menu: Menu,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            22 -> {
                LoginActivity.log.info("MenuManagementFragment -> delete menu " + menu.menuName)
                fragment.menuService.deleteMenu(menu)
                fragment.cleanScreen()
                dialog.dismiss()
            }
        }
    }
}
