/*
 * Copies a field's text into a CreateAccountActivity property after each edit, choosing the
 * property by the classId fixed at construction; the before and during callbacks do nothing.
 */
package com.fenmeria.cloud

import android.text.Editable
import android.text.TextWatcher

class CreateAccountActivityTextWatcher : TextWatcher {

    @JvmField val classId: Int
    @JvmField val activity: CreateAccountActivity

    constructor(activity: CreateAccountActivity, classId: Int) {
        this.classId = classId
        this.activity = activity
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        when(classId) {
        }
    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when(classId) {
        }
    }

    override fun afterTextChanged(s: Editable) {
        // An id of 0 fills restaurantInput, and any other value, such as 1 or -3, fills
        // phoneInput, so each field needs its own watcher.
        when(classId) {
            0 -> {
                    activity.restaurantInput = s.toString()
            }
            else -> {
                    activity.phoneInput = s.toString()
            }
        }
    }
}
