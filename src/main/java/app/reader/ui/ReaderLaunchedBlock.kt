package app.reader.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.wellero.android.reader.ReaderActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import reader.ReaderUiCollector
import reader.translation.TranslationFragment

/**
 * Launched as a block by the reader's set-up: kind 1 collects the markdown state, kind 3 the
 * reader UI channel, any other kind opens the translation a second later. The continuation is
 * always null.
 */
class ReaderLaunchedBlock(
    private val activity: ReaderActivity,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        1 -> activity.collectMarkdownStateWhenStarted()
        3 -> activity.collectReaderUiWhenStarted()
        else -> activity.delayOpenTranslation()
    }
}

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
    viewModel.markdownInitState.collect(MarkdownStateCollector(this))
}

suspend fun ReaderActivity.collectReaderUiWhenStarted() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectReaderUi()
    }
}

suspend fun ReaderActivity.collectReaderUi() {
    val activity = this
    viewModel.markdownChannelView.collect(ReaderUiCollector(1, activity))
}

/**
 * The translation fragment opens one second after the call. Cancelling the calling coroutine
 * within that second prevents it.
 */
suspend fun ReaderActivity.delayOpenTranslation() {
    val activity = this
    delay(1000)
    activity.showFragment(TranslationFragment::class.java.name, null, false)
}
