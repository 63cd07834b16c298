package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.Highlight
import state.Error
import state.Success

class HighlightCoroutine(
    private val viewModel: PdfReaderViewModel,
    private val highlight: Highlight,
) {

    suspend fun addHighlight() {
        val result =
            viewModel.apiService.addHighlight(highlight)
        // Adds to the held list in place, creating one only when none exists, then assigns it back
        // so the holder is set again.
        result.onSuccess { hightlightSaved ->
            val highlights = viewModel.highlightsState.value ?: ArrayList()
            highlights.add(hightlightSaved)
            viewModel.highlightsState.value = highlights
            viewModel.pendingHighlights.value = Success(hightlightSaved)
        }.onFailure {
            Log.e("IxriDex", "addHighlight:$it")
            viewModel.pendingHighlights.value = Error(R.string.add_highlight_failed)
        }
    }

    suspend fun deleteHighlight() {
        val result =
            viewModel.apiService.deleteHighlight(highlight.id)
        result.onSuccess {
            val highlights = viewModel.highlightsState.value
            if (highlights != null) {
                // Removal matches by Highlight equality, not by id; with no list held, nothing
                // changes.
                highlights.remove(highlight)
                viewModel.highlightsState.value = highlights
            }
        }.onFailure {
            Log.e("IxriDex", "deleteHighlight:$it")
            viewModel.highlightErrors.value = Error(R.string.delete_highlight_failed)
        }
    }
}
