/*
 * Runs one of the PDF reader's set-up jobs as a coroutine body, choosing it by kind in invoke. The
 * kinds are: 0 collects the state flow, 1 syncs the page index, 2 loads search engines, 3 loads
 * the subscription, 4 loads the tag tree, and any other value applies the markdown font size. Each
 * network job calls the view model's API service and writes the result back into the view model's
 * state holders. Failures are logged, and the search-engine and tag-tree jobs also publish an
 * Error with a string resource. The no-argument constructor passes kind -1, so invoking such an
 * instance runs the font-size job.
 */
package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.MarkdownFontSize
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.PdfState
import com.wellero.android.model.TagFilter
import com.wellero.android.model.TagOrding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import app.subscription.SubscriptionHolder
import app.result.Error
import app.result.Success
import app.util.AppUtils
import kotlin.coroutines.Continuation

/**
 * Launched as a coroutine body; kind picks the job, in the order of the functions below (0 the
 * tag search, 2 the search engines, 5 the markdown font size...). The completion slot of the
 * compiled lambda is kept for the callers, which pass null.
 */
class ReaderInitCoroutine(
    private val viewModel: PdfReaderViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> collectState()
        1 -> createPageIndex()
        2 -> getSearchEngine()
        3 -> getSubscription()
        4 -> getTagTree()
        else -> initMarkdownFontSize()
    }

    // For callers that call one job directly (the reader's set-up, the markdown view's start).
    constructor(viewModel: PdfReaderViewModel) : this(viewModel, null, -1)

    /**
     * collectLatest cancels an unfinished onStateChanged call when a newer value arrives, and this
     * only returns once the flow completes.
     */
    suspend fun collectState() {
        // Each value of the view model's state flow is handed to its handler
        viewModel.stateFlow.collectLatest { viewModel.onStateChanged(it) }
    }

    suspend fun createPageIndex() {
        // Sends the file's md5sum with the current page, or 0 if none is held. The page_index that
        // comes back then replaces the local one, so a local 12 answered with 30 opens page 30.
        val result =
            viewModel.apiService.createPdfStates(
                PdfState(viewModel.userFile.md5sum, viewModel.pageIndex.value ?: 0)
            )
        result.onSuccess { pdfState -> viewModel.pageIndex.value = pdfState.page_index }
            .onFailure {
                Log.e("IxriDex", "createPageIndex:$it")
                // On failure, an index already held is kept, and only a missing one becomes 0.
                if (viewModel.pageIndex.value == null) {
                    viewModel.pageIndex.value = 0
                }
            }
    }

    suspend fun getSearchEngine() {
        viewModel.apiService.fetchUserSettings().onSuccess {
            val searchEngines = it.search_engines
            // Settings without search engines publish nothing, neither Success nor Error.
            if (searchEngines != null) {
                viewModel.searchEnginesState.value = Success(searchEngines)
            }
        }.onFailure {
            Log.e("IxriDex", "getSearchEngine:$it")
            viewModel.searchEnginesState.value = Error(R.string.get_search_engine_failed)
        }
    }

    suspend fun getSubscription() {
        viewModel.apiService.fetchSubscription().onSuccess {
            SubscriptionHolder.subscription = it
            // Only the first usage with this resource is read, because of the break. payLimit is
            // null when that usage has no limit.
            for (usage in it.usages) {
                if (usage.resource == "pdf_to_text_times") {
                    viewModel.payLimit = usage.limit?.toInt()
                    viewModel.pdfToTextUsage = usage.usage.toInt()
                    break
                }
            }
        }.onFailure {
            // Subscription failures only log, so the holder and the usage fields keep their
            // earlier values.
            Log.e("IxriDex", "getSubscription:$it")
        }
    }

    suspend fun getTagTree() {
        // Asks for the biblio tags of this biblio's project, sorted by name in ascending order.
        val filter = TagFilter("biblio", true, viewModel.biblio.project_id, null)
        val ording = TagOrding("asc", "name")
        val req = GetTagTreeRequest(filter, ording)
        viewModel.apiService.fetchTagTree(req).onSuccess {
            viewModel.tagTree.value = Success(it)
        }.onFailure {
            Log.e("IxriDex", "getTagTree:$it")
            viewModel.tagTree.value = Error(R.string.getTagTree_failed)
        }
    }

    suspend fun initMarkdownFontSize() {
        // A stored value must be the name of a MarkdownFontSize constant, since valueOf throws
        // otherwise.
        val fontSize = AppUtils.getPrefString("markdown_font_size")
        val markdownFontSize = if (fontSize != null) {
            MarkdownFontSize.valueOf(fontSize)
        } else {
            // Default to SMALL if the preference is not set
            AppUtils.setStringPref(null, "markdown_font_size", MarkdownFontSize.SMALL.name)
            MarkdownFontSize.SMALL
        }
        // The page script gets the name in lower case, so SMALL is sent as "small".
        viewModel.markdownChannelView.emit(
            MarkdownJsCommand(
                functionName = MarkdownJsBridge.CHANGE_CONFIG,
                params = mapOf(
                    "fontSize" to markdownFontSize.name.lowercase()
                ),
            )
        )
    }
}
