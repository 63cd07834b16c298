/*
 * Sends a highlight's new notes and color to the server. On success it copies the returned values
 * into the matching highlight in the view model's list. On failure it logs the error and posts a
 * failure message.
 */
package app.ocr.task

import android.util.Log
import app.reader3.PdfReaderViewModel
import com.wellero.android.R
import com.wellero.android.model.UpdateHighlightRequest

internal class OcrTaskCoroutine(
    private val notes: String?,
    private val color: String?,
    private val viewModel: PdfReaderViewModel,
    val highlightId: Int,
) {
    suspend fun run() {
        val request = UpdateHighlightRequest(notes = notes, color = color, ink = null)
        val result = viewModel.apiService.updateHighlight(highlightId, request)
        result.onSuccess { updatedHighlight ->
            viewModel.highlightListState.value?.let { list ->
                list.find { it.id == highlightId }?.let { highlight ->
                    highlight.notes = updatedHighlight.notes
                    highlight.color = updatedHighlight.color
                }
                // The same list instance is assigned again so that observers see the in-place
                // change even when no matching highlight was found.
                viewModel.highlightListState.value = list
            }
        }
        result.onFailure { error ->
            Log.e("IxriDex", "updateHighlight:$error")
            viewModel.messageState.postValue(R.string.update_highlight_failed)
        }
    }
}
