package com.fenmeria.activity.quickorder

/**
 * Callback of the barcode scanner part of the quick order screen.
 */
interface QuickOrderFragmentListener {
    /**
     * Called when scanning cannot go on (for example the camera permission was refused).
     */
    fun itemBarcodeScanFragment()
}
