package com.fenmeria.activity.general

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the help screen's progress spinner while a page loads. On the first load the page itself
 * stays hidden until it has finished, so the user never sees it half drawn.
 */
class HelpActivityWebViewClient(private val fragment: HelpFragment) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.spinner.visibility = View.VISIBLE
        if (fragment.showOrHideWebViewInitialUse == "show") {
            fragment.webView.visibility = View.INVISIBLE
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        fragment.spinner.visibility = View.GONE
        fragment.webView.visibility = View.VISIBLE
        fragment.showOrHideWebViewInitialUse = "hide"
    }
}
