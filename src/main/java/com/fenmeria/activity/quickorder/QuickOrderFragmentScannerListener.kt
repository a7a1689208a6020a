package com.fenmeria.activity.quickorder

/**
 * The scanner listener of QuickOrderFragment: when scanning cannot go on, the scanner panel is
 * closed as if its back button were pressed.
 */
class QuickOrderFragmentScannerListener(private val fragment: QuickOrderFragment) : QuickOrderFragmentListener {
    override fun itemBarcodeScanFragment() {
        fragment.llScannerBack.performClick()
    }
}
