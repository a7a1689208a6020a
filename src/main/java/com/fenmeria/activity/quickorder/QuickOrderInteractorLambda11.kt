package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.zzcv
import com.fenmeria.model.Constants

/**
 * Confirm buttons of the payment checks. 0: the partial payment goes ahead although the card
 * amount is above the part paid. 1: the order is completed although the change is above the
 * amount due. 2: the order is completed although the card amount is above the amount due.
 */
class QuickOrderInteractorLambda11(
    private val interactor: QuickOrderInteractor,
    private val dialog: AlertDialog,
    private val data: OrderData,
    private val presenter: zzcv,
    private val activity: FragmentActivity,
    private val orderType: Int,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        when (classId) {
            0 -> interactor.doPartialPayment(presenter, data, activity, orderType)
            else -> {
                if (data.action == Constants.OrderActionType.UPDATE.code) {
                    interactor.updateOrder(presenter, data, activity, orderType)
                } else if (data.action == Constants.OrderActionType.QUICK_ORDER.code) {
                    interactor.insertOrder(presenter, data, activity, orderType)
                }
            }
        }
    }
}
