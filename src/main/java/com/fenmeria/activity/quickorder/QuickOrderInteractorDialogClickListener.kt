package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import com.android.billingclient.api.zzcv
import com.fenmeria.model.Constants

/**
 * Buttons of the "other options" dialog of the quick order screen. 2 discount, 3 put the order on
 * the stack, 4 guest count, 5 print on the cash printer, 6 print on the kitchen printer. Each
 * closes the dialog first.
 */
class QuickOrderInteractorDialogClickListener private constructor(
    private val presenter: zzcv,
    private val dialog: AlertDialog,
    private val classId: Int,
    @Suppress("UNUSED_PARAMETER") marker: Unit
) : View.OnClickListener {

    constructor(dialog: AlertDialog, presenter: zzcv, classId: Int) : this(presenter, dialog, classId, Unit)

    constructor(presenter: zzcv, dialog: AlertDialog, classId: Int) : this(presenter, dialog, classId, Unit)

    override fun onClick(view: View?) {
        dialog.dismiss()
        val fragment = presenter.zza as QuickOrderFragment
        when (classId) {
            2 -> fragment.btnDiscount.performClick()
            3 -> presenter.addOrdertoStack(fragment.getOrderData())
            4 -> {
                fragment.llGuestNumber.visibility = if (fragment.llGuestNumber.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    fragment.createTabletPaymentScreenTop()
                }
            }
            5 -> fragment.printManual(Constants.PrinterType.CASH.code)
            else -> fragment.printManual(Constants.PrinterType.KITCHEN.code)
        }
    }
}
