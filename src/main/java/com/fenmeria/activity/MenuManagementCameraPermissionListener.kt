package com.fenmeria.activity

import android.content.DialogInterface
import com.fenmeria.activity.menumanagement.MenuManagementFragment

/**
 * Dialog button listener of the menu screen. classId 7 is the OK of the camera permission
 * explanation: it asks for the camera permission with request code 201, which the fragment's
 * onRequestPermissionsResult answers with the image dialog.
 */
class MenuManagementCameraPermissionListener(private val fragment: MenuManagementFragment, private val classId: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            7 -> {
                dialog.dismiss()
                fragment.requestPermissions(MenuManagementFragment.PERMISSION_CAMERA, 201)
            }
        }
    }
}
