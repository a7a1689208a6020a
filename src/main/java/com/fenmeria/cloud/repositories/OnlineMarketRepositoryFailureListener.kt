/*
 * Turns a failed Firestore task into user feedback. The classId given at construction only picks
 * the log text; in every case the spinner closes and the alert shows Util.getErrorMsg(e).
 */
package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

/**
 * Closes the spinner and shows the error of a failed domain lookup (0) or domain write (1).
 */
class OnlineMarketRepositoryFailureListener(
    private val repository: OnlineMarketRepository,
    private val progressDialog: ProgressDialog,
    private val classId: Int
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        // Only 0 logs as a lookup failure; every other classId logs as a save failure.
        when (classId) {
            0 -> repository.log.error("OnlineMarketRepository -> domain lookup -> Error : " + Util.getErrorMsg(e))
            else -> repository.log.error("OnlineMarketRepository -> domain save -> Error : " + Util.getErrorMsg(e))
        }
        if (progressDialog.isShowing) progressDialog.dismiss()
        GuiUtil.showAlert(repository.context, Util.getErrorMsg(e))
    }
}
