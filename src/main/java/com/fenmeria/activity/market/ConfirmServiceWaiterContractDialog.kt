/*
 * Builds the contract dialog on the best activity context it can find and keeps OK disabled until
 * the checkbox is ticked. OK stores the flag, closes the dialog and starts the purchase; Cancel
 * only closes it. The flag is written before the purchase starts, so it stays stored even if the
 * purchase is not completed.
 */
package com.fenmeria.activity.market

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl

/**
 * The waiter service contract, shown before the first waiter subscription is bought. Accepting it
 * is stored as "waiterSubscriptionContractSigned" and the purchase of [billingProduct] starts.
 */
class ConfirmServiceWaiterContractDialog(
    private val fragment: Fragment?,
    private val context: Context,
    private val message: String,
    private val billingProduct: BillingProduct,
    private val settingsService: SettingsService
) {
    fun openDialog() {
        // A dialog needs an activity; the adapter may hold only the application context.
        val host: Context = fragment?.activity ?: (AppData.mServiceWaiterObserver.firstOrNull() as? Activity) ?: context
        val builder = AlertDialog.Builder(host, R.style.AlertDialogTheme)
        val dialogView = android.view.LayoutInflater.from(host).inflate(R.layout.dialog_service_contract, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = message
        val cbAccept = dialogView.findViewById<CheckBox>(R.id.cbAcceptContract)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        // The checkbox listener sets isEnabled to its checked state, so unticking it disables OK
        // again.
        btnConfirm.isEnabled = false
        cbAccept.setOnCheckedChangeListener { _, isChecked -> btnConfirm.isEnabled = isChecked }
        // Created before the button listeners, which need the dialog to dismiss it.
        val dialog = builder.create()
        btnConfirm.setOnClickListener {
            (settingsService as SettingsServiceImpl).insertOrUpdate("waiterSubscriptionContractSigned", "true")
            dialog.dismiss()
            // The purchase starts only after the dialog is dismissed.
            PlayStoreSubscriptionActions.startPurchasingProduct(billingProduct.productDetails.zzc)
        }
        // Cancel writes nothing, so the contract stays unsigned and no purchase begins.
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
