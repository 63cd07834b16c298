package app.reader3

import android.util.Log
import com.wellero.android.R
import resource.Error
import resource.Success

class HighlightListJob(
    private val viewModel: PdfReaderViewModel,
    private val i: Int,
    private val j: Int
) {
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
