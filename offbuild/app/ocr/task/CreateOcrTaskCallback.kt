package app.ocr.task

import com.wellero.android.model.OcrTaskResponse
import kotlinx.coroutines.launch

/**
 * 任务创建成功后供轮询器调用：按 task_id 拉取任务体，并把结果或错误交给 callback。
 */
internal class CreateOcrTaskCallback(
    private val owner: OcrTaskRepository,
    private val projectId: Int,
    private val response: OcrTaskResponse,
) : ((OcrTaskResponse?, Throwable?) -> Unit) -> Unit {
    override fun invoke(callback: (OcrTaskResponse?, Throwable?) -> Unit) {
        // Every invocation starts its own fetch. The callback gets either the task body or the
        // error, never both.
        owner.scope.launch {
            val onTokenCallback = owner.dataSource.getOcredPdfTask(projectId, response.task_id)
            onTokenCallback.onSuccess { callback(it, null) }
            onTokenCallback.onFailure { callback(null, it) }
        }
    }
}
