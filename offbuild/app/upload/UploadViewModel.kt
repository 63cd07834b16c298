package app.upload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellero.android.model.OSSPolicy
import com.wellero.android.model.UploadStatus
import com.wellero.android.model.UploadTask
import io.sentry.hints.i_2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.ErrorLogger
import observable.ObservableState

class UploadViewModel(private val taskLimit: Int) : ViewModel() {
    val uploadService = i_2(3)

    val taskSubscription = ObservableState<Int>()
    val resultSubscription = ObservableState<Int>()

    var tasks = ArrayList<UploadTask>()

    var ossPolicy: OSSPolicy? = null
    val pollSubscription = ObservableState<Int>()

    fun launchUpload() {
        viewModelScope.launch {
            // Each task's status is set before its coroutine starts. Its steps then run one after
            // another.
            tasks.forEachIndexed { index, task ->
                setTaskStatus(index, UploadStatus.GetOSSPolicy)
                launch {
                    task.getUploadFileInfo(this@UploadViewModel, index)
                    getOssPolicy(index)
                    task.uploadPDFFile(this@UploadViewModel, index)
                    task.getUploadStatus(this@UploadViewModel, index)
                }
            }

            // Polling is started once for all tasks. A poll failure marks only task 0 failed.
            launch { pollUploadStatusRequest(0) }
        }
    }

    fun setTaskStatus(index: Int, status: UploadStatus) {
        tasks[index].status = status
        // Observers get the index of the task that changed.
        taskSubscription.emit(index)
    }

    // Polls every 2 seconds while the server still reports pending tasks.
    suspend fun pollUploadStatus(taskIndex:Int) {
        var continuePolling = true
        while (continuePolling) {
            val response = uploadService.D(taskLimit)

            response.onSuccess {val taskStates = it
                tasks.forEach { biblioTask ->
                    if(biblioTask.status == UploadStatus.GetUploadStatus) {
                        // A task waiting for status that the server no longer lists goes back to
                        // GetUploadFileInfo. This uses the task's own index, not its list
                        // position.
                        if (!taskStates.any { it.task_id == biblioTask.taskId }) {
                            setTaskStatus(biblioTask.index, UploadStatus.GetUploadFileInfo)
                        }
                    }
                }
                // An empty server list ends polling. Otherwise the next request follows after 2 s.
                if (taskStates.isEmpty()){
                    continuePolling = false
                } else {
                    delay(2000)
                }
            }

            response.onFailure { ex ->
                ErrorLogger.logError("getUploadStatus:", ex, "msg", "IxriDex")
                setTaskStatus(taskIndex, UploadStatus.UploadFailed)
                // Any failed request stops polling.
                continuePolling = false
            }
        }


    }
}
