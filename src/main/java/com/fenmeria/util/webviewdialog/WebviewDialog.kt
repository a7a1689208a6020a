/*
 * Shows a web page in a dialog that the user can't cancel, using a larger layout when the screen
 * is set up for tablets. Building the dialog inflates the layout, sets up the WebView with caching
 * off and JavaScript on, and starts loading the URL at once. A progress layout stays visible until
 * the page finishes loading, and then the WebView takes its place.
 */
package com.fenmeria.util.webviewdialog

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.R
import com.fenmeria.util.ScreenOrientationManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WebviewDialog(activity: AppCompatActivity?, url: String) :
    AlertDialog(activity, R.style.CustomAlertDialog) {
    val log: Logger = LoggerFactory.getLogger(WebviewDialog::class.java)

    lateinit var webView: WebView
    lateinit var llcancelimg: LinearLayout
    lateinit var cancelimg: ImageView



    init {

        val view: View
        // Both layouts must contain the wv, llcancelimg, cancelimg and llpbar ids, because the
        // non-null casts below throw if a view is missing.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_webview_big, null)
        }
            webView = view.findViewById(R.id.wv) as WebView
            llcancelimg = view.findViewById(R.id.llcancelimg) as LinearLayout
            cancelimg = view.findViewById(R.id.cancelimg) as ImageView


            val llp = view.findViewById<LinearLayout>(R.id.llpbar)
            val webSettings = webView.settings
            // Together with clearCache(true) below, this makes each dialog load the page fresh
            // rather than from cache.
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.javaScriptEnabled = true
            webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

            webView.settings.loadWithOverviewMode = true
            webView.clearCache(true)
            llp.visibility = View.VISIBLE
            webView.visibility = View.GONE
            // Shows the page and hides the progress layout once loading is done
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    llp.visibility = View.GONE
                    webView.visibility = View.VISIBLE
                }
            }

            webView.loadUrl(url)


            // The image passes its tap on to the surrounding layout, so both close controls share
            // the one dismiss handler set next.
            cancelimg.setOnClickListener { llcancelimg.performClick() }
        llcancelimg.setOnClickListener { dismiss() }



        // Back presses and touches outside the dialog don't close it, so the close controls are
        // how the user leaves.
        setCancelable(false)
        setView(view)


    }

}
