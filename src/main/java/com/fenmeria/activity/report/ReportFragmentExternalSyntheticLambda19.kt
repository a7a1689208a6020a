/*
 * Each instance is a click listener for one dialog button, and the classId given at construction,
 * not the clicked view, selects what happens. Most ids, and any id outside 0 to 28, only dismiss
 * the stored dialog. Id 2 also clears the customer and address held in AppData. Ids 17 and 18 pass
 * the dialog and the clicked view to static handlers in KitchenPrinterPreferencesChildFragment.
 */
package com.fenmeria.activity.report

import android.app.AlertDialog
import android.view.View

import com.fenmeria.activity.settings.KitchenPrinterPreferencesChildFragment
import com.fenmeria.model.AppData

/**
 * Both values are fixed for the listener's lifetime, so one class can serve many buttons by taking
 * a different classId for each.
 */
class ReportFragmentExternalSyntheticLambda19(
    private val dialog: AlertDialog?,
    private val classId: Int
) : View.OnClickListener {


    /**
     * The view argument is read only by ids 17 and 18, and every other branch ignores it; each
     * dialog!! throws NullPointerException if the listener was built with a null dialog.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                dialog!!.dismiss()
            }
            1 -> {
                dialog!!.dismiss()
            }
            2 -> {
                // Closing the dialog also clears the selected customer
                dialog!!.dismiss()
                // Customer and address are reset together, so neither is left set without the
                // other.
                AppData.customer = null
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
                // Ids 8 to 10 are cancel buttons that only close their dialog (the cash printer
                // dialogs, and the menu image and menu delete dialogs).
                dialog!!.dismiss()
            }
            9 -> {
                dialog!!.dismiss()
            }
            10 -> {
                dialog!!.dismiss()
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
                // Ids 17 and 18 hand the dialog and view to the cancel handlers of the kitchen
                // printer's character code and table prints dialogs.
                KitchenPrinterPreferencesChildFragment.dismissCharCodeDialog(
                    dialog,
                    view
                )
            }
            18 -> {
                KitchenPrinterPreferencesChildFragment.dismissTableOrderPrintsDialog(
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
                // An unexpected classId, such as -1 or 29, still dismisses rather than leaving the
                // dialog open.
                dialog!!.dismiss()
            }
        }

    };

}
