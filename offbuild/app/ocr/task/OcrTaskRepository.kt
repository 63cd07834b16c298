package app.ocr.task

import com.wellero.android.model.CreateOcredPdfTaskRequest
import com.wellero.android.model.IvyError
import com.wellero.android.model.MarkdownInitState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.selection.SelectionChangeListener
import polling.OcrTaskProcessCoroutine
import repository.ApiHelper
import state.SummaryObserverAdapter
import timer.RetryTimer

class OcrTaskRepository(
    val dataSource: ApiHelper,
    val scope: CoroutineScope,
) {
    /**
     * 拉取 OCR 后的 markdown；不存在时创建 OCR 任务并开始轮询，状态通过返回的 Flow 发射。
     *
     * @param projectId  projectId
     * @param fileId     fileId，随加载成功状态一起发射
     */
    fun fetchMarkdown(projectId: Int, fileId: String): Flow<MarkdownInitState> = callbackFlow {
        // run suspends until the flow is closed, so each collection starts a separate fetch and
        // its own poller.
        FetchMarkdownCoroutine(this@OcrTaskRepository, projectId, fileId).run(this)
    }

    /**
     * 创建 OCR 任务并启动轮询；创建失败则发送错误后关闭。
     */
    suspend fun createOcrPdfTask(
        producer: ProducerScope<MarkdownInitState>,
        projectId: Int,
        fileId: String,
        markFullText: Boolean,
    ) {
        // The request carries the negation of markFullText, so a VIP caller sends false.
        val request = CreateOcredPdfTaskRequest(!markFullText)
        val createResult = dataSource.createOcredPdfTask(projectId, request)
        createResult.onSuccess { response ->
            val poller = OcrTaskProcessCoroutine(
                CreateOcrTaskCallback(this, projectId, response),
                RetryTimer(7),
                SelectionChangeListener(3, producer),
            )
            // The poller is stored before its listener is registered, so awaitClose in
            // FetchMarkdownCoroutine can stop it. A later task overwrites this field, and then
            // only the newest poller is stopped.
            taskPoller = poller
            poller.registerListener(SummaryObserverAdapter(producer, 7, fileId))
        }
        createResult.onFailure { err ->
            producer.trySend(MarkdownInitState.Error(IvyError.CREATE_OCR_TASK_ERROR, err))
            // Closing ends the flow. Its awaitClose then stops whatever poller taskPoller still
            // references.
            producer.close()
        }
    }

    // ── 状态 ─────────────────────────────────────────────────────────────────────

    /** 当前轮询实例 */
    var taskPoller: OcrTaskProcessCoroutine? = null
}
