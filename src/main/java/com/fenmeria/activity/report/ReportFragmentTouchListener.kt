package com.fenmeria.activity.report

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import kotlin.math.abs
import com.fenmeria.activity.quickorder.QuickOrderFragment

/**
 * Shared touch listener; classId picks the handling. 0 consumes every touch on a fragment's root
 * so taps do not reach the views behind it. 1 lets the user drag QuickOrderFragment's online
 * options button; the press itself is not consumed, so a tap still clicks it.
 */
class ReportFragmentTouchListener(private val fragment: Fragment, private val classId: Int) : View.OnTouchListener {
    private var downRawX = 0f
    private var downRawY = 0f
    private var dragged = false
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (classId) {
            1 -> {
                val quickOrderFragment = fragment as QuickOrderFragment
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Offset between the button's corner and the finger, kept while dragging.
                        quickOrderFragment.fbdX = view.x - event.rawX
                        quickOrderFragment.fbdY = view.y - event.rawY
                        downRawX = event.rawX
                        downRawY = event.rawY
                        dragged = false
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        view.animate().x(event.rawX + quickOrderFragment.fbdX).y(event.rawY + quickOrderFragment.fbdY).setDuration(0).start()
                        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                        if (abs(event.rawX - downRawX) > slop || abs(event.rawY - downRawY) > slop) {
                            dragged = true
                        }
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        if (dragged) {
                            dragged = false
                            val cancel = MotionEvent.obtain(event)
                            cancel.action = MotionEvent.ACTION_CANCEL
                            view.onTouchEvent(cancel)
                            cancel.recycle()
                            return true
                        }
                    }
                }
                return false
            }
            else -> return true
        }
    }
}
