/*
 * Turns each markdown set-up state from the reader's view model into UI changes on the reader
 * activity. It shows download progress while data is fetched, renders the HTML on success, and on
 * failure shows a toast and switches back to PDF mode. It keeps no state of its own and works only
 * through the activity's loading holder, binding and view model.
 */
package app.reader.ui

import android.view.View
import android.widget.Toast
import com.wellero.android.R
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.ReaderMode
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.flow.FlowCollector

class MarkdownStateCollector(val activity: ReaderActivity) : FlowCollector<MarkdownInitState> {
    override suspend fun emit(state: MarkdownInitState) {
        val activity = activity
        when (state) {
            is MarkdownInitState.None -> {
            }

            is MarkdownInitState.Initializing -> {
            }

            is MarkdownInitState.GetFromServer -> {
                val message = activity.getString(R.string.markdown_downloading_ai_data)
                activity.showProgress(message)
            }

            is MarkdownInitState.PollingProgress -> {
                var progress = 0
                // A maxProgress of zero or less leaves the percentage at 0 instead of dividing by
                // it; otherwise, for example, 3 of 8 gives 37.5, truncated to 37.
                if (state.maxProgress > 0) {
                    progress = ((state.progress.toFloat() / state.maxProgress) * 100).toInt()
                }
                // This state only rewrites the loading holder's message, so nothing is shown when
                // the holder is null.
                activity.loadingHolder?.apply {
                    val message =
                        activity.getString(R.string.markdown_download_progress, progress)
                    setMessage(message)
                }
            }

            is MarkdownInitState.LoadSuccess -> {
            }

            is MarkdownInitState.Success -> {
                // Success and Error both dismiss the loading holder, so it closes whichever way
                // set-up ends.
                activity.loadingHolder?.dismiss()
                activity.binding.apply {
                    markdownView.visibility = View.VISIBLE
                    // The progress bar stays visible only when the view model reports the markdown
                    // as cached.
                    markdownProgress.visibility =
                        if (!activity.viewModel.isMarkdownCached()) View.GONE else View.VISIBLE
                    // Fall back to the PDF view when the HTML cannot be loaded
                    if (!markdownView.loadHtmlFromFile(state.htmlPath)) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.error_initialization),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        activity.viewModel.readerMode.value = ReaderMode.PDF
                    }
                }
            }

            is MarkdownInitState.Error -> {
                activity.loadingHolder?.dismiss()
                Toast.makeText(
                    activity,
                    activity.getString(state.error.resId),
                    Toast.LENGTH_LONG
                )
                    .show()
                // Setting PDF mode on the view model is how this collector returns the reader to
                // the PDF view.
                activity.viewModel.readerMode.value = ReaderMode.PDF
            }
        }
    }
}
