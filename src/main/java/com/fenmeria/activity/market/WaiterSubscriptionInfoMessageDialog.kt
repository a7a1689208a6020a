/*
 * Builds and shows an alert with the given message. Its single OK button only dismisses the alert.
 */
package com.fenmeria.activity.market

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData

/**
 * Information about the waiter subscriptions with a single OK button. [type] is only logged.
 */
class WaiterSubscriptionInfoMessageDialog(
    private val fragment: Fragment?,
    private val context: Context,
    private val message: String,
    private val type: Int
) {
    fun openDialog() {
        // The host is chosen in this order: the fragment's activity, then the first waiter
        // observer if it is an Activity, then the context argument. Example: with a null fragment
        // and no observers, the passed context hosts the dialog.
        val host: Context = fragment?.activity ?: (AppData.mServiceWaiterObserver.firstOrNull() as? Activity) ?: context
        ServiceRePosPlayStoreSubscriptionWaiterAdapter.log.info("WaiterSubscriptionInfoMessageDialog -> $type")
        val builder = AlertDialog.Builder(host, R.style.AlertDialogTheme)
        val dialogView = android.view.LayoutInflater.from(host).inflate(R.layout.dialog_1button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = message
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        // The dialog is created before the listener is set, so the OK handler can dismiss this
        // dialog.
        val dialog = builder.create()
        btnOk.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
