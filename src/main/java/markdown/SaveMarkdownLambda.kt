/*
 * Emits Initializing, converts the book data to JSON with Gson and writes it to the given path,
 * then relays the states produced by initMarkdown to the caller's collector. If the write fails, a
 * WRITE_FILE_ERROR state is emitted and initialization never runs, so it only starts once the file
 * has been written.
 */
package markdown

import android.util.Log

import app.resource.TaggedHolder

import com.google.gson.Gson
import com.wellero.android.model.IvyError
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownInitState

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

suspend fun FlowCollector<MarkdownInitState>.saveMarkdown(
    bookData: MarkdownData,
    markdownTextFilePath: String,
    markdownTomlConfig: TaggedHolder,
    idText: String,
    parentText: String,
    sections: List<*>?
) {
    emit(MarkdownInitState.Initializing)
    // Any failure after the initial state other than cancellation, including the write error report and the
    // forwarded initialization, is reported as a parsing error.
    try {
        val markdownText: String = Gson().toJson(bookData)
        try {
            File(markdownTextFilePath).writeText(markdownText)
        } catch (e: Exception) {
            Log.e("ReaderApp", "Error writing string to file: ${e.message}")
            emit(MarkdownInitState.Error(IvyError.WRITE_FILE_ERROR))
            return
        }
        // Running initMarkdown inside an inner flow and collecting it forwards each state it emits
        // to this collector, in the same order.
        flow<MarkdownInitState> {
            initMarkdown(bookData, markdownTomlConfig, idText, parentText, sections)
        }.collect { emit(it) }
    } catch (e: Throwable) {
        // Cancellation is rethrown so the coroutine still stops, instead of being reported as an
        // error state.
        if (e is CancellationException) throw e
        Log.e("ReaderApp", "GsonError Failed to convert to String: ${e.message}")
        emit(MarkdownInitState.Error(IvyError.JSON_PARSING_ERROR))
    }
}
