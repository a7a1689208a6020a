package com.fenmeria.util

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.MealDetailActivity
import com.fenmeria.model.Constants

/**
 * The update button of the edit-unit dialog of the meal screen (class id 4): renames the unit
 * picked in the spinner to the typed name, refreshes the unit list of the meal form, selects the
 * renamed unit there and closes the dialog. An empty name only marks the field.
 */
class ReviewRatingExternalSyntheticLambda5(
    private val activity: MealDetailActivity,
    private val editText: EditText,
    private val spinner: Spinner,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val newName = editText.text.toString().trim()
        if (newName == "") {
            editText.error = LoginActivity.getStringResources().getString(R.string.EditUnit1)
            return
        }
        val oldName = spinner.selectedItem as String?
        if (oldName != null) {
            activity.unitTypeService.update(oldName, newName, Constants.DataOperationAction.LOCALDB.action)
        }
        activity.unitTypeList3.clear()
        for (unitType in activity.unitTypeService.getunitTypeList()) {
            activity.unitTypeList3.add(unitType.unitName)
        }
        activity.unitTypeList3.add(LoginActivity.getStringResources().getString(R.string.AddNewUnit))
        activity.adpUnitType?.notifyDataSetChanged()
        activity.spnUnitType.setSelection(activity.unitTypeList3.indexOf(newName).coerceAtLeast(0))
        dialog.dismiss()
    }
}
