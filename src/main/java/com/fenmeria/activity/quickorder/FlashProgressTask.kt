package com.fenmeria.activity.quickorder

/**
 * Rebuilds the camera source after the flash was switched, so the new flash mode takes effect,
 * then restarts the preview and closes the progress dialog on the UI thread.
 */
class FlashProgressTask(private val fragment: QuickOrderFragment) : Thread() {
    override fun run() {
        try {
            fragment.mPreview.release()
            fragment.proceedAfterPermission()
            fragment.requireActivity().runOnUiThread {
                fragment.startCameraSource()
                fragment.progressDialog.dismiss()
            }
        } catch (e: Throwable) {
            QuickOrderFragment.log.error("FlashProgressTask error. " + e.message)
            fragment.progressDialog.dismiss()
        }
    }
}
