package app.upload

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.result.Result
import com.wellero.android.model.OSSPolicy
import com.wellero.android.model.UploadStatus
import com.wellero.android.model.UploadTask
import io.sentry.hints.ApiRepository
import kotlinx.coroutines.delay

class UploadViewModel : ViewModel() {
    val uploadService = ApiRepository(3)

    // the project the files go to (UploadActivity's "projectId" extra)
    var projectId = 0

    val taskSubscription = MutableLiveData<Int>()
    val resultSubscription = MutableLiveData<Int>()
    // (task index, progress in percent) of the row whose bar moves
    val resultEvents = MutableLiveData<Pair<Int, Int>>()
    val subscriptionState = MutableLiveData<Result>()

    var tasks = ArrayList<UploadTask>()

    var ossPolicy: OSSPolicy? = null
    val pollSubscription = MutableLiveData<Int>()

    // Starts the next picked task (StartUpload, no md5 yet) when none is under way. Tasks run one
    // at a time because they share ossPolicy, whose form key names the uploaded file; each
    // task's last status (UploadEventHandler) calls this again.
    fun launchUpload() {
        val done = listOf(UploadStatus.UploadFinish, UploadStatus.UploadFailed, UploadStatus.ExisedInProject,
            UploadStatus.MD5Error, UploadStatus.CreateFailed, UploadStatus.CopyFailed, UploadStatus.Other)
        if (tasks.any { it.md5Sum != null && it.status !in done }) return
        val index = tasks.indexOfFirst { it.status == UploadStatus.StartUpload && it.md5Sum == null }
        if (index >= 0) setTaskStatus(index, UploadStatus.StartUpload)
    }

    fun setTaskStatus(index: Int, status: UploadStatus) {
        tasks[index].status = status
        // Observers get the index of the task that changed.
        taskSubscription.value = index
    }

    fun setTaskProgress(index: Int, current: Long, total: Long) {
        val progress = if (total > 0) (current * 100 / total).toInt() else 100
        tasks[index].progress = progress
        resultEvents.value = Pair(index, progress)
    }

    // Polls every 2 seconds while the server still reports pending tasks.
    suspend fun pollUploadStatus(taskIndex:Int) {
        var continuePolling = true
        while (continuePolling) {
            val response = uploadService.getUploadFileStatus(projectId)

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
                Log.e("IxriDex", "getUploadStatus:$ex")
                setTaskStatus(taskIndex, UploadStatus.UploadFailed)
                // Any failed request stops polling.
                continuePolling = false
            }
        }


    }
}
