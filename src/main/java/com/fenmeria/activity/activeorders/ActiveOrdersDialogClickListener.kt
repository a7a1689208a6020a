package com.fenmeria.activity.activeorders

import android.app.AlertDialog
import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.OrderServiceImpl
import java.util.Date

/**
 * Buttons of the active-orders dialogs. classId 1 to 4 pick the sorting column (time, state,
 * amount, order number; a second click on the same column flips the direction). classId 6 and 7
 * confirm cancelling the shown order (6 from the regular flavors, 7 from the waiter flavor).
 */
class ActiveOrdersDialogClickListener(private val fragment: ActiveOrdersFragment, private val dialog: AlertDialog, private val classId: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            1 -> sortBy(Constants.SortingType.TIME_INC, Constants.SortingType.TIME_DEC)
            2 -> sortBy(Constants.SortingType.ORDERSTATE_INC, Constants.SortingType.ORDERSTATE_DEC)
            3 -> sortBy(Constants.SortingType.AMOUNT_INC, Constants.SortingType.AMOUNT_DEC)
            4 -> sortBy(Constants.SortingType.ORDERNO_INC, Constants.SortingType.ORDERNO_DEC)
            else -> {
                ActiveOrdersFragment.log.info("> cancel order confirmed ({})", classId)
                dialog.dismiss()
                val orderService = fragment.orderService as OrderServiceImpl
                val order = orderService.getOrder(fragment.orderId)
                order.completed = Date(System.currentTimeMillis())
                order.orderState = Constants.OrderState.DELETED.code
                orderService.delete(order, Constants.DataOperationAction.LOCALDB.action)
                // The presenter gives the stock back for the order kept in orderForDeletion and
                // refreshes the lists.
                fragment.orderForDeletion = order
                fragment.activeOrdersPresenter.createOrderCartItemListFromOrder(order, "DeleteOrder")
                fragment.clearScreen()
            }
        }
    }

    private fun sortBy(increasing: Constants.SortingType, decreasing: Constants.SortingType) {
        AppData.sortingType = if (AppData.sortingType == increasing.code) decreasing.code else increasing.code
        dialog.dismiss()
        fragment.adapter.notifyDataSetChanged()
    }
}
