package app.upload

import com.wellero.android.model.UploadStatus
import logging.ErrorLogger

suspend fun UploadViewModel.getUploadFileInfo(index: Int) {
    // A task without a taskId is left with its status unchanged.
    val taskId = tasks[index].taskId ?: return
    val response = uploadService.C(taskId)
    // The biblio result is stored before the task moves on to CopyFile.
    response.onSuccess {
        tasks[index].biblio = it.result
        setTaskStatus(index, UploadStatus.CopyFile)
    }

    response.onFailure {
        ErrorLogger.logError("getUploadFileInfo:", it, "msg", "IxriDex")
        setTaskStatus(index, UploadStatus.UploadFailed)
    }
}
