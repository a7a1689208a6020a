/*
 * Runnable that shows the noActivityFoundError message as a long toast over the activity; every
 * classId shows the same text, so the id does not change the result. The help-link click handler
 * runs ids 0 and 1 when no app can open its page.
 */
package com.fenmeria.cloud

import android.widget.Toast

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity

class CreateAccountActivityExternalSyntheticLambda14(val activity: CreateAccountActivity, val classId: Int
) : java.lang.Runnable {
    override fun run() {
        val createAccountActivity = activity
        when(classId){0 -> {
             Toast.makeText(
                createAccountActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()
        }
        1 -> {
            Toast.makeText(
                createAccountActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()
        }

        else -> {
            Toast.makeText(
                createAccountActivity,
                LoginActivity.getStringResources().getString(R.string.noActivityFoundError),
                Toast.LENGTH_LONG
            ).show()
        }
        }
    }
}
