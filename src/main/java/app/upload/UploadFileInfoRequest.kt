package app.upload

import com.wellero.android.model.UploadStatus
import android.util.Log
import com.wellero.android.model.TaskStateEnum

suspend fun UploadViewModel.getUploadFileInfo(index: Int) {
    // A task without a taskId is left with its status unchanged.
    val taskId = tasks[index].taskId ?: return
    val response = uploadService.getUploadFileInfo(taskId)
    // The biblio result is stored before the task moves on to CopyFile.
    response.onSuccess {
        // A task that the server could not turn into a biblio has no result to copy.
        if (it?.state != TaskStateEnum.SUCCESS) {
            setTaskStatus(index, UploadStatus.CreateFailed)
            return
        }
        tasks[index].biblio = it.result
        setTaskStatus(index, UploadStatus.CopyFile)
    }

    response.onFailure {
        Log.e("IxriDex", "getUploadFileInfo:$it")
        setTaskStatus(index, UploadStatus.UploadFailed)
    }
}
