/*
 * Handles a button press on a merge-table dialog, and the classId given at construction decides
 * what it does. With classId 0 it sends the hosting activity back to its quick orders view. Any
 * other value checks the network again: if it is up, a toast is shown, and if not, a scaled dialog
 * is built on the UI thread.
 */
package com.fenmeria.activity.tableorders

import android.app.Dialog
import android.content.DialogInterface
import android.widget.Toast
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleDialogUtil

class MergeTableDialogClickListener(private val fragment: MergeTableFragment?, private val classId: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (classId) {
            0 -> {
                // The fragment is force-unwrapped here, so a null fragment throws. An activity
                // that is none of the three types falls through the when, and nothing happens.
                val requestedActivity = fragment!!.requireActivity()
                when (requestedActivity) {
                    is CashierUserActivity -> requestedActivity.navigateToQuickOrders()
                    is ServiceUserActivity -> requestedActivity.navigateToQuickOrders()
                    is WaiterUserActivity -> requestedActivity.navigateToQuickOrders()
                }
            }
            else -> {
                if (Util.isNetworkActive(this.fragment!!.requireContext())) {
                    Toast.makeText(this.fragment.requireContext(), this.fragment.getString(R.string.connection_restored), Toast.LENGTH_SHORT).show()
                } else {
                    this.fragment.requireActivity().runOnUiThread {
                        ScaleDialogUtil.createDialogNoToolbar(Dialog(this.fragment.requireContext()))
                    }
                }
            }
        }
    }
}
