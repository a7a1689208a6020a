package com.fenmeria.activity.activeorders

import android.content.DialogInterface

/**
 * Printer choice of the active-orders print button. classId 0: entry 0 of printerList is the
 * cashier printer and entry 1 the kitchen printer; the shown order is printed on the chosen one.
 */
class PrinterSelectionListener(private val fragment: ActiveOrdersFragment, private val printerList: Array<String>, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                ActiveOrdersFragment.log.info("> printer selected: " + printerList[which])
                dialog.dismiss()
                val printAction = if (which == 0) "PrintCash" else "PrintKitchen"
                fragment.activeOrdersPresenter.createOrderCartItemListFromOrder(fragment.orderForDeletion!!, printAction)
            }
        }
    }
}
