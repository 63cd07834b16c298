/*
 * Ends one streamed translation by handing the text collected in buffer to
 * viewModel.finishTranslation. The onFailure and onClosed paths both set isClosed first, so that
 * call happens at most once per listener.
 */
package app.reader3

import android.util.Log
import app.util4.TypedHolder
import com.wellero.android.model.TranslationMode
import http.Response2

class TranslationSseListener(
    val mode: TranslationMode,
    val viewModel: TranslateViewModel,
    val requestId: Long,
    val sessionId: String,
    val text: String
) {
    var isClosed = false
    val buffer = StringBuilder()

    fun onOpen(eventSource: TypedHolder, response: Response2?) {
        // 连接已建立
    }

    fun onFailure(eventSource: TypedHolder, error: Exception, response: Response2?) {
        // A failure for a request that is no longer current returns without setting isClosed, so a
        // later onClosed still finishes with the buffered text.
        if (!viewModel.isCurrentRequest(requestId) || isClosed) return

        isClosed = true
        Log.e("IxriDex", "SSE onFailure mode=$mode: $error")
        viewModel.finishTranslation(requestId, sessionId, text, mode, buffer.toString(), response, error)
    }

    fun onClosed(eventSource: TypedHolder) {
        if (isClosed) return

        isClosed = true
        viewModel.finishTranslation(requestId, sessionId, text, mode, buffer.toString(), null, null)
    }
}
