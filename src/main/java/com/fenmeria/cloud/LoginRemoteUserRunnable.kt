/*
 * Shows a long toast with the noActivityFoundError text on the LoginRemoteUser context; callers
 * post it with runOnUiThread when no app can open an Intent. Both private methods show the same
 * message, so every classId produces the same toast.
 */
package com.fenmeria.cloud

import android.widget.Toast

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity

// Runnable interface
class LoginRemoteUserRunnable
// Constructor
constructor(user: LoginRemoteUser, classId: Int) : Runnable {

    // Instance Variable
    private var user: LoginRemoteUser
    private var classId = 0

    // run method for implementation of interface Runnable
    override fun run() {
        // Ids 0 and 1 go to showToastSettings; 2 and any other value go to showToastPlayStore.
        when (classId) {
            1 -> showToastSettings()
            2 -> showToastPlayStore()
            0 -> showToastSettings()
            else -> showToastPlayStore()
        }
    }

    private fun showToastPlayStore() {
        Toast.makeText(user,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG).show()
    }

    private fun showToastSettings() {
        Toast.makeText(user,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG).show()
    }

    // Constructor
    init {
        this.user = user
        this.classId = classId
    }
}
