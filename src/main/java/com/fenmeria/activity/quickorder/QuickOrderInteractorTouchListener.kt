package com.fenmeria.activity.quickorder

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.fenmeria.util.Util

/**
 * Touch feedback of a dimmed (unauthorized) button: a vibration on touch down; the touch is not
 * consumed, so the click listener still runs.
 */
class QuickOrderInteractorTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            Util.vibrateTouch()
        }
        return false
    }
}
