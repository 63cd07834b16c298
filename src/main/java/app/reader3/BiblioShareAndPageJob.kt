package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.ShareTypeEnum
import kotlin.math.min
import app.result.Error
import app.result.Success
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched as a block: kind 0 fetches the biblio's share link (value is the biblio id), kind 1
 * keeps the markdown view on page value. The continuation is always null.
 */
class BiblioShareAndPageJob(
    private val value: Int,
    private val kind: Int,
    completion: Continuation<*>?,
    private val viewModel: PdfReaderViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) fetchBiblioShare() else changeMarkdownPage()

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
        val maxPage = viewModel.markdownPageCount - 1  // 0-based: first page = 0, last = pageCount-1
        // Only the upper end is clamped: with pageCount 10, a value of 12 becomes page 9, while a
        // negative value passes through unchanged.
        val p = mapOf("page" to min(value, maxPage))
        viewModel.markdownChannelView.emit(MarkdownJsCommand(MarkdownJsBridge.CHANGE_CONFIG, p))
    }
}
