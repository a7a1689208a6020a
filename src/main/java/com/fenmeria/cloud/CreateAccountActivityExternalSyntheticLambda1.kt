/*
 * Click handler for the create-account screen that picks one of eight branches by classId and
 * changes the activity's views and fields directly. Ids 0 and 2 switch to the login form for a new
 * or an existing account and set the btnSignIn tag that id 6 reads to allow or refuse sign-in. Id
 * 1 opens a localized help page, ids 3 to 5 forward to checkUser or setItemsToInitState, and any
 * other id clicks llSettings.
 */
package com.fenmeria.cloud

import android.content.Intent
import android.net.Uri
import android.view.View

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil

class CreateAccountActivityExternalSyntheticLambda1(
    val activity: CreateAccountActivity,
    val classId: Int
) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val createAccountActivity = activity
        // New-account mode: the consent box starts unchecked and the tag "false" makes id 6 show
        // the error_kvkk alert instead of signing in.
        when(classId){0 -> {
            createAccountActivity.log.info("CreateAccountActivity -> btnExistRePos (btnNewRePos)")
            createAccountActivity.setItemsToLoginState()
            createAccountActivity.cbxkvkk.setChecked(false)
            createAccountActivity.btnSignIn.setTag("false")
            createAccountActivity.loginType = "new"
            // The RePos text is used when the literal "reposPlay" equals the description of
            // REPOS_PLAY_STORE or of REPOS; otherwise the MarketPos text is shown.
            if (!"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) && !"reposPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                createAccountActivity.txtLoginInfo.setText(LoginActivity.getStringResources().getString(R.string.createWarnNewMarketPos))
            } else {
                createAccountActivity.txtLoginInfo.setText(LoginActivity.getStringResources().getString(R.string.createWarnNewRePos))
            }
        }
        1 -> {
            val logger = createAccountActivity.log
            // The BUPOS_PLAY_STORE description check only picks which help site opens; both
            // branches build the link and handle failure the same way.
            if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                val url: String
                // Turkish locales get a fixed Turkish path; any other language goes into the lang
                // query value, so a device language of "de" ends in ?lang=de.
                url = if (java.util.Locale.getDefault().language == "tr") "https://market.help.example/tr/yardim-merkezi/" else "https://market.help.example/help-center/?lang=" + java.util.Locale.getDefault().language
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    createAccountActivity.startActivity(intent)
                } catch (exc: android.content.ActivityNotFoundException) {
                    // No installed app can handle ACTION_VIEW for the link, so the click shows a
                    // toast through CreateAccountActivityExternalSyntheticLambda14 and logs the
                    // message instead of crashing.
                    createAccountActivity.runOnUiThread(
                        CreateAccountActivityExternalSyntheticLambda14(
                            createAccountActivity,
                            0
                        )
                    )
                    logger.error(exc.message)
                }
            } else {
                val url: String
                url = if (java.util.Locale.getDefault().language == "tr") "https://store.help.example/tr/yardim-merkezi/" else "https://store.help.example/help-center/?lang=" + java.util.Locale.getDefault().language
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    createAccountActivity.startActivity(intent)
                } catch (exc: android.content.ActivityNotFoundException) {
                    createAccountActivity.runOnUiThread(
                        CreateAccountActivityExternalSyntheticLambda14(
                            createAccountActivity,
                            1
                        )
                    )
                    logger.error(exc.message)
                }
            }
        }
        // Existing-account mode: consent is pre-checked, llkvk is hidden and the tag "true" lets
        // id 6 call signIn directly.
        2 -> {
            createAccountActivity.log.info("CreateAccountActivity -> btnExistRePos (click)")
            createAccountActivity.setItemsToLoginState()
            createAccountActivity.llkvk.setVisibility(View.GONE)
            createAccountActivity.loginType = "exist"
            createAccountActivity.cbxkvkk.setChecked(true)
            createAccountActivity.btnSignIn.setTag("true")
            if (!"reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) && !"reposPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
                createAccountActivity.txtLoginInfo.setText(LoginActivity.getStringResources().getString(R.string.loginWarnExistMarketPos))
            } else {
                createAccountActivity.txtLoginInfo.setText(LoginActivity.getStringResources().getString(R.string.loginWarnExistRePos))
            }
        }
        3 -> {
            createAccountActivity.checkUser()
        }
        4 -> {
            createAccountActivity.setItemsToInitState()
             }

        5 -> {
            createAccountActivity.setItemsToInitState()
             }

        // The tag is compared by value, so only the exact string "false" blocks sign-in; "true",
        // any other tag or null reaches signIn.
        6 -> {
            if (createAccountActivity.btnSignIn.getTag() == "false")
                GuiUtil.showAlert(
                    createAccountActivity,
                    LoginActivity.getStringResources().getString(R.string.error_kvkk)
                )
            else
                createAccountActivity.signIn()
        }
        else -> {
            // Every unmatched id, not only 7, forwards to llSettings' own click handler.
            createAccountActivity.llSettings.performClick()
        }
        }
    }
}
