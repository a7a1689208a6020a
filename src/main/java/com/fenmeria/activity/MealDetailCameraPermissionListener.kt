package com.fenmeria.activity

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.fenmeria.activity.mealmanagement.MealDetailActivity

/**
 * Dialog button listener of the meal detail screen. classId 6 is the OK of the camera permission
 * explanation: it asks for the camera permission with the activity's request code.
 */
class MealDetailCameraPermissionListener(private val activity: MealDetailActivity, private val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            6 -> {
                dialog.dismiss()
                ActivityCompat.requestPermissions(activity, activity.PERMISSION_CAMERA, activity.PERMISSION_CAMERA_REQUEST_CODE)
            }
        }
    }
}
