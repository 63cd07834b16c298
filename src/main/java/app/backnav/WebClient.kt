package app.backnav

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dialog2.WebDialog

/**
 * WebViewClient of a WebDialog (kind 1): each loaded page goes to onUrlLoaded, a page that fails to
 * load to onReady.
 */
class WebClient(val kind: Int, val dialog: WebDialog) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        dialog.onUrlLoaded(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) dialog.onReady()
    }
}
