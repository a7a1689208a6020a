package com.fenmeria.activity

import android.app.AlertDialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.R

/**
 * Base of the role screens. Its companion shows plain alerts for code that has no dialog of its
 * own.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {

        /**
         * Shows the string resource with an OK button that closes the alert. A non-cancelable alert
         * closes only through that button.
         */
        @JvmStatic
        fun showAlert(context: Context, resId: Int, cancelable: Boolean) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setMessage(LoginActivity.getStringResources().getString(resId))
                .setCancelable(cancelable)
                .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
