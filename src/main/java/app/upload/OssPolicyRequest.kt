/*
 * Requests an OSS policy for a task and stores it on the view model, moving the task to
 * UploadToOSS on success or UploadFailed on failure; pollUploadStatusRequest only forwards to
 * pollUploadStatus.
 */
package app.upload

import com.wellero.android.model.GetOSSRequest
import com.wellero.android.model.UploadStatus
import android.util.Log

suspend fun UploadViewModel.getOssPolicy(taskIndex: Int) {
    val request = GetOSSRequest("biblio_pdf")
    val response = uploadService.getOssPolicy(request)

    response.onSuccess {
        ossPolicy = it
        setTaskStatus(taskIndex, UploadStatus.UploadToOSS)
    }

    response.onFailure {
        Log.e("IxriDex", "getOSSPolicy:$it")
        setTaskStatus(taskIndex, UploadStatus.UploadFailed)
    }
}

suspend fun UploadViewModel.pollUploadStatusRequest(taskIndex: Int){
    pollUploadStatus(taskIndex)
}
