/*
 * Handles a tap in the table's order list by closing that list, finding the tapped order and
 * showing an OK/Cancel confirmation whose OK button is handed to a ReviewRatingClickListener.
 * Cancel only closes the confirmation, and any effect on the order or table happens in that
 * listener.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.util.ReviewRatingClickListener

/**
 * Picks the order to cancel from the table's order list. The chosen order is looked up by list
 * position in orderMap, and a confirmation dialog then deletes it and frees the table (branch 12
 * of ReviewRatingClickListener).
 */
class TableOrdersItemClickListener(
    private val tableOrdersInteractor: TableOrdersInteractor,
    private val orderMap: HashMap<Int, Order>,
    private val onProcessFinishedListener: TableOrdersInteractor.OnProcessFinishedListener,
    private val fragmentActivity: FragmentActivity,
    private val tableModel: TableModel
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The list is closed first, so cancelling the confirmation leaves neither dialog open.
        dialog.dismiss()
        // which is the tapped row index, so orderMap must be keyed by the same positions the list
        // shows; an index with no entry ends the click without any confirmation.
        val order = orderMap[which] ?: return
        tableOrdersInteractor.log.info("TableOrdersFragment-> order selected to cancel: " + order.id)
        val builder = AlertDialog.Builder(fragmentActivity, R.style.AlertDialogTheme)
        val dialogView = fragmentActivity.layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        val message = dialogView.findViewById<TextView>(R.id.txtMessage)
        val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
        val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
        message.text = LoginActivity.getStringResources().getString(R.string.Alert_Cancel_Message2)
        confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
        cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
        // The dialog is created before the confirm listener is attached so that the listener
        // receives this exact dialog instance.
        val confirmDialog = builder.create()
        confirmButton.setOnClickListener(
            ReviewRatingClickListener(tableOrdersInteractor, order, onProcessFinishedListener, tableModel, confirmDialog, 12)
        )
        cancelButton.setOnClickListener { confirmDialog.dismiss() }
        confirmDialog.show()
    }
}
