/*
 * Handles two buttons of the cash user settings screen, and classId chooses which one. Case 0
 * resets the printer order number to an adjustable counter that starts at 0. It saves that
 * locally, updates the preference summary and queues two cloud settings updates, then closes the
 * dialog. Any other classId opens a nested sale-tax entry dialog whose radio group writes into an
 * AtomicInteger that is also given to the OK handler.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.fenmeria.R
import com.fenmeria.activity.LoginActivityTextHelper
import com.fenmeria.activity.report.ReportFragmentExternalSyntheticLambda19
import com.fenmeria.cloud.AccountProfileActivityClickListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants

import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

class CashUserSettingsFragmentClickListener(private val fragment: CashUserSettingsFragment, private val dialog: AlertDialog, private val classId: Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (classId) {
            0 -> {
                // The in-memory value is set before the summary is built from it, so the summary
                // shows 0.
                AppData.printerOrderNumberInitialValue = 0L
                fragment.settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", 0L.toString())
                // Records the numbering state as adjustable alongside the reset start value.
                fragment.settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.ADJUSTABLE.description)
                val summaryBuilder = StringBuilder()
                LoginActivityTextHelper.appendText(summaryBuilder, "(", R.string.Order_Number_Type_Initial)
                // The summary ends with the current start value and ")", which gives "...0)" after
                // this reset.
                fragment.orderNumberTypeSelection.summary = summaryBuilder.append(AppData.printerOrderNumberInitialValue.toString()).append(")").toString()
                fragment.orderNumberTypeSelection.setValueIndex(1)
                // Each cloud operation row is inserted first, in WAITING state, so that its
                // returned id can be passed to the matching global-settings update and tie the
                // queued change to that row.
                val cloudOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code.toLong(),
                                Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                )
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberType.getName(), Constants.PrinterNumberState.ADJUSTABLE.description, cloudOperationId)
                val startValueOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberStartValue.code.toLong(),
                                Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                )
                // Sends the start value as the string "0", matching the local
                // PRINTER_ORDER_NUMBER_INITIAL_VALUE entry.
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberStartValue.getName(), 0L.toString(), startValueOperationId)
                // The dialog is closed only after both the local and the cloud writes have been
                // issued.
                dialog.dismiss()
            }
            else -> {
                val dialogBuilder = AlertDialog.Builder(fragment.activity, R.style.AlertDialogTheme)
                val dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.saletax_add, null)
                dialogBuilder.setView(dialogView)
                val cancelBtn = dialogView.findViewById<Button>(R.id.btnCancel)
                val okBtn = dialogView.findViewById<Button>(R.id.btnOk)
                val desc = dialogView.findViewById<EditText>(R.id.txtDesc)
                val rate = dialogView.findViewById<EditText>(R.id.txtRate)
                val radioGroup = dialogView.findViewById<RadioGroup>(R.id.radiotype)
                val rbtnAdded = dialogView.findViewById<RadioButton>(R.id.rbtnAdded)
                val rbtnInclude = dialogView.findViewById<RadioButton>(R.id.rbtnInclude)
                // saleTaxDialog is the new sale-tax dialog; the OK handler receives both it and the
                // outer dialog.
                val saleTaxDialog = dialogBuilder.create()
                // Starts as ADDED_TO_PRICE so that a type is set even if the user never touches
                // the radio group.
                val value = AtomicInteger()
                value.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                radioGroup.setOnCheckedChangeListener(CashUserSettingsFragmentCheckedChangeListener(value, 0))
                // Because value is shared by reference, changes the radio listener makes after
                // this line are visible through the same object given to the OK handler.
                okBtn.setOnClickListener(AccountProfileActivityClickListener(fragment, desc, rate, value, saleTaxDialog, dialog))
                // Only saleTaxDialog is passed to the cancel handler, together with the number 13;
                // the outer dialog is not.
                cancelBtn.setOnClickListener(ReportFragmentExternalSyntheticLambda19(saleTaxDialog, 13))
                saleTaxDialog.show()
            }
        }
    }
}
