package com.fenmeria.activity.quickorder

import android.view.View
import android.widget.Button

/**
 * Keys of the order summary keypad: each forwards the click to its key on the main keypad, so both
 * keypads act the same. classId only tells the keys apart.
 */
class QuickOrderFragmentExternalSyntheticLambda97(
    private val fragment: QuickOrderFragment,
    private val button: Button,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        QuickOrderFragment.log.debug("summary keypad key {} -> {}", classId, fragment.order_action_type)
        button.performClick()
    }
}
