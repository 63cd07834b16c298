/*
 * Wraps each backend call on ClientHolder.instance.api() in a Result, so callers branch on success
 * or failure instead of catching exceptions. Every method is a suspend function that passes its
 * arguments straight to the matching API method. The private runCatching at the end does the
 * wrapping.
 */
package io.sentry.hints

import com.wellero.android.model.DeleteBibliosRequest
import com.wellero.android.model.GetOSSRequest
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.GoogleLoginRequest
import com.wellero.android.model.LoginRequest
import com.wellero.android.model.PdfState
import com.wellero.android.model.Project
import com.wellero.android.model.SendMessageRequest
import com.wellero.android.model.UploadRequest
import com.wellero.android.model.UploadResponse
import com.wellero.android.model.UsageRequest
import com.wellero.android.model.UserSettings
import app.network.ClientHolder
import kotlin.coroutines.cancellation.CancellationException

class ApiRepository(@JvmField val kind: Int) {

    /**
     * Every call in this class is wrapped in runCatching, so errors come back as a failed Result
     * instead of being thrown. The class's own runCatching rethrows CancellationException, so
     * cancellation still reaches the caller.
     */
    suspend fun getProjectList() =
        runCatching {
            // The API object is fetched from the holder on each call and is never stored in this
            // class.
            ClientHolder.instance.api().getProjectList()
        }

    suspend fun createProject(project: Project) =
        runCatching {
            ClientHolder.instance.api().createProject(project)
        }

    // The project's biblios that hold a file with this md5sum (the upload's "already there" check).
    suspend fun searchBiblios(projectId: Int, md5: String?) =
        runCatching {
            // Only projectId and md5 vary here. The other six positional arguments are always null
            // or false, and a null md5 is passed on as null.
            ClientHolder.instance.api().getBiblios(
                projectId,
                null, null, null, false,
                md5,
                false, null,
            )
        }

    suspend fun downloadFile(fileId: String) =
        runCatching {
            ClientHolder.instance.api().downloadFile(fileId)
        }

    suspend fun deleteBiblios(request: DeleteBibliosRequest) =
        runCatching {
            ClientHolder.instance.api().deleteBiblios(request)
        }

    suspend fun getOssPolicy(request: GetOSSRequest) =
        runCatching {
            ClientHolder.instance.api().getOSSPolicy(request)
        }

    suspend fun getUpdateInfo(version: String) =
        runCatching {
            ClientHolder.instance.api().getUpdateInfo(version)
        }

    suspend fun uploadFile(request: UploadRequest) =
        runCatching {
            ClientHolder.instance.api().uploadFileInfo(request)
        }

    /**
     * The declared type allows a successful Result that holds null, so callers check the value as
     * well as isSuccess.
     */
    suspend fun getUploadFileInfo(fileId: String): Result<UploadResponse?> =
        runCatching {
            ClientHolder.instance.api().getUploadFileInfo(fileId)
        }

    /**
     * Status is looked up by the integer saved id, not by the string file id that
     * getUploadFileInfo takes.
     */
    suspend fun getUploadFileStatus(savedId: Int) =
        runCatching {
            ClientHolder.instance.api().getUploadFileStatus(savedId)
        }

    suspend fun updatePdfState(fileId: String, state: PdfState) =
        runCatching {
            ClientHolder.instance.api().updatePdfStates(fileId, state)
        }

    suspend fun getUser() =
        runCatching {
            ClientHolder.instance.api().getUser()
        }

    suspend fun getUserSettings() =
        runCatching {
            ClientHolder.instance.api().getUserSettings()
        }

    suspend fun phoneLogin(request: LoginRequest) =
        runCatching {
            ClientHolder.instance.api().phoneLogin(request)
        }

    suspend fun wechatLogin(code: String) =
        runCatching {
            ClientHolder.instance.api().wechatLogin(code)
        }

    suspend fun getTagTree(request: GetTagTreeRequest) =
        runCatching {
            ClientHolder.instance.api().getTagTree(request)
        }

    suspend fun getSubscription() =
        runCatching {
            ClientHolder.instance.api().getSubscription()
        }

    suspend fun increaseUsage(
        feature: String,
        request: UsageRequest,
    ) = runCatching {
        ClientHolder.instance.api().increaseUsage(feature, request)
    }

    suspend fun googleLogin(request: GoogleLoginRequest) =
        runCatching {
            ClientHolder.instance.api().googleLogin(request)
        }

    suspend fun updateUserSettings(settings: UserSettings) =
        runCatching {
            ClientHolder.instance.api().updateUserSettings(settings)
        }

    suspend fun sendMessage(request: SendMessageRequest) =
        runCatching {
            ClientHolder.instance.api().sendMessage(request)
        }

    suspend fun getMaintenanceInfo(appId: String) =
        runCatching {
            ClientHolder.instance.api().getMaintenanceInfo(appId)
        }

    /**
     * It is inline so that the suspend API calls in each block compile inside the calling suspend
     * method. Its name shadows the standard runCatching, so every unqualified call above comes
     * here, and the standard one is named in full.
     */
    private inline fun <R> runCatching(block: () -> R): Result<R> =
        kotlin.runCatching(block).onFailure { if (it is CancellationException) throw it }

}
