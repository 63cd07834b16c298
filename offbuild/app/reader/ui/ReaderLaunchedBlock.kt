package app.reader.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.delay
import reader.ReaderUiCollector
import reader.translation.TranslationFragment

/**
 * Collection stops when the activity drops below STARTED. On every restart it resumes with a new
 * collector.
 */
suspend fun ReaderActivity.collectMarkdownStateWhenStarted() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectMarkdownState()
    }
}

suspend fun ReaderActivity.collectMarkdownState() {
    viewModel.markdownState.collect(MarkdownStateCollector(this))
}

suspend fun ReaderActivity.collectReaderUiWhenStarted() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectReaderUi()
    }
}

suspend fun ReaderActivity.collectReaderUi() {
    val activity = this
    viewModel.jsChannel.collect(ReaderUiCollector(activity))
}

/**
 * The translation fragment opens one second after the call. Cancelling the calling coroutine
 * within that second prevents it.
 */
suspend fun ReaderActivity.delayOpenTranslation() {
    val activity = this
    delay(1000)
    activity.openFragment(TranslationFragment::class.java.name, null, false)
}
