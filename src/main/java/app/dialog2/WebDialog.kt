package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import app.backnav.WebClient
import app.util.AppUtils

/**
 * Dialog that renders web content inside a full-size WebView.
 *
 * Responsibilities:
 * - build and configure a WebView with JavaScript/DOM storage enabled,
 * - clear cached web state and cookies before loading content,
 * - compute window size from screen bounds, with optional explicit override.
 *
 * @property [url] initial URL loaded after cookie/cache reset.
 * @property [width] optional requested width in pixels; when null, auto-sized at 90% of screen width.
 * @property [height] optional requested height in pixels; when null, auto-sized at 85% of screen height.
 */
open class WebDialog(context: Context, val url: String, val width: Int?, val height: Int?) : Dialog(context) {
    /**
     * Initializes the dialog UI tree and web client.
     *
     * Before showing content the method clears cached web resources and all cookies,
     * then loads [url] through [CookieClearedCallback] once cookie deletion completes.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Create the WebView
        val webView = WebView(context).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // 2. Set the WebViewClient.
            webViewClient = WebClient(1, this@WebDialog)

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Together with clearCache below, this makes every load go to the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                // These two settings zoom out so the page width fits the view.
                useWideViewPort = true
                loadWithOverviewMode = true
                // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
                setBuiltInZoomControls(true)
                displayZoomControls = false
            }

            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // 3. Set the content view
        setContentView(FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(webView)
        })

        // 4. Clear cache and cookies; the URL is loaded once the cookies are removed.
        CookieManager.getInstance().apply {
            // Passing true also deletes the disk cache files.
            webView.clearCache(true)
            // removeAllCookies runs asynchronously, so loadUrl waits for the callback and the
            // first request sends none of the old cookies. CookieManager is process-wide, so every
            // WebView in the app loses its cookies.
            removeAllCookies(CookieClearedCallback(this@WebDialog, webView))
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     *
     * @param [url] URL string passed by the caller.
     */
    open fun onUrlLoaded(url: String) {}

    /**
     * Hook for subclasses; does nothing by default.
     */
    open fun onReady() {}

    /**
     * Applies final dialog bounds after the window attaches.
     *
     * If explicit [width]/[height] are not provided, size is derived from the current screen metrics.
     */
    final override fun onStart() {
        super.onStart()

        // Calculate size from the screen unless one was given.
        val (screenWidth, screenHeight) = AppUtils.getWindowSize(context)
        // For example, a 1080 x 2400 screen gives 972 x 2040. toInt truncates.
        val dialogWidth = width ?: (screenWidth * 0.90).toInt()
        val dialogHeight = height ?: (screenHeight * 0.85).toInt()

        // Apply the calculated size to the window.
        window?.setLayout(dialogWidth, dialogHeight)
    }
}
