package app.markdown2

import android.util.Log
import android.webkit.JavascriptInterface
import app.task.DispatchTask
import com.google.gson.Gson
import com.wellero.android.model.MarkdownJsMessage
import com.wellero.android.reader.markdown.MarkdownView

// Receives the messages posted by the markdown page's JavaScript.
class JsBridge(@JvmField val webView: MarkdownView) {
    /**
     * WebView calls this on a background thread, not the UI thread.
     */
    @JavascriptInterface
    fun postMessage(jsonMessage: String) {
        // With no listener set, the message is dropped.
        webView.jsMessageListener?.let {
            try {
                val result = Gson().fromJson(jsonMessage, MarkdownJsMessage::class.java)
                // Handle the message on the view's thread.
                webView.post(DispatchTask(webView, 24, result))
            } catch (e: Exception) {
                // Malformed JSON is logged and the message is dropped.
                Log.e("ReaderApp", "onJsMessage Json exception: ${e.message}")
            }
        }

    }
}
