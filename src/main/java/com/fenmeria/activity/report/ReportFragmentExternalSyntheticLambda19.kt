package com.fenmeria.activity.report

import android.app.AlertDialog
import android.view.View

import com.fenmeria.activity.settings.CashPrinterPreferencesChildFragment
import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.model.AppData

/**
 * One click listener shared by many dialogs; classId picks the action. Most ids, and any id not
 * listed, only dismiss the dialog.
 */
class ReportFragmentExternalSyntheticLambda19(
    private val dialog: AlertDialog?,
    private val classId: Int
) : View.OnClickListener {


    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // Each dismissing branch needs a non-null dialog; a null dialog throws
                // NullPointerException on click.
                dialog!!.dismiss()
            }
            1 -> {
                dialog!!.dismiss()
            }
            2 -> {
                // Closing the dialog also clears the selected customer
                dialog!!.dismiss()
                AppData.customer = null
                // The address is cleared together with the customer, so no address stays selected
                // without one.
                AppData.customerAddress = null
            }
            3 -> {
                dialog!!.dismiss()
            }
            4 -> {
                dialog!!.dismiss()
            }
            5 -> {
                dialog!!.dismiss()
            }
            6 -> {
                dialog!!.dismiss()
            }
            7 -> {
                dialog!!.dismiss()
            }
            8 -> {
                // Ids 8 to 10 pass the dialog and clicked view to
                // CashPrinterPreferencesChildFragment; this branch does not dismiss. The dialog is
                // passed without a null check.
                CashPrinterPreferencesChildFragment.`$r8$lambda$LxiHYa0GLaupIPjHvAinJvjA9bU`(
                    dialog,
                    view
                )
            }
            9 -> {
                CashPrinterPreferencesChildFragment.`$r8$lambda$WyPYyhXvtr0T0h6m8AVv1qVMCKY`(
                    dialog,
                    view
                )
            }
            10 -> {
                CashPrinterPreferencesChildFragment.`$r8$lambda$GuQqCWaAKpa9Bm_Tg68yP3gJXCQ`(
                    dialog,
                    view
                )
            }
            11 -> {
                dialog!!.dismiss()
            }
            12 -> {
                dialog!!.dismiss()
            }
            13 -> {
                dialog!!.dismiss()
            }
            14 -> {
                dialog!!.dismiss()
            }
            15 -> {
                dialog!!.dismiss()
            }
            16 -> {
                dialog!!.dismiss()
            }
            17 -> {
                // Ids 17 and 18 hand the dialog and view to KitchenPrinterPreferencesChildFragment
                // in the same way.
                KitchenPrinterPreferencesChildFragment.`$r8$lambda$osKaabW89UyhnTKZ5x_nNY24Cvo`(
                    dialog,
                    view
                )
            }
            18 -> {
                KitchenPrinterPreferencesChildFragment.`$r8$lambda$n4Pi3K_fy6jyHhEoHZ8D16XqFNM`(
                    dialog,
                    view
                )
            }
            19 -> {
                dialog!!.dismiss()
            }
            20 -> {
                dialog!!.dismiss()
            }
            21 -> {
                dialog!!.dismiss()
            }
            22 -> {
                dialog!!.dismiss()
            }
            23 -> {
                dialog!!.dismiss()
            }
            24 -> {
                dialog!!.dismiss()
            }
            25 -> {
                dialog!!.dismiss()
            }
            26 -> {
                dialog!!.dismiss()
            }
            27 -> {
                dialog!!.dismiss()
            }
            28 -> {
                dialog!!.dismiss()
            }
            else -> {
                // An id outside 0 to 28 is not an error; it is treated like the plain dismiss
                // cases.
                dialog!!.dismiss()
            }
        }

    };

}
