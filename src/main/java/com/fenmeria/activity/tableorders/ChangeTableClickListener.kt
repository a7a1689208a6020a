/*
 * Handles a dialog button press on the table-change screen. The action depends on the kind fixed
 * at construction, not on which button was pressed. Kind 0 sends the hosting activity to quick
 * orders, but only for the three user activity types listed. Any other kind shows a toast when the
 * network is active and otherwise posts a ScaleDialogRunnable to the UI thread.
 */
package com.fenmeria.activity.tableorders

import android.content.DialogInterface
import android.widget.Toast
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleDialogRunnable

internal class ChangeTableClickListener (private val fragment: ChangeTableFragment, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The which argument is ignored, so every button of a dialog using this listener does the
        // same thing.
        when (kind) {
            0 -> {
                val activity = fragment.requireActivity()
                // Any other activity type matches no branch, and the click does nothing.
                when (activity) {
                    is CashierUserActivity -> activity.navigateToQuickOrders()
                    is ServiceUserActivity -> activity.navigateToQuickOrders()
                    is WaiterUserActivity -> activity.navigateToQuickOrders()
                }
            }
            else -> {
                if (Util.isNetworkActive(fragment.requireContext())) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.connection_restored), Toast.LENGTH_SHORT).show()
                } else {
                    fragment.requireActivity().runOnUiThread(ScaleDialogRunnable(fragment, 1))
                }
            }
        }
    }

}
