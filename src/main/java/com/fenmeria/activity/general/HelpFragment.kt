/*
 * Shows a help web page in a WebView, chosen by flavor and device language, plus a floating button
 * that opens a contact dialog with email, phone-dial and messaging rows. onCreateView inflates the
 * layout, configures the WebView and its client, loads the page and wires the button. Each button
 * press builds a fresh dialog whose rows launch external apps through intents. Back presses reach
 * onBackPressed, which steps back in the WebView's history. webView and spinner are lateinit and
 * set only in onCreateView, so onBackPressed must not be called before the view exists.
 */
package com.fenmeria.activity.general

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.IOnBackPressed
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HelpFragment : Fragment(), IOnBackPressed {
    lateinit var webView: WebView
    lateinit var spinner: ProgressBar
    val log: Logger = LoggerFactory.getLogger(javaClass)
    var showOrHideWebViewInitialUse = "show"
    /**
     * Goes back one page only when the WebView has history, and otherwise does nothing. It returns
     * false in both cases.
     */
    override fun onBackPressed(): Boolean {
        if (this.webView.canGoBack()) this.webView.goBack()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_help_fragment, container, false)
        webView = rootView.findViewById(R.id.webView)
        spinner = rootView.findViewById(R.id.progressBar)
        val fbtnhelp = rootView.findViewById<FloatingActionButton>(R.id.fbtnhelp)
        // Writes 1000 into the shared AppData.fragmentPos every time this view is created.
        AppData.fragmentPos = 1000
        // The client is installed before any loadUrl call, so the very first page load already
        // goes through it.
        webView.webViewClient = HelpActivityWebViewClient(this)
        val webSettings = webView.settings
        // LOAD_NO_CACHE, together with clearCache(true) below, makes the help page come from the
        // network on each open rather than from stored copies.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        // The help pages can run scripts and use DOM storage such as localStorage.
        webSettings.javaScriptEnabled = true
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        webView.clearCache(true)
        // Locale.language is the bare language code. For example, "tr" selects the dedicated
        // Turkish page, while "de" falls through to the generic page with lang=de in its query
        // string.
        val locale = Locale.getDefault()
        val language = locale.language
        // The branch depends on whether the literal "reposPlay" equals the BUPOS or
        // BUPOS_PLAY_STORE description. Otherwise the other site's pages load.
        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            if (language == "tr") {
                this.webView.loadUrl("https://help.market-vendor.example/tr/yardim-merkezi/")
            } else {
                this.webView.loadUrl("https://help.market-vendor.example/help-center?lang=$language")
            }
        } else {
            if (language == "tr") {
                this.webView.loadUrl("https://help.pos-vendor.example/tr/yardim-merkezi")
            } else {
                this.webView.loadUrl("https://help.pos-vendor.example/en-help-center?lang=$language")
            }
        }
        fbtnhelp.setOnClickListener {
            // Every button press inflates and builds a new dialog, so nothing carries over between
            // openings.
            val builder = AlertDialog.Builder(this.requireContext(), R.style.AlertDialogTheme)
            val dialogView = this.layoutInflater.inflate(R.layout.dialog_sub_help, null)
            builder.setView(dialogView)
            val llcancelimg = dialogView.findViewById<LinearLayout>(R.id.llcancelimg)
            val llmail = dialogView.findViewById<LinearLayout>(R.id.llmail)
            val llphone = dialogView.findViewById<LinearLayout>(R.id.llphone)
            val llwhatsapp = dialogView.findViewById<LinearLayout>(R.id.llwhatsapp)
            val cancelImg = dialogView.findViewById<ImageView>(R.id.cancelimg)
            val txtmail = dialogView.findViewById<TextView>(R.id.txtmail)
            // The address label is set only for the REPOS or BUPOS flavor pairs. For any other
            // match, the layout's own text stays.
            if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txtmail.text = "info@pos-vendor.example"
            } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                txtmail.text = "info@market-vendor.example"
            }
            // The dialog is created before the listeners are attached, because the dismiss
            // closures capture this instance.
            val dialog = builder.create()
            llcancelimg.setOnClickListener { dialog.dismiss() }
            cancelImg.setOnClickListener { dialog.dismiss() }
            llmail.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:") // only email apps should handle this
                // The subject is a flavor prefix plus the needHelp string taken from
                // LoginActivity's resources. The fallback branch uses a third address and no
                // prefix.
                if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@pos-vendor.example"))
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT, "RePos " + LoginActivity.getStringResources().getString(
                                R.string.needHelp
                            )
                    )
                } else if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@market-vendor.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos "
                                    + LoginActivity.getStringResources().getString(R.string.needHelp)
                    )
                } else {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@vendor-group.example"))
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        LoginActivity.getStringResources().getString(R.string.needHelp)
                    )
                }
                // startActivity throws ActivityNotFoundException when no app accepts the intent.
                // That case shows a toast and logs the message, and the dialog stays open.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this.requireContext(),
                        R.string.noActivityFoundError,
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            llphone.setOnClickListener {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to place the call.
                    val number = Uri.parse("tel:+00 000 000 00 00")
                    val intent = Intent(Intent.ACTION_DIAL, number)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this.requireContext(),
                        R.string.noActivityFoundError,
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            llwhatsapp.setOnClickListener {
                try {
                    // The link is opened with ACTION_VIEW, so any app registered for it, a browser
                    // or the messaging app, can handle it.
                    val url = "https://api.whatsapp.com/send?phone=+00 000 000 00 00"
                    val uri: Uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this.requireContext(),
                        R.string.noActivityFoundError,
                        Toast.LENGTH_LONG
                    ).show()
                    log.info(e.message)
                }
            }
            // The dialog is shown only after all row listeners are attached.
            dialog.show()
        }
        return rootView
    }

}
