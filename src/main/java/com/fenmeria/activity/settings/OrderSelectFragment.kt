/*
 * Lists the editable payment types and lets the user rename one through a dialog that the settings
 * item listener also opens. onCreateView fills two parallel lists from the settings service, the
 * Payment_Type objects and their names. The adapter shows the names, and a tap passes the object
 * at the same position to showEditPaymentTypeDialog, whose save callback reloads both lists.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Lists the editable payment types; tapping one opens a dialog that renames it. The settings
 * screen opens it with AppData.isComingFromPaymenTypesEdit set, which is cleared when it closes.
 */
class OrderSelectFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OrderSelectFragment::class.java)

        /**
         * Rename dialog for one payment type. An empty name or the name of another type is
         * refused; a saved name is written to the local database and [onSaved] runs.
         */
        fun showEditPaymentTypeDialog(activity: FragmentActivity, settingsService: SettingsServiceImpl, paymentType: Payment_Type, onSaved: () -> Unit) {
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_1edittext_2button, null)
            builder.setView(dialogView)
            val txtName = dialogView.findViewById<EditText>(R.id.txtMealCategory)
            val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
            val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
            btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
            txtName.setText(paymentType.name)
            val dialog = builder.create()
            // These buttons belong to the inflated layout, not the builder, so a refused name
            // leaves the dialog open with the error shown.
            btnConfirm.setOnClickListener {
                val newName = txtName.text.toString().trim()
                if (newName.isEmpty()) {
                    txtName.error = LoginActivity.getStringResources().getString(R.string.paymenttypesedit)
                    return@setOnClickListener
                }
                // Checks against every type, not just the editable ones, and skips the edited
                // type's own id. Saving "Cash" unchanged on type 3 passes, but taking a name held
                // by type 5 is refused.
                for (other in settingsService.paymentTypeListAll) {
                    // Only the new name is trimmed, and the match is exact and case-sensitive.
                    if (other.id != paymentType.id && other.name == newName) {
                        txtName.error = LoginActivity.getStringResources().getString(R.string.paymenttypesedit)
                        return@setOnClickListener
                    }
                }
                log.info("payment type " + paymentType.id + " renamed to " + newName)
                // The same object sits in the fragment's list, so it already holds the new name
                // before the update writes it.
                paymentType.name = newName
                settingsService.updatePaymentType(paymentType, Constants.DataOperationAction.LOCALDB.action)
                dialog.dismiss()
                // Runs after dismiss. From this fragment it reloads the list; from the settings
                // screen it refreshes the payment process.
                onSaved()
            }
            btnCancel.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("OrderSelectFragment-> onCreateView")
        val settingsService = AppData.mainApplication.component.settingsService as SettingsServiceImpl
        val rootView = inflater.inflate(R.layout.fragment_order_select, container, false)
        val listView = rootView.findViewById<ListView>(R.id.lvPaymentTypes)
        // The adapter keeps a reference to names, so reload must refill these same lists rather
        // than replace them.
        val paymentTypes = ArrayList<Payment_Type>()
        val names = ArrayList<String>()
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        listView.adapter = adapter
        // Clears both lists and refills them in one loop, keeping each name at its object's
        // position.
        fun reload() {
            paymentTypes.clear()
            names.clear()
            for (paymentType in settingsService.paymentTypeListEditable) {
                paymentTypes.add(paymentType)
                names.add(paymentType.name)
            }
            adapter.notifyDataSetChanged()
        }
        reload()
        // position indexes paymentTypes because reload fills it in step with names.
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            showEditPaymentTypeDialog(requireActivity(), settingsService, paymentTypes[position]) { reload() }
        }
        return rootView
    }

    override fun onDestroy() {
        // Cleared however the fragment closes, so the settings screen no longer treats itself as
        // returning from this editor.
        AppData.isComingFromPaymenTypesEdit = false
        super.onDestroy()
    }
}
