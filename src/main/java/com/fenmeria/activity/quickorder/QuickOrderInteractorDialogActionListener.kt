/*
 * Runs one of two actions from the other options dialog and closes that dialog before acting. The
 * case is fixed by which public constructor the caller uses. The two constructors differ only in
 * the order of the activity and dialog parameters.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.zzcv

/**
 * Two more buttons of the "other options" dialog: 0 adds external money, 1 picks the sale tax.
 */
class QuickOrderInteractorDialogActionListener private constructor(
    private val interactor: QuickOrderInteractor,
    private val activity: FragmentActivity,
    private val presenter: zzcv,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {

    /**
     * Activity second and dialog last picks case 0, external money.
     */
    constructor(interactor: QuickOrderInteractor, activity: FragmentActivity, presenter: zzcv, dialog: AlertDialog) :
        this(interactor, activity, presenter, dialog, 0)

    /**
     * Dialog second and activity last picks case 1, the sale tax.
     */
    constructor(interactor: QuickOrderInteractor, dialog: AlertDialog, presenter: zzcv, activity: FragmentActivity) :
        this(interactor, activity, presenter, dialog, 1)

    override fun onClick(view: View?) {
        dialog.dismiss()
        // Any classId other than 0 selects the sale tax. That branch casts presenter.zza to
        // QuickOrderFragment, which throws ClassCastException for another type.
        when (classId) {
            0 -> interactor.addExternalMoney(activity, presenter)
            else -> interactor.selectSaleTax(presenter.zza as QuickOrderFragment)
        }
    }
}
