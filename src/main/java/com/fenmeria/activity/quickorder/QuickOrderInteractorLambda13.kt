package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData
import com.fenmeria.model.Order

/**
 * Row click of the stacked orders list: the chosen order leaves the stack and its items are put
 * back into the cart.
 */
class QuickOrderInteractorLambda13(
    private val stackOrders: HashMap<Int, Order>,
    private val presenter: zzcv,
    private val classId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        QuickOrderFragment.log.info("stack order selected ({})", classId)
        dialog.dismiss()
        val order = stackOrders[which] ?: return
        AppData.orderStack.remove(order)
        presenter.createOrderCartItemListFromOrder(order)
        val fragment = presenter.zza as QuickOrderFragment
        QuickOrderInteractor.getTotalPrice()
        fragment.refreshSummaryAdapter()
        fragment.refreshOrderInfo()
        fragment.setstackMenu()
    }
}
