package com.fenmeria.activity.quickorder

import android.app.Activity
import android.view.View
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.util.GuiUtil

/**
 * Click on a button the user has no right for. 0: the discount button; an alert tells the user
 * that the discount right is missing.
 */
class QuickOrderInteractorActivityClickListener(private val classId: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.no_auth))
        }
    }
}
