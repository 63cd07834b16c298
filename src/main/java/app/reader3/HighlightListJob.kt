package app.reader3

import android.util.Log
import com.wellero.android.R
import app.result.Error
import app.result.Success
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launched as a block: loads the highlights of biblio i's file j. The continuation is always null. */
class HighlightListJob(
    private val i: Int,
    private val j: Int,
    completion: Continuation<*>?,
    private val viewModel: PdfReaderViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fetchHighlightList()

    // For the reader's set-up (SwitchCoroutine case 6), which calls the load directly.
    constructor(viewModel: PdfReaderViewModel, i: Int, j: Int) : this(i, j, null, viewModel)

    suspend fun fetchHighlightList() {
        val result = viewModel.highlightResult
        viewModel.apiService.getHighlights(i, j).onSuccess { highlights ->
            viewModel.highlightListState.value = highlights.toMutableList()
            // The list is replaced before the flag is set, so observers of the flag read the new
            // highlights.
            result.value = Success(true)
        }.onFailure { e ->
            Log.e("IxriDex", "getHighlightList:$e")
            result.value = Error(R.string.get_highlights_failed)
        }
    }
}
