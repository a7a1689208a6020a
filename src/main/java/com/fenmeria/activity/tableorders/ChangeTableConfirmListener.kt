/*
 * Moves an open order from one table to another once the user confirms in a dialog. On the
 * positive button it loads the order with its items and edit history, then repoints any tables
 * that name the old table as master. It resets the old table to empty, rescales the order's money
 * amounts and links the order to the target table's latest history id. It then copies the order
 * id, status and order type onto the target table and reloads the table orders screen. Every save
 * here goes to the local database only, and the negative button just dismisses the dialog held in
 * dialogRef.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.content.DialogInterface
import com.fenmeria.R
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.ReposException
import com.fenmeria.model.TableModel
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.TableServiceImpl
import kotlin.jvm.internal.Ref

/**
 * currentTable is the table being left, targetTable is the target table, and dialogRef holds the
 * dialog closed by the No button.
 */
internal class ChangeTableConfirmListener(private val currentTable: TableModel, private val fragment: ChangeTableFragment, private val targetTable: TableModel, private val dialogRef: Ref.ObjectRef<AlertDialog>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Yes button clicked
                val statusCode = currentTable.statusCode
                //Change table's orderId if you are on an existed Order (table)
                val orderId = currentTable.orderId
                var order: Order? = null

                try {
                    // A ReposException while loading ends the click before any table or order is
                    // saved.
                    order = (fragment.orderService as OrderServiceImpl).getOrder(currentTable.orderId)
                    if (order != null) {
                        order.orderItemList = (fragment.orderService as OrderServiceImpl).getOrderItemListByOrderId(order.id)
                        order.editHistoryList = (fragment.orderService as OrderServiceImpl).getOrderEditHistoryList(order)
                    }
                } catch (e: ReposException) {
                    e.printStackTrace()
                    return
                }
                // If no order exists for the table's orderId, the click also ends with no change
                // and no message.
                if (order == null) {
                    return
                }

                var checkIfMaster = false
                // Scans the full table list, not one category, for tables whose masterTableId is
                // the current table's id.
                val tableModelList = ((fragment.tableService as TableServiceImpl).getTableList() as ArrayList<TableModel>)
                for (tm in tableModelList) {
                    // The name check skips the current table itself. Each match is repointed to
                    // the target and saved, and checkIfMaster records that the current table was a
                    // master.
                    if (tm.tableName != currentTable.tableName && currentTable.tableId == tm.masterTableId) {
                        checkIfMaster = true
                        tm.masterTableId = targetTable.tableId
                        (fragment.tableService as TableServiceImpl).update(tm, Constants.DataOperationAction.LOCALDB.action)
                    }
                }

                //Change previous table's data and save
                currentTable.statusCode = Constants.MealTableStatusCode.EMPTY.code
                currentTable.orderId = -1.toLong()
                currentTable.masterTableId = 0.toLong()
                (fragment.tableService as TableServiceImpl).update(currentTable, Constants.DataOperationAction.LOCALDB.action)

                /* change order to point to the new table */
                /* change tables status and orderId of Transferred table */
                order!!.totalAmount = order.totalAmount / 100.0
                // Amounts are divided by 100 before the update, so a stored total of 2550 becomes
                // 25.5. Discount and tax are scaled the same way, but only when present.
                val discount = order.discount
                if (discount != null) {
                    discount.amount = discount.amount / 100.0
                    order.discount = discount
                }
                val tax = order.tax
                if (tax != null) {
                    tax.amount = tax.amount / 100.0
                    order.tax = tax
                }
                // The order is linked to whatever getMaxTableHistroyId returns for the target
                // table's id.
                order.tableHistoryId = (fragment.tableService as TableServiceImpl).getMaxTableHistroyId(targetTable.tableId)
                order.action = Constants.Action.UPDATE
                (fragment.orderService as OrderServiceImpl).update(order, Constants.DataOperationAction.LOCALDB.action)

                // When other tables were repointed to the target, the target becomes its own
                // master, so those tables reference a table that names itself.
                if (checkIfMaster) {
                    targetTable.masterTableId = targetTable.tableId
                }
                // orderId and statusCode were read before the old table was reset, so reading them
                // from currentTable now would give -1 and EMPTY.
                targetTable.orderId = orderId
                targetTable.statusCode = statusCode
                targetTable.tableordertype = currentTable.tableordertype
                targetTable.prevStatusCode = Constants.MealTableStatusCode.EMPTY.code
                (fragment.tableService as TableServiceImpl).update(targetTable, Constants.DataOperationAction.LOCALDB.action)

                // Replaces the content of frame_container with a fresh TableOrdersFragment, so the
                // table list is rebuilt after the move.
                val fm = fragment.requireActivity().supportFragmentManager
                val ft = fm.beginTransaction()
                ft.replace(R.id.frame_container, TableOrdersFragment())
                ft.commit()
            }

            // The !! requires dialogRef.element to be set before this button can be pressed; a
            // null element throws here.
            DialogInterface.BUTTON_NEGATIVE ->
                // No button clicked
                dialogRef.element!!.dismiss()
        }
    }
}
