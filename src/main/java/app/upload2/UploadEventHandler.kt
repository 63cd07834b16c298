/*
 * UploadEventHandler is a callback that the upload screen gets as a one-argument function, and its
 * variant decides how to read each event. Variant 0 reloads the upload list when it receives a
 * Success result. Variant 1 treats the event as a task index and starts the step that matches that
 * task's current status. Any other variant reads the event as an index and progress pair and
 * redraws that row. The steps share state through the task object: StartUpload stores md5Sum,
 * UploadToOSS checks md5Sum and stores fileKey, and UploadFileInfo reads fileKey, so they only
 * succeed in that order.
 */
package app.upload2

import android.util.Base64
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.network.ClientHolder
import app.result.Success
import app.upload.FileRequestBody
import app.upload.UploadSuspendLambda
import app.upload.copyFile
import app.upload.getOssPolicy
import app.upload.getUploadFileInfo
import app.upload.pollUploadStatusRequest
import app.util.AppUtils
import com.google.gson.annotations.SerializedName
import com.wellero.android.model.OSSForm
import com.wellero.android.model.UploadRequest
import com.wellero.android.model.UploadStatus
import com.wellero.android.upload.UploadActivity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.UploadProgressListener
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.awaitResponse

/**
 * The handler holds no state of its own beyond the activity and the fixed variant, so one instance
 * can serve any number of events.
 */
class UploadEventHandler(
    private val activity: UploadActivity,
    private val variant: Int
) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (variant) {
            0 -> {
                if (event is Success<*>) {
                    activity.reloadUploads()
                }
            }

            1 -> {
                // Any payload that is not an Int throws ClassCastException here, and an index
                // outside tasks fails on the next line.
                val index = event as Int
                val viewModel = activity.uploadViewModel
                val task = viewModel.tasks[index]

                // 在界面上更新任务状态
                val status = task.status
                // The row is redrawn before dispatching, so the new status shows even when a step
                // below returns early.
                activity.adapter.notifyItemChanged(index)
                val logText = "index=${index} status=${activity.getString(status.resId)}"

                // Statuses that no branch names fall through to the empty else, so the event only
                // redraws the row.
                when (status) {
                    // A failed task and a finished task both call launchUpload, and so do the
                    // other last statuses.
                    UploadStatus.UploadFailed, UploadStatus.ExisedInProject, UploadStatus.MD5Error, UploadStatus.CreateFailed,
                    UploadStatus.CopyFailed, UploadStatus.Other -> activity.uploadViewModel.launchUpload()
                    UploadStatus.CopyFile -> {
                        // Returning when the data path or biblio is null leaves the task at
                        // CopyFile without setting any other status.
                        val dataPath = AppUtils.getUserFilesPath(activity, "pdf") ?: return
                        val biblio = task.biblio ?: return
                        // The destination is named after the first file's md5sum, so md5sum "x"
                        // gives "<dataPath>/x.pdf"; an empty files list throws here.
                        val md5Sum = biblio.files[0].md5sum.toString()
                        val filePath = "$dataPath/$md5Sum.pdf"

                        AppUtils.createDirectories(File(filePath).parent)

                        val destFile = File(filePath)
                        // The copy runs on the IO dispatcher because copying a file blocks.
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.copyFile(task.file, destFile, viewModel, index)
                        }
                    }

                    UploadStatus.UploadFinish -> viewModel.launchUpload()
                    UploadStatus.GetUploadFileInfo -> viewModel.viewModelScope.launch {
                        viewModel.getUploadFileInfo(index)
                    }

                    UploadStatus.GetUploadStatus -> viewModel.viewModelScope.launch {
                        viewModel.pollUploadStatusRequest(index)
                    }

                    UploadStatus.UploadFileInfo -> {
                        val fileKey = task.fileKey
                        // The check passes only for a non-null, non-empty key; otherwise the task
                        // fails before any request is built.
                        if (fileKey?.isNotEmpty() != true) {
                            Log.e("IxriDex", "uploadFileInfo fileKey=null")
                            viewModel.setTaskStatus(index, UploadStatus.UploadFailed)
                            return
                        }
                        // This uses mode 1 with an UploadRequest, while StartUpload uses mode 0
                        // with the Base64 digest.
                        viewModel.viewModelScope.launch(
                            block = UploadSuspendLambda(
                                viewModel,
                                UploadRequest(
                                    task.file.getName(),
                                    task.fileKey!!,
                                    project_id = viewModel.projectId
                                ),
                                index, 1
                            )
                        )
                    }

                    UploadStatus.UploadToOSS -> {
                        // 上传文件到OSS
                        if (viewModel.ossPolicy == null) {
                            Log.e("IxriDex", "upLoadFileToOSS ossPolicy=null")
                            viewModel.setTaskStatus(index, UploadStatus.UploadFailed)
                            return
                        }

                        val md5 = task.md5Sum
                        // isEmpty() != false is true for both a null and an empty md5Sum, so both
                        // cases lead to MD5Error.
                        if (md5?.isEmpty() != false) {
                            viewModel.setTaskStatus(index, UploadStatus.MD5Error)
                            return
                        }

                        // The key comes from the policy form and is stored on the task, which is
                        // where UploadFileInfo later reads it.
                        task.fileKey = viewModel.ossPolicy?.form?.key
                        if (task.fileKey?.isEmpty() != false) {
                            Log.e("IxriDex", "upLoadFileToOSS fileKey=null")
                            viewModel.setTaskStatus(index, UploadStatus.UploadFailed)
                            return
                        }

                        val listener = UploadProgressListener { current, total -> viewModel.setTaskProgress(index, current, total) }

                        val file = task.file
                        val policy = viewModel.ossPolicy!!
                        // The boundary is a random UUID, so each multipart body gets its own
                        // separator.
                        val builder = MultipartBody.Builder(UUID.randomUUID().toString())
                        builder.setType(MultipartBody.FORM)

                        // form fields taken from the OSS policy
                        for (field in OSSForm::class.java.getDeclaredFields()) {
                            field.setAccessible(true)
                            val value = field.get(policy.form)?.toString()
                            if (value?.isNotEmpty() == true) {
                                val serializedName =
                                    field.getAnnotation(SerializedName::class.java)
                                val key = serializedName?.let { it.value } ?: field.getName()
                                builder.addFormDataPart(
                                    key,
                                    null,
                                    value.toRequestBody()
                                )
                            }
                        }

                        // This field asks the storage service to answer a successful post with
                        // status 200.
                        builder.addFormDataPart(
                            "success_action_status",
                            null,
                            "200".toRequestBody()
                        )

                        // file part
                        val body = FileRequestBody(listener, file, 0)
                        // The file part is added after every policy field, so it is the last part
                        // of the form.
                        builder.addFormDataPart(
                            "file",
                            file.getName(),
                            body
                        )

                        // A stored file moves on to UploadFileInfo; any other answer fails the task.
                        viewModel.viewModelScope.launch {
                            // runCatching turns network exceptions into a failed result, so a
                            // thrown error and a non-2xx response both end in UploadFailed.
                            val response = runCatching {
                                ClientHolder.instance.api().uploadFileToOSS(policy.request_url, builder.build()).awaitResponse()
                            }
                            viewModel.setTaskStatus(index,
                                if (response.getOrNull()?.isSuccessful == true) UploadStatus.UploadFileInfo else UploadStatus.UploadFailed)
                        }
                    }

                    UploadStatus.GetOSSPolicy -> viewModel.viewModelScope.launch {
                        viewModel.getOssPolicy(index)
                    }

                    UploadStatus.StartUpload -> {
                        // fileMd5 returns hex, which is converted to bytes and then to Base64 with
                        // flag 2 (NO_WRAP, no line breaks); for example, 32 hex characters give 16
                        // bytes and then a 24-character string.
                        val md5 = AppUtils.fileMd5(task.file)
                        var hex: String? = null

                        if (md5?.isNotEmpty() == true) {
                            // value from AppUtils.fileMd5 is hex string
                            try {
                                val bytes = AppUtils.hexToBytes(md5)
                                hex = Base64.encodeToString(bytes, 2)
                            } catch (e: IllegalArgumentException) {
                                Log.e("IxriDex", "hexStringToEncodeBase64:${e}")
                            }
                        }

                        if (hex == null) {
                            viewModel.setTaskStatus(index, UploadStatus.MD5Error)
                            return
                        }

                        // The Base64 digest is stored on the task because UploadToOSS refuses a
                        // null or empty md5Sum.
                        task.md5Sum = hex

                        viewModel.viewModelScope.launch(block = UploadSuspendLambda(viewModel, hex, index, 0))
                    }

                    else -> {}
                }
            }

            else -> {
                // The Pair's element types are erased, so a wrong payload fails only when index or
                // progress is used.
                // The row reads the progress from its task.
                val (index, progress) = event as Pair<*, *>
                // Only the index is used here; the progress value is destructured but never read.
                activity.adapter.notifyItemChanged(index as Int)
            }
        }
    }
}
