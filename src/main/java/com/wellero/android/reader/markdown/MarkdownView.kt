package com.wellero.android.reader.markdown

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import app.markdown2.JsBridge
import app.markdown2.ReaderHost
import com.google.gson.Gson
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.ReaderTheme
import java.io.File
import java.io.FileInputStream

/**
 * The WebView of the markdown reading mode: it shows the generated HTML page (loadHtmlFromFile),
 * serves the cropped figures under https://appassets.androidplatform.net/localImage<path>, and
 * hands the page's messages (JsBridge, window.jsBridge) to jsMessageListener.
 */
@SuppressLint("SetJavaScriptEnabled")
class MarkdownView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    // The reader the page's messages go to (DispatchTask kind 24), set by setCallback
    var jsMessageListener: ReaderHost? = null

    private val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/localImage/") { path ->
            val file = File("/$path")
            if (file.isFile) WebResourceResponse("image/jpeg", null, FileInputStream(file)) else null
        }
        .build()

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(JsBridge(this), "jsBridge")
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                assetLoader.shouldInterceptRequest(request.url)
        }
    }

    fun setCallback(callback: ReaderHost) {
        jsMessageListener = callback
    }

    // e.g. changeConfig({"theme":"dark"})
    fun setTheme(theme: ReaderTheme) {
        val config = mapOf("theme" to if (theme == ReaderTheme.DARK) "dark" else "light")
        evaluateJavascript("${MarkdownJsBridge.CHANGE_CONFIG.value}(${Gson().toJson(config)})", null)
    }

    // false when the page cannot be read, so the reader falls back to the PDF
    fun loadHtmlFromFile(htmlPath: String): Boolean {
        val html = try {
            File(htmlPath).readText()
        } catch (e: Exception) {
            return false
        }
        loadDataWithBaseURL("https://appassets.androidplatform.net/", html, "text/html", "utf-8", null)
        return true
    }
}
