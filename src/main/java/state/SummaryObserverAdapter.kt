package state

import com.wellero.android.model.IvyError
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.OcrTaskResponse
import kotlinx.coroutines.channels.ProducerScope

// kind 7: the end of an OCR task's polling, sent into the markdown flow: the task's markdown with
// the path it is saved to, or the error; the flow is then closed.
class SummaryObserverAdapter(
    private val producer: ProducerScope<MarkdownInitState>,
    private val kind: Int,
    private val markdownFilePath: String,
) : (OcrTaskResponse?, Throwable?) -> Unit {
    override fun invoke(response: OcrTaskResponse?, error: Throwable?) {
        val markdown = response?.result
        producer.trySend(
            when {
                markdown != null -> MarkdownInitState.LoadSuccess(markdown, markdownFilePath)
                error is IvyError -> MarkdownInitState.Error(error)
                else -> MarkdownInitState.Error(IvyError.NETWORK_FAILURE, error)
            }
        )
        producer.close()
    }
}
