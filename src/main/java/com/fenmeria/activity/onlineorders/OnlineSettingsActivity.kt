package com.fenmeria.activity.onlineorders

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.work.ListenableFutureRunnable
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.ReviewRatingClickListener
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Online market settings: the restaurant's web domain, which is checked and reserved in the cloud
 * (ReviewRatingClickListener case 8), and a link that opens the online menu.
 */
class OnlineSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_settings)
        title = LoginActivity.getStringResources().getString(R.string.onlineMarketsetting)
        // The fragment is added only on first creation. After a configuration change, the fragment
        // manager restores the existing one instead of a new one replacing it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val context = preferenceManager.context
            val screen = preferenceManager.createPreferenceScreen(context)
            val domainPreference = Preference(context)
            domainPreference.key = "online_restaurant_domain"
            domainPreference.title = LoginActivity.getStringResources().getString(R.string.onlineMarketsetting)
            // The summary is read from AppData once, when the screen is built.
            domainPreference.summary = AppData.onlinerestaurantDomain
            domainPreference.setOnPreferenceClickListener {
                showDomainDialog()
                // Returning true marks the click as handled.
                true
            }
            screen.addPreference(domainPreference)
            val openPreference = Preference(context)
            openPreference.key = "open_online_menu"
            // The title, like the suffix in showDomainDialog, depends on whether "reposPlay"
            // equals one of the two flavour descriptions.
            openPreference.title = LoginActivity.getStringResources().getString(
                if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                    R.string.open_online_menu_marketpos else R.string.open_online_menu_repos)
            openPreference.setOnPreferenceClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://" + AppData.onlinerestaurantDomain)))
                } catch (e: ActivityNotFoundException) {
                    log.error("open online menu error. " + e.message)
                    ListenableFutureRunnable(this, 27).run()
                }
                true
            }
            screen.addPreference(openPreference)
            preferenceScreen = screen
        }

        /**
         * The domain is typed between a fixed "www." prefix and the market suffix.
         */
        private fun showDomainDialog() {
            val activity = requireActivity()
            // A vertical layout holds a row of prefix label, edit field and suffix label, and
            // under it the OK button.
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            val row = LinearLayout(activity)
            row.orientation = LinearLayout.HORIZONTAL
            val prefixView = TextView(activity)
            prefixView.text = "www."
            val domainText = EditText(activity)
            val suffixView = TextView(activity)
            // The suffix follows the same flavour check as the second preference's title.
            suffixView.text = if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                ".orders-b.example" else ".orders-a.example"
            row.addView(prefixView)
            // Width 0 with weight 1 gives the edit field all the width left between the two
            // labels.
            row.addView(domainText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(suffixView)
            val btnOk = Button(activity)
            btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
            layout.addView(row)
            layout.addView(btnOk)
            // The dialog has no builder buttons; OK is a plain Button inside the layout. The
            // dialog is created before the listener, so the listener can be given it to close.
            val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(layout).create()
            // The listener gets the prefix label, the edit field, the suffix label and the dialog,
            // with classId 8.
            btnOk.setOnClickListener(ReviewRatingClickListener(owner = this, first = prefixView, second = domainText, third = suffixView, dialog = dialog, classId = 8))
            dialog.show()
        }
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OnlineSettingsActivity::class.java)
    }
}
