/*
 * Stores each keyboard visibility change in the fragment's isKeyboardOpen flag.
 */
package com.fenmeria.activity.quickorder

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class QuickOrderFragmentKeyboardListener(
    private val fragment: QuickOrderFragment
) : KeyboardVisibilityEventListener {

    override fun onVisibilityChanged(isOpen: Boolean) {
        fragment.isKeyboardOpen = isOpen
    }
}
