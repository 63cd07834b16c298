package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.ShareTypeEnum
import kotlin.math.min
import resource.Error
import resource.Success

class BiblioShareAndPageJob(
    private val viewModel: PdfReaderViewModel,
    private val value: Int
) {
    /**
     * The same value is sent as both the first and the third argument.
     */
    suspend fun fetchBiblioShare() {
        viewModel.apiService.getBiblioShare(
            value.toString(),
            ShareTypeEnum.BIBLIO.shareType,
            value.toString()
        ).onSuccess { biblioShare ->
            viewModel.biblioShareResult.value = Success(biblioShare)
        }.onFailure { error ->
            Log.e("IxriDex", "getBiblioShare:$error")
            viewModel.biblioShareResult.value = Error(R.string.get_biblio_share_failed)
        }
    }

    suspend fun changeMarkdownPage() {
        val maxPage = viewModel.markdownDocument.pageCount - 1  // 0-based: first page = 0, last = pageCount-1
        // Only the upper end is clamped: with pageCount 10, a value of 12 becomes page 9, while a
        // negative value passes through unchanged.
        val p = mapOf("page" to min(value, maxPage))
        viewModel.markdownChannel.send(MarkdownJsCommand(MarkdownJsBridge.CHANGE_CONFIG, p))
    }
}
