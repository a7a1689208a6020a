package com.fenmeria.yemeksepeti

import android.view.View

import com.fenmeria.model.AppData

/**
 * Login button of LoginYS: keeps the typed user name and password as the Yemeksepeti credentials
 * (buildAuthHeader reads them) and checks them with YSLoginAsync, which clears them again when the
 * check fails.
 */
class LoginClickListener(private val activity: LoginYS) : View.OnClickListener {

    override fun onClick(view: View) {
        AppData.YSUserName = activity.txtUserName.text.toString()
        AppData.YSPassword = activity.txtPassword.text.toString()
        activity.log.info("LoginYS -> login")
        LoginYS.Companion.YSLoginAsync(activity).execute()
    }
}
