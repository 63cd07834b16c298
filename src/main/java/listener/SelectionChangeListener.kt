package listener

import com.wellero.android.model.MarkdownInitState
import kotlinx.coroutines.channels.ProducerScope

// kind 3: an OCR task's polling progress (attempt, of max), sent into the markdown flow
class SelectionChangeListener(
    private val kind: Int,
    private val producer: ProducerScope<MarkdownInitState>,
) : (Int, Int) -> Unit {
    override fun invoke(progress: Int, maxProgress: Int) {
        producer.trySend(MarkdownInitState.PollingProgress(progress, maxProgress))
    }
}
