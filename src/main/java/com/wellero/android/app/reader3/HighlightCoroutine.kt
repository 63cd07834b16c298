package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.Highlight
import app.result.Error
import app.result.Success
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launched as a coroutine body: kind 0 adds the highlight, any other kind deletes it. The
 * completion slot of the compiled lambda is kept for the callers, which pass null.
 */
class HighlightCoroutine(
    private val viewModel: PdfReaderViewModel,
    private val highlight: Highlight,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) addHighlight() else deleteHighlight()

    suspend fun addHighlight() {
        val result =
            viewModel.apiService.addHighlight(highlight)
        // Adds to the held list in place, creating one only when none exists, then assigns it back
        // so the holder is set again.
        result.onSuccess { hightlightSaved ->
            val highlights = viewModel.highlightListState.value ?: ArrayList()
            highlights.add(hightlightSaved)
            viewModel.highlightListState.value = highlights
            viewModel.addHighlightResult.value = Success(hightlightSaved)
        }.onFailure {
            Log.e("IxriDex", "addHighlight:$it")
            viewModel.addHighlightResult.value = Error(R.string.add_highlight_failed)
        }
    }

    suspend fun deleteHighlight() {
        val result =
            viewModel.apiService.deleteHighlight(highlight.id)
        result.onSuccess {
            val highlights = viewModel.highlightListState.value
            if (highlights != null) {
                // Removal matches by id: the editor holds a parcelled copy, which no longer equals
                // the listed one once its notes or tags changed. With no list held, nothing changes.
                highlights.removeAll { it.id == highlight.id }
                viewModel.highlightListState.value = highlights
            }
        }.onFailure {
            Log.e("IxriDex", "deleteHighlight:$it")
            viewModel.deleteHighlightResult.value = Error(R.string.delete_highlight_failed)
        }
    }
}
