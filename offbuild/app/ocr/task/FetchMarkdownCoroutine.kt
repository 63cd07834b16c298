package app.ocr.task

import com.wellero.android.model.ApiException
import com.wellero.android.model.IvyError
import com.wellero.android.model.MarkdownInitState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.subscription.SubscriptionHolder

/**
 * [OcrTaskRepository.fetchMarkdown] 的 callbackFlow 主体。
 */
internal class FetchMarkdownCoroutine(
    private val owner: OcrTaskRepository,
    private val projectId: Int,
    private val fileId: String,
) {
    /** 拉取 OCR 结果：有 markdown 则发送后关闭；无 markdown 或 404 时创建 OCR 任务；其它错误发送后关闭。 */
    suspend fun run(producer: ProducerScope<MarkdownInitState>) {
        producer.trySend(MarkdownInitState.GetFromServer)
        val sub = SubscriptionHolder.subscription
        // Having no subscription counts as non-VIP. The same flag picks the preview text and is
        // handed to task creation.
        val markFullText = sub?.isVip() == true
        val ocredResult = owner.dataSource.getOcredPdf(projectId)
        ocredResult.onSuccess { body ->
            val markdown = if (markFullText) body.ocr_response else body.preview_ocr_response
            if (markdown != null) {
                producer.trySend(MarkdownInitState.LoadSuccess(markdown, fileId))
                producer.close()
            } else {
                owner.createOcrPdfTask(producer, projectId, fileId, markFullText)
            }
        }
        ocredResult.onFailure { error ->
            if (error is ApiException && error.code == 404) {
                owner.createOcrPdfTask(producer, projectId, fileId, markFullText)
            } else {
                producer.trySend(MarkdownInitState.Error(IvyError.NETWORK_FAILURE, error))
                producer.close()
            }
        }
        // This keeps the callbackFlow open while the poller emits, and callbackFlow throws if the
        // block returns without it. Closing or cancelling stops the current poller.
        producer.awaitClose { owner.taskPoller?.stop() }
    }
}
