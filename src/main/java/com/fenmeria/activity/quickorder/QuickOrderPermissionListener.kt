package com.fenmeria.activity.quickorder

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Buttons of the camera permission dialogs. 1 asks for the permission again (answer under request
 * code 101); 3 opens the app settings, since the permission was refused before (result under
 * request code 102); 2 and 4 give up and close the scanner.
 */
class QuickOrderPermissionListener(private val fragment: QuickOrderFragment, private val classId: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (classId) {
            1 -> fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), 101)
            3 -> {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", fragment.requireActivity().packageName, null)
                fragment.startActivityForResult(intent, 102)
            }
            else -> fragment.mListener.itemBarcodeScanFragment()
        }
    }
}
