package app.backnav

import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ErrorLoggingWebViewClient : WebViewClient() {
    /**
     * Default handling runs first. Each load error is then logged under "IxriDex".
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, e: WebResourceError) {
        super.onReceivedError(view, request, e)
        Log.e("IxriDex", ("webview error=" + e))
    }
}
