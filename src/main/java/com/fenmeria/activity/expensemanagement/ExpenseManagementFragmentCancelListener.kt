/*
 * Closes a dialog by cancelling it, whichever of its buttons was pressed.
 */
package com.fenmeria.activity.expensemanagement

import android.content.DialogInterface

class ExpenseManagementFragmentCancelListener:DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
