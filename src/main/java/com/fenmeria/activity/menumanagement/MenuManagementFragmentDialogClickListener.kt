package com.fenmeria.activity.menumanagement

import android.app.AlertDialog
import android.hardware.Camera
import android.view.View

import com.fenmeria.R
import com.fenmeria.activity.LoginActivityHelper

/**
 * Runs the action for one button of an image-source or content-type dialog, chosen by the code it
 * was built with. Codes 0–8 have their own branches. Any other code falls to the last branch and
 * selects content type 2.
 */
class MenuManagementFragmentDialogClickListener(
    private val fragment: MenuManagementFragment,
    private val dialog: AlertDialog,
    private val classId: Int
) : View.OnClickListener {
    // classId tells which dialog button this listener was attached to
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                fragment.openCropActivity(fragment.mSourceUri!!, fragment.mDestinationUri!!)
                dialog.dismiss()
            }
            1 -> {
                // The camera branches (1, 3, 5) open the camera only when the device reports at
                // least one camera. Otherwise they show an alert. The dialog is dismissed in both
                // cases.
                if (Camera.getNumberOfCameras() > 0)
                    fragment.openCamera()
                else
                    LoginActivityHelper.showAlert(R.string.MealManagement_Alert15, fragment.activity)
                dialog.dismiss()
            }
            2 -> {
                // The gallery and content-type branches dismiss the dialog before starting the
                // next step.
                dialog.dismiss()
                fragment.openImagesDocument()
            }

            3 -> {
                if (Camera.getNumberOfCameras() > 0)
                    fragment.openCamera()
                else
                    LoginActivityHelper.showAlert(R.string.MealManagement_Alert15, fragment.activity)
                dialog.dismiss()
            }

            4 -> {
                dialog.dismiss()
                fragment.openImagesDocument()
            }

            5 -> {
                if (Camera.getNumberOfCameras() > 0)
                    fragment.openCamera()
                else
                    LoginActivityHelper.showAlert(R.string.MealManagement_Alert15, fragment.activity)
                dialog.dismiss()
            }

            6 -> {
                dialog.dismiss()
                fragment.openImagesDocument()
            }
            // Codes 7, 8 and else map to content types 0, 1 and 2. The menu screen passes 9 for
            // the third button.
            7 -> {
                dialog.dismiss()
                fragment.selectContentType(0)

            }
            8 -> {
                dialog.dismiss()
                fragment.selectContentType(1)

            }
            else -> {
                dialog.dismiss()
                fragment.selectContentType(2)

            }
        }
    }
}
