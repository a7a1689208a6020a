/*
 * Dispatches clicks from the login screen by classId to actions on LoginRemoteUser. Several ids
 * only forward the click to another view through performClick, so that view's handler does the
 * work. The sign-in ids first check the network and Google API availability, and show an alert
 * when offline. The help and store ids open a VIEW Intent; if no activity can handle it, they post
 * LoginRemoteUserRunnable to the UI thread to show an error toast, and they log the exception.
 */
package com.fenmeria.cloud

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

import java.util.Locale

class LoginRemoteUserOnClickListener
// Constructor
constructor(user: LoginRemoteUser, classId: Int) : View.OnClickListener {

    // Instance Variable
    private var user: LoginRemoteUser
    private var classId = 0

    // onClick method for implementation of interface onClickListener
    override fun onClick(v: View) {
        // Ids 0 and 2 both forward to llplaystore, 6 and 8 both forward to btnLogin, and 5 and 7
        // both start sign-in. Any id outside 0 to 8 opens the help page.
        when (classId) {
            0 -> btnPlayStoreClick()
            4 -> btnGetservicekey2Click()
            5 -> btnSignInClick()
            6 -> btnGetservicekeyClick()
            7 -> btnSignOutClick()
            8 -> btnResendMailClick()
            3 -> btnGooglePlayClick()
            1 -> btnSettingsClick()
            2 -> btnPlayStore2Click()
            else -> lbHowToEarn2Click()
        }
    }

    private fun lbHowToEarn2Click() {
        // isWaiter is true only when the WAITER flavor's description equals this literal; it picks
        // both the help page and the runnable id used on failure.
        val isWaiter = "reposPlay".equals(Constants.FlavorType.WAITER.getDescription())
        val url: String
        url = if (isWaiter) {
            // A Turkish locale gets a fixed localized page. Other languages get the English page
            // with the language code appended, so "de" yields a URL ending in "?lang=de".
            if (Locale.getDefault().getLanguage().equals("tr")) {
                "https://help.example/tr/help-center/how-to-add-a-waiter/"
            } else {
                "https://help.example/en-help-center/how-to-add-a-waiter/?lang=" + Locale.getDefault().getLanguage()
            }
        } // Kitchen Apk
        else {
            if (Locale.getDefault().getLanguage().equals("tr")) {
                "https://help.example/tr/help-center/how-to-add-a-kitchen/"
            } else {
                "https://help.example/en-help-center/how-to-add-a-kitchen/?lang=" + Locale.getDefault().getLanguage()
            }
        }
        val intentGetServiceKey = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            user.startActivity(intentGetServiceKey)
        } catch (e: ActivityNotFoundException) {
            // Ids 0 and 1 both end in the same toast inside LoginRemoteUserRunnable.
            user.runOnUiThread(LoginRemoteUserRunnable(user, if (isWaiter) 0 else 1))
            user.log.error(e.message)
        }
    }

    private fun btnPlayStoreClick() {
        user.llplaystore.performClick()
    }

    private fun btnPlayStore2Click() {
        user.llplaystore.performClick()
    }

    private fun btnSettingsClick() {
        user.llSettings.performClick()
    }

    private fun btnGooglePlayClick() {
        val intentPlayStore = Intent(Intent.ACTION_VIEW)
        intentPlayStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fenmeria"))
        try {
            user.startActivity(intentPlayStore)
        } catch (e: ActivityNotFoundException) {
            user.runOnUiThread(LoginRemoteUserRunnable(user, 2))
            user.log.error(e.message)
        }
    }

    private fun btnSignInClick() {
        if (Util.isNetworkActive(user.getApplicationContext())) {
            // When the availability check returns false, this handler does nothing more.
            if (user.isGoogleApiAvailabilityCheck()) user.signIn()
        } else GuiUtil.showAlert(user,
                LoginActivity.getStringResources().getString(R.string.etherneterror))
    }

    private fun btnGetservicekeyClick() {
        user.btnLogin.performClick()
    }

    private fun btnSignOutClick() {
        if (Util.isNetworkActive(user.getApplicationContext())) {
            if (user.isGoogleApiAvailabilityCheck()) user.signIn()
        } else GuiUtil.showAlert(user,
                LoginActivity.getStringResources().getString(R.string.etherneterror))
    }

    // Unlike the other sign-in paths, this one does no network or API check before checkUser.
    private fun btnGetservicekey2Click() {
        user.checkUser()
    }

    private fun btnResendMailClick() {
        user.btnLogin.performClick()
    }

    // Constructor
    init {
        this.user = user
        this.classId = classId
    }
}
