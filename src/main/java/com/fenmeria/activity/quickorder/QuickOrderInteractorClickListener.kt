/*
 * Handles the buttons of the digital menu dialog and picks the action by the classId fixed at
 * construction. Each click reads the online restaurant domain from the settings service and builds
 * an http link from it. For the menu and share buttons, an alert appears instead of an action when
 * no domain is set. The help button builds a help link in the device language, and any classId
 * other than 0, 1 and 2 opens OnlineSettingsActivity. If no app can handle a started intent, the
 * error is logged and an alert is shown.
 */
package com.fenmeria.activity.quickorder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import java.util.Locale

/**
 * Buttons of the digital menu dialog. 0 opens the online menu of the restaurant's domain, 1 opens
 * the help page, 2 shares the menu link, 3 opens the online market settings where the domain is
 * set up.
 */
class QuickOrderInteractorClickListener(
    private val interactor: QuickOrderInteractor,
    private val activity: FragmentActivity,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The domain is read on every click, so a changed setting is seen on the next click. The
        // cast throws ClassCastException if settingsService is another implementation.
        val domain = (interactor.settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN")
        val menuUrl = "http://$domain"
        try {
            when (classId) {
                0 -> {
                    if (domain.isNullOrEmpty()) {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert))
                    } else {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(menuUrl)))
                    }
                }
                1 -> {
                    // The help host depends only on whether the fixed text reposPlay equals the
                    // description of either BUPOS flavor. The device language code, such as "en",
                    // is then appended after lang=.
                    val host = if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                        "https://market.vendor.example/help-center/?lang=" else "https://restaurant.vendor.example/en-help-center/?lang="
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(host + Locale.getDefault().language)))
                }
                2 -> {
                    if (domain.isNullOrEmpty()) {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert))
                    } else {
                        // A plain-text send intent carries the menu link, and the chooser lets the
                        // user pick the app under a localized title.
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, menuUrl)
                        activity.startActivity(Intent.createChooser(intent, LoginActivity.getStringResources().getString(R.string.shareAppChooseOne)))
                    }
                }
                else -> activity.startActivity(Intent(activity, OnlineSettingsActivity::class.java))
            }
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here; it is raised when no installed app
            // handles the intent. Its message is logged and a generic alert is shown.
            interactor.log.error(e.message)
            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.noActivityFoundError))
        }
    }
}
