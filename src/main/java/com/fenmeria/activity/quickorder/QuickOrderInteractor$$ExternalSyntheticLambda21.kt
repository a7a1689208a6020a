package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData

/**
 * Confirm buttons of two presenter dialogs. 0: clearing the order was confirmed, so the customer
 * and the cart are cleared. 1: the lending order was confirmed, so the order is stored as a
 * lending order.
 */
class `QuickOrderInteractor$$ExternalSyntheticLambda21`(
    private val dialog: AlertDialog,
    private val presenter: zzcv,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        val fragment = presenter.zza as QuickOrderFragment
        when (classId) {
            0 -> {
                fragment.cleanCustomerInfos()
                fragment.cleanOrder()
            }
            else -> {
                AppData.isLendingOrder = true
                val interactor = presenter.zzb as QuickOrderInteractor
                interactor.insertOrder(presenter, fragment.getOrderData(), fragment.requireActivity(), AppData.orderType)
            }
        }
    }
}
