package com.fenmeria.activity.quickorder

import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * Panel listener of the phone order summary: the drag view is redrawn for the open or closed
 * panel when the panel settles.
 */
class QuickOrderFragmentPanelSlideListener(private val fragment: QuickOrderFragment) : SlidingUpPanelLayout.PanelSlideListener {
    override fun onPanelSlide(panel: View, slideOffset: Float) {
    }

    override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            fragment.createSlidingDragViewOpened()
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            fragment.createSlidingDragViewClosed()
        }
    }
}
