package com.fenmeria.util.weekview

import android.view.ScaleGestureDetector
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.model.AppData

/**
 * Pinch handler of a screen (class id 1: the product grid of the quick order screen). Spreading
 * two fingers shows fewer, larger products per row, pinching shows more, between 1 and 4 columns.
 */
class WeekViewGridScaleListener(
    private val target: Any,
    private val classId: Int
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private var scaleFactor = 1f

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaleFactor = 1f
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        scaleFactor *= detector.scaleFactor
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        val fragment = target as QuickOrderFragment
        val columns = when {
            scaleFactor > 1.2f -> (AppData.cashGridSize - 1).coerceAtLeast(1)
            scaleFactor < 0.8f -> (AppData.cashGridSize + 1).coerceAtMost(4)
            else -> AppData.cashGridSize
        }
        if (columns != AppData.cashGridSize && fragment.isAdded) {
            AppData.cashGridSize = columns
            QuickOrderFragment.mViewPager.adapter?.notifyDataSetChanged()
        }
    }
}
