/*
 * Handles the OK and reset buttons of the discount dialog; the case, 0 or 1, comes from which
 * public constructor is used. OK parses the amount and percentage fields and rejects values
 * outside the limits with an alert. Otherwise it writes the discount into AppData, tells the
 * presenter and closes the dialog. Reset opens a second confirmation dialog. Its confirm button
 * hands both dialogs and the three fields to CreateAccountActivityClickListener case 3, while its
 * cancel button only closes the confirmation.
 */
package com.fenmeria.activity.quickorder

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.zzcv
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.CreateAccountActivityClickListener
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil

/**
 * Buttons of the discount dialog. 0 (OK) applies the typed discount when it stays within the
 * cashier's discount limit; 1 (reset) asks for confirmation and then clears it
 * (CreateAccountActivityClickListener case 3).
 */
class QuickOrderInteractorLambda31 private constructor(
    private val interactor: QuickOrderInteractor,
    private val activity: Activity,
    private val txtDiscountPercentage: EditText,
    private val txtDiscountAmount: EditText,
    private val txtDiscountReference: EditText,
    private val presenter: zzcv,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {

    /**
     * Builds case 0. The three EditText arguments come in the order percentage, reference, amount.
     * They share one type, so swapped arguments still compile and read the wrong field.
     */
    constructor(interactor: QuickOrderInteractor, txtDiscountPercentage: EditText, txtDiscountReference: EditText,
                txtDiscountAmount: EditText, dialog: AlertDialog, activity: Activity, presenter: zzcv) :
        this(interactor, activity, txtDiscountPercentage, txtDiscountAmount, txtDiscountReference, presenter, dialog, 0)

    /**
     * Builds case 1. After the activity, it takes the fields in the order percentage, amount,
     * reference, which differs from the other constructor.
     */
    constructor(interactor: QuickOrderInteractor, activity: Activity, txtDiscountPercentage: EditText,
                txtDiscountAmount: EditText, txtDiscountReference: EditText, presenter: zzcv, dialog: AlertDialog) :
        this(interactor, activity, txtDiscountPercentage, txtDiscountAmount, txtDiscountReference, presenter, dialog, 1)

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                interactor.log.info("CashRegisterQuickOrder-> showDiscountDialog-> btnOk.setOnClickListener")
                // A comma decimal is turned into a point before parsing, so "12,5" reads as 12.5.
                // Empty or non-numeric text becomes 0.0, and the check below rejects an amount of
                // 0.0.
                val amount = txtDiscountAmount.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
                val percentage = txtDiscountPercentage.text.toString().replace(",", ".").toDoubleOrNull() ?: 0.0
                // The discount may not pass the price nor the cashier's maximum percentage.
                if (amount <= 0.0 || amount > AppData.price || percentage > AppData.cashRegisterDiscountLevel) {
                    // Example: with a price of 50 and a discount level of 10, an amount of 60 or a
                    // percentage of 12.5 ends here. The discount dialog stays open with the typed
                    // values.
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.ErrorDiscount))
                    return
                }
                // All three AppData discount fields are set before presenter.onSuccessSetDiscount
                // is called, and the dialog closes only after that call.
                AppData.discountAmount = amount
                AppData.discountPerc = percentage
                AppData.discountRef = txtDiscountReference.text.toString()
                presenter.onSuccessSetDiscount()
                dialog.dismiss()
            }
            else -> {
                // The confirmation dialog is built from the two-button layout while the discount
                // dialog stays open beneath it.
                val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val dialogView = activity.layoutInflater.inflate(R.layout.dialog_2button, null)
                builder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
                val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
                txtMessage.text = LoginActivity.getStringResources().getString(R.string.orderDetailDiscountRemoved)
                btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
                btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
                val confirmDialog = builder.create()
                // Confirm receives the three fields, the discount dialog and the confirmation
                // dialog, so case 3 can reach all of them.
                btnConfirm.setOnClickListener(CreateAccountActivityClickListener(interactor, txtDiscountPercentage, txtDiscountAmount,
                    txtDiscountReference, activity, presenter, dialog, confirmDialog, 3))
                // Cancel dismisses only the confirmation, so the discount dialog and its typed
                // values stay as they were.
                btnCancel.setOnClickListener { confirmDialog.dismiss() }
                confirmDialog.show()
            }
        }
    }
}
