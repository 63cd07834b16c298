/*
 * Loads the dialog's url into the given WebView once cookie removal reports back, whatever Boolean
 * it reports.
 */
package app.dialog2

import android.webkit.ValueCallback
import android.webkit.WebView

class CookieClearedCallback(
    private val dialog: WebDialog,
    private val webView: WebView
) :
    ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        val url = dialog.url
        webView.loadUrl(url)
    }
}
