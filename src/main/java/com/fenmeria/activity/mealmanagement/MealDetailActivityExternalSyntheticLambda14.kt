/*
 * Handles clicks on buttons in the meal detail activity's dialogs, choosing what to do by the
 * classId given at construction. Codes 0 to 6 drive the image steps (crop, camera, document
 * picker), 7 deletes the meal being edited along with its properties, and 8 and any other code put
 * the unit-type spinner back to its first entry. Every branch closes the dialog it was built with,
 * except a failed delete, which leaves it open. The second constructor takes the dialog first and
 * only reorders the arguments.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.hardware.Camera
import android.view.View
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

class MealDetailActivityExternalSyntheticLambda14(
    private val activity: MealDetailActivity,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {

    constructor(dialog: AlertDialog, activity: MealDetailActivity, classId: Int) : this(activity, dialog, classId)

    public override fun onClick(view: View?) {
        when (classId) {
            // Both URIs must already be set on the activity; if either is null, the !! throws
            // before the crop screen opens or the dialog closes.
            0 -> {
                val mSourceUri = activity.mSourceUri!!
                val mDestinationUri = activity.mDestinationUri!!
                activity.openCropActivity(mSourceUri, mDestinationUri)
                dialog.dismiss()
            }

            1 -> {
                // With zero cameras the user gets an alert instead of the camera, and the dialog
                // is dismissed in both cases; codes 3 and 5 behave the same way.
                if (Camera.getNumberOfCameras() > 0) {
                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            2 -> {
                // Here the dialog closes before the document picker starts, whereas the camera
                // branches dismiss it afterwards.
                dialog.dismiss()
                activity.openImagesDocument()
            }

            3 -> {
                if (Camera.getNumberOfCameras() > 0) {
                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            4 -> {
                dialog.dismiss()
                activity.openImagesDocument()
            }

            5 -> {
                if (Camera.getNumberOfCameras() > 0) {
                    activity.openCamera()
                } else {
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.MealManagement_Alert15))
                }
                dialog.dismiss()
            }

            6 -> {
                dialog.dismiss()
                activity.openImagesDocument()
            }
            // The local meal row is removed first, then the properties keyed by the same
            // mealIdUpdate, and only after both does the activity finish and the dialog close.
            7 -> try {
                val mealService = activity.mealService
                val mealIdUpdate = activity.mealIdUpdate
                (mealService as MealServiceImpl).delete(mealIdUpdate, Constants.DataOperationAction.LOCALDB.action)
                val propertyService = activity.propertyService
                val mealIdUpdate2 = activity.mealIdUpdate
                (propertyService as PropertyServiceImpl).deleteWitMealId(mealIdUpdate2)
                activity.finishActivity()
                dialog.dismiss()
            } catch (th: Throwable) {
                val logger = activity.log
                val message = Util.getErrorAndShowMsg(th, activity)
                logger.error("onCreateView error. $message")
            }
            // Code 8 is the cancel handler of the add-unit dialog built in
            // MealDetailActivitySpinnerListener, and it selects the unit spinner's first entry.
            8 -> {
                val spnUnitType = activity.spnUnitType
                spnUnitType.setSelection(0)
                dialog.dismiss()
            }

            else -> {
                activity.log.debug("Button.setOnClickListener:showUpdateUnitDialog->btnCancel")
                val spnUnitType = activity.spnUnitType
                spnUnitType.setSelection(0)
                dialog.dismiss()
            }
        }
    }
}
