/*
 * Handles a tap in the change-table grid. It takes the tapped table from the grid adapter and
 * fetches the table being moved by the parent ChangeTableFragment's previousTableId. It then shows
 * a Yes/No dialog whose message reads "<table> A -> <table> B". Both buttons go to one
 * ChangeTableConfirmListener, which also gets the current table, the target and the parent
 * fragment. The listener reaches the dialog through a shared reference that is filled only after
 * the dialog is built.
 */
package com.fenmeria.util.currency

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.ChangeTableCardAdapter
import com.fenmeria.activity.tableorders.ChangeTableConfirmListener
import com.fenmeria.activity.tableorders.ChangeTableContentFragment
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableServiceImpl
import kotlin.jvm.internal.Ref

/**
 * Table grid of the change-table pages (class id 2): the tapped empty table is the target; the
 * user confirms moving the table being changed (ChangeTableFragment.previousTableId) there.
 */
class CurrencyPickerClickListener(
    private val fragment: ChangeTableContentFragment,
    private val classId: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The content fragment must be a child of ChangeTableFragment; otherwise the cast throws
        // on the first tap.
        val changeTableFragment = fragment.requireParentFragment() as ChangeTableFragment
        // The grid adapter must be a ChangeTableCardAdapter, and position indexes its
        // tableModelList directly.
        val target = (parent.adapter as ChangeTableCardAdapter).tableModelList[position] as TableModel
        // previousTableId must be set before any tap. The !! throws a NullPointerException when it
        // is null.
        val current = (changeTableFragment.tableService as TableServiceImpl).getTable(changeTableFragment.previousTableId!!.toLong())
        val table = LoginActivity.getStringResources().getString(R.string.table)
        // The reference starts empty because the listener has to exist before the builder can take
        // it. It is filled just below, so by the time a button is pressed the listener can reach
        // the dialog.
        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val listener = ChangeTableConfirmListener(current, changeTableFragment, target, dialogRef)
        dialogRef.element = AlertDialog.Builder(fragment.requireContext(), R.style.AlertDialogTheme)
            .setTitle(LoginActivity.getStringResources().getString(R.string.Change))
            .setMessage(table + " " + current.tableName + " -> " + table + " " + target.tableName)
            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.Yes), listener)
            .setNegativeButton(LoginActivity.getStringResources().getString(R.string.No), listener)
            .create()
        dialogRef.element.show()
    }
}
