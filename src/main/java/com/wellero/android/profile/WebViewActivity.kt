/*
 * Loads a single page taken from the intent into a JavaScript-enabled WebView whose client is an
 * ErrorLoggingWebViewClient.
 */
package com.wellero.android.profile

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.backnav.ErrorLoggingWebViewClient
import com.wellero.android.R
import com.wellero.android.base.BaseActivity

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra("title")
        setupToolbar(toolbar)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ErrorLoggingWebViewClient()
        // Without a url extra, onCreate returns here and leaves an empty WebView on screen instead
        // of finishing.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
