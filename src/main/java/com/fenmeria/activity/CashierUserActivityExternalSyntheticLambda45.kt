/*
 * Handles the buttons of several dialogs and one kitchen checkbox in a single
 * View.OnClickListener, with onClick choosing the handler by classId. Each handler casts target,
 * first and second to the types it expects, so a wrong pairing fails with a ClassCastException
 * only at click time. The two unit type handlers share reloadUnitTypes, which rebuilds the
 * MealDetailActivity spinner list after the store changes. Handlers that touch the store write
 * first and refresh the views afterwards, and the order number handler also queues cloud
 * operations.
 */
package com.fenmeria.activity

import android.app.AlertDialog
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.fenmeria.R
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.kitchen.KitchenOrderDetailAdapter
import com.fenmeria.activity.kitchen.KitchenOrdersAdapter
import com.fenmeria.activity.mealmanagement.MealDetailActivity
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Order
import com.fenmeria.model.UnitType
import java.util.Date

/**
 * Click listener selected by classId; target, first and second carry that handler's objects.
 * 10 goes back from the reservation table choice to the customer choice, 11 marks a kitchen item
 * ready or not ready, 13 adds a unit type, 14 deletes one, 29 stores the initial order number.
 */
open class CashierUserActivityExternalSyntheticLambda45 : View.OnClickListener {

    /**
     * Each case in onClick casts these to its own types; a classId other than 10, 11, 13, 14 or 29
     * makes the click do nothing, as the when has no else branch.
     */
    private val target: Any?
    private val classId: Int
    private val first: Any?
    private val second: Any?

    constructor(target: Any?, classId: Int, first: Any?, second: Any?) {
        this.target = target
        this.classId = classId
        this.first = first
        this.second = second
    }

    /**
     * Sets the same fields as the first constructor; only the position of classId in the parameter
     * list differs.
     */
    constructor(target: Any?, first: Any?, second: Any?, classId: Int) {
        this.target = target
        this.classId = classId
        this.first = first
        this.second = second
    }

    override fun onClick(view: View?) {
        when (classId) {
            10 -> {
                // Back from the table choice of a reservation: the choice closes and the customer
                // choice for the same date opens again.
                val fragment = target as TableRezervationFragment
                val dialog = first as AlertDialog
                val date = second as Date?
                LoginActivity.log.info("TableRezervationFragment -> table selection closed, date $date, " + fragment.isAdded)
                dialog.dismiss()
                // With a null date the dialog only closes and no customer choice opens.
                if (date != null) fragment.selectCustomer(date)
            }

            11 -> {
                val adapter = target as KitchenOrderDetailAdapter
                val holder = first as KitchenOrderDetailAdapter.Holder
                val orderItem = second as Order.OrderItem
                // A ticked item is ready in full, an unticked one not at all.
                val readyQuantity = if (holder.cbx.isChecked) orderItem.quantity else 0
                // The item the holder shows takes the new quantity as well as the stored copy
                // updated below.
                orderItem.readyQuantity = readyQuantity
                if (holder.cbx.isChecked) {
                    holder.tvMealName.paintFlags = holder.tvMealName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    holder.tvMealName.paintFlags = holder.tvMealName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                // The order and its items are read fresh from the store; only the item with the
                // same orderItemId takes the new quantity, and the others keep their stored
                // values.
                val order = adapter.orderService.getOrder(orderItem.orderId)
                val orderItems = adapter.orderService.getOrderItemListByOrderId(orderItem.orderId)
                for (item in orderItems) {
                    if (item.orderItemId == orderItem.orderItemId) {
                        item.readyQuantity = readyQuantity
                    }
                }
                order.orderItemList = orderItems
                // getOrder reads the amounts in hundredths; saveOrder writes them multiplied by 100.
                order.totalAmount = order.totalAmount / 100.0
                order.discount?.let { it.amount = it.amount / 100.0 }
                order.tax?.let { it.amount = it.amount / 100.0 }
                adapter.orderService.saveOrder(order, null)
                adapter.notifyDataSetChanged()
                // Runs after saveOrder, so the observers read the ready quantities already stored.
                KitchenOrdersAdapter.notifyObservers()
            }

            13 -> {
                val activity = target as MealDetailActivity
                val editText = first as EditText
                val dialog = second as AlertDialog
                val unitName = editText.text.toString().trim()
                // The text is trimmed, so a name of only spaces counts as empty and the dialog
                // stays open with the field error.
                if (unitName == "") {
                    editText.error = LoginActivity.getStringResources().getString(R.string.AddUnit)
                    return
                }
                val unitType = UnitType()
                unitType.unitName = unitName
                activity.unitTypeService.insert(unitType, Constants.DataOperationAction.LOCALDB.action)
                reloadUnitTypes(activity)
                // indexOf returns -1 when the name is missing from the reloaded list, and
                // coerceAtLeast(0) then selects the first entry.
                activity.spnUnitType.setSelection(activity.unitTypeList3.indexOf(unitName).coerceAtLeast(0))
                dialog.dismiss()
            }

            14 -> {
                val activity = target as MealDetailActivity
                val spinner = first as Spinner
                val dialog = second as AlertDialog
                val unitName = spinner.selectedItem as String?
                for (unitType in activity.unitTypeService.getunitTypeList()) {
                    if (unitType.unitName == unitName) {
                        activity.unitTypeService.delete(unitType.id, Constants.DataOperationAction.LOCALDB.action)
                        break
                    }
                }
                reloadUnitTypes(activity)
                // After the delete the spinner returns to its first entry.
                activity.spnUnitType.setSelection(0)
                dialog.dismiss()
            }

            29 -> {
                val fragment = target as CashUserSettingsFragment
                val editText = first as EditText
                val dialog = second as AlertDialog
                // toLongOrNull returns null for empty or non-numeric text such as "12a" and for
                // values beyond the Long range; the dialog then stays open with the field error.
                val initialValue = editText.text.toString().trim().toLongOrNull()
                if (initialValue == null) {
                    editText.error = LoginActivity.getStringResources().getString(R.string.order_number_init_value_header)
                    return
                }
                // Numbering restarts at the typed value and is marked adjustable, locally and in
                // the cloud settings.
                AppData.printerOrderNumberInitialValue = initialValue
                fragment.settingsService.insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", initialValue.toString())
                fragment.settingsService.insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description, Constants.PrinterNumberState.ADJUSTABLE.description)
                val summaryBuilder = StringBuilder()
                LoginActivityTextHelper.appendText(summaryBuilder, "(", R.string.Order_Number_Type_Initial)
                fragment.orderNumberTypeSelection.summary = summaryBuilder.append(initialValue.toString()).append(")").toString()
                fragment.orderNumberTypeSelection.setValueIndex(1)
                // Each cloud operation is inserted before its settings write so that the returned
                // id links the two; the type and the start value get separate waiting UPDATE
                // operations.
                val cloudOperationId = fragment.cloudOperationService.insert(
                    CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberType.code.toLong(),
                        Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                )
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberType.getName(), Constants.PrinterNumberState.ADJUSTABLE.description, cloudOperationId)
                val startValueOperationId = fragment.cloudOperationService.insert(
                    CloudOperation(-1, Constants.TableName.SETTINGS.description, Constants.GlobalSettings.orderNumberStartValue.code.toLong(),
                        Constants.CloudOperationType.UPDATE.code, Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()), System.currentTimeMillis())
                )
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.orderNumberStartValue.getName(), initialValue.toString(), startValueOperationId)
                // Closes only after every write above; an exception in them leaves the dialog
                // open.
                dialog.dismiss()
            }
        }
    }

    /**
     * Refills the unit spinner from the store, with the AddNewUnit label last as on screen start.
     */
    private fun reloadUnitTypes(activity: MealDetailActivity) {
        // The list is cleared and refilled in place, so an adapter built on it shows the new
        // entries after notifyDataSetChanged; with a null adpUnitType only the list changes.
        activity.unitTypeList3.clear()
        for (unitType in activity.unitTypeService.getunitTypeList()) {
            activity.unitTypeList3.add(unitType.unitName)
        }
        activity.unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.AddNewUnit))
        activity.adpUnitType?.notifyDataSetChanged()
    }
}
