package com.fenmeria.activity.quickorder

import android.content.DialogInterface

/**
 * Cancel listener of the discount dialog: a dialog cancelled by an outside touch only logs it, the
 * discount stays as it was.
 */
class QuickOrderInteractorLambda32 : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        QuickOrderFragment.log.info("CashRegisterQuickOrder-> showDiscountDialog-> canceled")
    }
}
