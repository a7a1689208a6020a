/*
 * Reacts to selections in the meal detail activity's spinners: classId 0 serves the meal category
 * spinner and any other value serves the unit-type spinner. A category pick maps the chosen name
 * to an id through mealCategoryService and marks the spinner as active. A unit pick stores the
 * chosen entry in selectedUnitType. Two special entries, which match the AddNewUnit and
 * vtd_dialog_edit strings, open an add-unit or an edit-unit dialog instead. Those dialogs give
 * their button work to other click listeners, and each of those listeners is built with the same
 * dialog instance.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivityExternalSyntheticLambda45
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.UnitType
import com.fenmeria.util.ReviewRatingExternalSyntheticLambda5
import com.fenmeria.util.Util
import com.fenmeria.util.customerutil.CustomerPickerSelectedTextListener

class MealDetailActivitySpinnerListener(
    private val activity: MealDetailActivity,
    private val classId: Int
) : AdapterView.OnItemSelectedListener {
    public override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        val dialog: AlertDialog
        var list: List<UnitType>? = null

        when (classId) {
            0 -> {
                val logger = activity.log
                try {
                    logger.debug("Spinner.setOnClickListener:showDialog->spnMealCategory")
                    val mealCategoryService = activity.mealCategoryService
                    // position indexes categoryNameList directly, so the spinner items must keep that
                    // list's order.
                    val mealCategoryName = activity.categoryNameList[position]
                    // childMealCategoryId takes whatever id the service returns for the name. Any
                    // failure here, including a position past the end of categoryNameList, is
                    // caught, shown and logged, and the earlier id stays in place.
                    activity.childMealCategoryId = mealCategoryService.getId(mealCategoryName)
                    val spnMealCategory = activity.spnMealCategory
                    // Full opacity and the activated state are applied only after a successful
                    // lookup, and nothing here resets them on failure.
                    spnMealCategory.setAlpha(1.0f)
                    spnMealCategory.setActivated(true)
                } catch (th: Throwable) {
                    val message = Util.getErrorAndShowMsg(th, activity)
                    logger.error("spnMealCategory error. $message")
                }
            }

            else -> {
                // position indexes unitTypeList3, so that list must match the spinner's item order.
                val unitType = activity.unitTypeList3[position]
                // selectedUnitType holds the picked entry itself, and the dialogs below open only
                // when that entry equals one of two localized strings.
                activity.selectedUnitType = unitType
                val spnUnitType = activity.spnUnitType
                spnUnitType.setAlpha(1.0f)
                spnUnitType.setActivated(true)
                val logger = activity.log
                logger.debug("spnUnitType onItemSelected selectedUnitType ->" + activity.selectedUnitType)
                val spnunitType = activity.selectedUnitType
                // The comparison uses the current AddNewUnit text from LoginActivity's resources,
                // so the spinner entry must be built from that same resource for the add dialog to
                // open.
                if (spnunitType == LoginActivity.getStringResources().getString(R.string.AddNewUnit)) {
                    // The add-unit dialog inflates a one-field, two-button layout and uses a
                    // centred TextView as its title; the font call needs API 26, so older devices
                    // keep the default typeface.
                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val inflater: LayoutInflater = activity.layoutInflater
                    val dialogView: View = inflater.inflate(R.layout.dialog_1edittext_2button, null)
                    dialogBuilder.setView(dialogView)
                    val tv: TextView = TextView(activity)
                    tv.setText(LoginActivity.getStringResources().getString(R.string.AddUnit))
                    tv.setGravity(Gravity.CENTER)
                    tv.setTextSize(18f)
                    tv.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tv.setTypeface(
                        LoginActivity.getStringResources().getFont(R.font.gothambold), Typeface.BOLD
                    )
                    dialogBuilder.setCustomTitle(tv)
                    // The layout's txtMealCategory field is the text view handed to the confirm
                    // handler.
                    val editText: EditText = dialogView.findViewById(R.id.txtMealCategory)
                    val btnConfirm: Button = dialogView.findViewById(R.id.confirm_button)
                    val btnCancel: Button = dialogView.findViewById(R.id.cancel_button)
                    btnConfirm.setText(LoginActivity.getStringResources().getString(R.string.ok))
                    btnCancel.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                    // The dialog is created before the listeners are attached because each handler
                    // is built with this instance; the code 8 cancel handler uses it to dismiss.
                    dialog = dialogBuilder.create()
                    btnConfirm.setOnClickListener(
                        CashierUserActivityExternalSyntheticLambda45(
                            activity,
                            13,
                            editText,
                            dialog
                        )
                    )
                    btnCancel.setOnClickListener(MealDetailActivityExternalSyntheticLambda14(activity, dialog, 8))
                    dialog.show()
                } else if (activity.selectedUnitType == LoginActivity.getStringResources().getString(R.string.vtd_dialog_edit)) {
                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val inflater: LayoutInflater = activity.layoutInflater
                    val dialogView: View = inflater.inflate(R.layout.dialog_updateunittype, null)
                    dialogBuilder.setView(dialogView)
                    val tv: TextView = TextView(activity)
                    tv.setText(LoginActivity.getStringResources().getString(R.string.EditUnit1))
                    tv.setGravity(Gravity.CENTER)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tv.setTypeface(
                        LoginActivity.getStringResources().getFont(R.font.gothambold), Typeface.BOLD
                    )
                    tv.setTextSize(18f)
                    tv.setTypeface(null, Typeface.BOLD)
                    dialogBuilder.setCustomTitle(tv)
                    val btnUpdateUnit: Button = dialogView.findViewById(R.id.btnUpdatea)
                    val btnDeleteUnit: Button = dialogView.findViewById(R.id.btnDeletea)
                    val btnCancelUnit: Button = dialogView.findViewById(R.id.btnCancela)
                    // unitTypeNames is filled from a fresh service query rather than from
                    // unitTypeList3, and it backs both the edit spinner's adapter and its text
                    // listener.
                    val unitTypeNames: MutableList<String> = ArrayList()
                    val spUpdUnit: Spinner = dialogView.findViewById(R.id.spn_update_unit)
                    try {
                        val unitTypeService = activity.unitTypeService
                        list = unitTypeService.getunitTypeList()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        val message = Util.getErrorAndShowMsg(e, activity)
                        logger.error("spnUnitType error. $message")
                        return
                    }
                    // This loop runs only after the load above has succeeded; a caught failure
                    // returns before reaching it.
                    for (type in list!!) {
                        unitTypeNames.add(type.unitName)
                    }
                    val Edt_Update_Unit: EditText = dialogView.findViewById(R.id.edit_update_unit)
                    // ArrayAdapter keeps this list object, so the edit spinner shows the names in
                    // the order the service returned them.
                    val unitAdapter: ArrayAdapter<String> =
                        ArrayAdapter(activity, R.layout.spinner_dd_etxt_phone, unitTypeNames)
                    unitAdapter.setDropDownViewResource(R.layout.spinnner_text_phone)
                    spUpdUnit.setAdapter(unitAdapter)
                    btnDeleteUnit.setText(LoginActivity.getStringResources().getString(R.string.delete))
                    btnCancelUnit.setText(LoginActivity.getStringResources().getString(R.string.cancel))
                    btnUpdateUnit.setText(LoginActivity.getStringResources().getString(R.string.update))
                    dialog = dialogBuilder.create()
                    // Picking a unit in the edit dialog is handled by
                    // CustomerPickerSelectedTextListener, which gets the edit field, the same name
                    // list and code 2.
                    spUpdUnit.setOnItemSelectedListener(
                        CustomerPickerSelectedTextListener(
                            Edt_Update_Unit,
                            unitTypeNames,
                            2
                        )
                    )
                    // Delete gets code 14 with the dialog's unit spinner, while update gets code 4
                    // with both the edit field and that spinner; both also receive the dialog.
                    btnDeleteUnit.setOnClickListener(
                        CashierUserActivityExternalSyntheticLambda45(
                            activity,
                            14,
                            spUpdUnit,
                            dialog
                        )
                    )
                    btnUpdateUnit.setOnClickListener(
                        ReviewRatingExternalSyntheticLambda5(
                            activity,
                            Edt_Update_Unit,
                            spUpdUnit,
                            dialog,
                            4
                        )
                    )
                    // Cancel passes code 9, which MealDetailActivityExternalSyntheticLambda14
                    // handles in its fallback branch by selecting the main unit spinner's first
                    // entry and closing this dialog.
                    btnCancelUnit.setOnClickListener(MealDetailActivityExternalSyntheticLambda14(activity, dialog, 9))
                    dialog.show()
                }
            }
        }
    }

    /**
     * Clearing the selection leaves selectedUnitType, childMealCategoryId and both spinners'
     * appearance unchanged.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }
}
