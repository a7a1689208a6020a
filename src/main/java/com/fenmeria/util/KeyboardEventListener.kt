package com.fenmeria.util

import android.view.View
import android.view.ViewTreeObserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Removes the global layout listener from the root view when the lifecycle pauses.
 */
class KeyboardEventListener : LifecycleObserver {
    private var contentView: View? = null
    private var listenerUtil: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Runs on every pause and removes the stored listener from the root view's tree observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        listenerUtil?.let { contentView?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }

    }
}
