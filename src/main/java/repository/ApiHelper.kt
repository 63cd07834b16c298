/*
 * Wraps each remote API call in a Kotlin Result, so callers get success or failure as a value
 * instead of catching exceptions. Every method looks up ClientHolder.instance.api() at call time
 * and passes its arguments through unchanged. Most methods capture failures through the private
 * runCatching at the bottom, which rethrows CancellationException so coroutine cancellation still
 * propagates. getOcredPdf instead catches errors itself and turns an HTTP error body into an
 * ApiException carrying the status code.
 */
package repository

import app.network.ClientHolder
import com.google.gson.Gson
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.ApiErrorResponse
import com.wellero.android.model.ApiException
import com.wellero.android.model.Biblio
import com.wellero.android.model.BiblioShare
import com.wellero.android.model.CreateOcredPdfTaskRequest
import com.wellero.android.model.GetOcrResponse
import com.wellero.android.model.GetTagListRequest
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.Highlight
import com.wellero.android.model.OcrTaskResponse
import com.wellero.android.model.PDFLayouts
import com.wellero.android.model.PaginatedNonIdPaperList
import com.wellero.android.model.Paper
import com.wellero.android.model.PdfAnalysis
import com.wellero.android.model.PdfState
import com.wellero.android.model.Subscription
import com.wellero.android.model.TranslatedCharCountRequest
import com.wellero.android.model.UpdateHighlightRequest
import com.wellero.android.model.UpdateTagRequest
import com.wellero.android.model.UserSettings
import com.wellero.android.model.UserTag
import com.wellero.android.model.WeChatShareInfo
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * The kind value is read only by fetchSubscription; no other method looks at it.
 */
class ApiHelper(
    val kind: Int
) {
    /**
     * Forwards the query with its page and limit unchanged, so paging rules are whatever the
     * server applies to those two numbers.
     */
    suspend fun searchPapersByTitle(
        query: String,
        page: Int,
        limit: Int
    ): Result<PaginatedNonIdPaperList> =
        runCatching {
            ClientHolder.instance.api().getPaperByTitle(
                query,
                page,
                limit
            )
        }

    suspend fun fetchPdfAnalysis(paperId: String): Result<PdfAnalysis> =
        runCatching { ClientHolder.instance.api().getPdfAnalysis(paperId) }

    suspend fun fetchPdfStates(paperId: String): Result<PdfState> =
        runCatching { ClientHolder.instance.api().getPdfStates(paperId) }

    suspend fun fetchWeChatShareInfo(): Result<WeChatShareInfo> =
        runCatching { ClientHolder.instance.api().getShareInfo() }

    /**
     * Both branches make the same no-argument getSubscription call, so the result is the same for
     * kind 4 and for any other value.
     */
    suspend fun fetchSubscription(): Result<Subscription> = when (kind) {
        4 -> runCatching {
            ClientHolder.instance.api().getSubscription()
        }

        else -> runCatching {
            ClientHolder.instance.api().getSubscription()
        }
    }

    /**
     * The element type is unchecked here, so callers must cast each item of the list themselves.
     */
    suspend fun fetchTagList(request: GetTagListRequest): Result<List<*>> =
        runCatching {
            ClientHolder.instance.api().getTagList(
                request
            )
        }

    suspend fun fetchTagTree(request: GetTagTreeRequest): Result<List<*>> =
        runCatching {
            ClientHolder.instance.api().getTagTree(
                request
            )
        }

    suspend fun fetchTranslationLanguages(): Result<List<*>> =
        runCatching { ClientHolder.instance.api().getTranslationLanguageList() }

    suspend fun fetchUserSettings(): Result<UserSettings> =
        runCatching { ClientHolder.instance.api().getUserSettings() }

    /**
     * Because the success value is a Retrofit Response, an HTTP error status still arrives as a
     * successful Result; callers must check the response itself.
     */
    suspend fun logout(): Result<Response<*>> =
        runCatching { ClientHolder.instance.api().logout() }

    /**
     * Passing a LinkedHashMap keeps the fields in the order they were inserted when the body is
     * serialized.
     */
    suspend fun updateBiblio(id: Int, body: LinkedHashMap<String, Any>): Result<Biblio> =
        runCatching {
            ClientHolder.instance.api().updateBiblio(
                id,
                body
            )
        }

    suspend fun updateHighlight(
        id: Int,
        request: UpdateHighlightRequest
    ): Result<UpdateHighlightRequest> =
        runCatching {
            ClientHolder.instance.api().updateHighlight(
                id,
                request
            )
        }

    suspend fun addHighlight(highlight: Highlight): Result<Highlight> =
        runCatching {
            ClientHolder.instance.api().addHighlight(
                highlight
            )
        }

    suspend fun addTag(request: AddTagRequest): Result<UserTag> =
        runCatching {
            ClientHolder.instance.api().addTag(
                request
            )
        }

    suspend fun createOcredPdfTask(id: Int, request: CreateOcredPdfTaskRequest): Result<OcrTaskResponse> =
        runCatching {
            ClientHolder.instance.api().createOcredPdfTask(
                id,
                request
            )
        }

    suspend fun createPdfStates(state: PdfState): Result<PdfState> =
        runCatching { ClientHolder.instance.api().createPdfStates(state) }

    /**
     * The whole list goes in one request, so one failure fails the Result for every tag in it.
     */
    suspend fun createTag(tags: List<UpdateTagRequest>): Result<Response<*>> =
        runCatching { ClientHolder.instance.api().createTag(tags) }

    suspend fun deleteAccount(): Result<Response<*>> =
        runCatching { ClientHolder.instance.api().deleteAccount() }

    suspend fun deleteHighlight(id: Int): Result<Response<*>> =
        runCatching {
            ClientHolder.instance.api().deleteHighlight(id)
        }

    /**
     * Deletion takes full UpdateTagRequest objects rather than bare ids, mirroring createTag.
     */
    suspend fun deleteTag(ids: List<UpdateTagRequest>): Result<Response<*>> =
        runCatching { ClientHolder.instance.api().deleteTag(ids) }

    /**
     * The returned ResponseBody holds an open connection, so the caller must read and close it.
     */
    suspend fun downloadFile(link: String): Result<ResponseBody> =
        runCatching { ClientHolder.instance.api().downloadFile(link) }


    suspend fun getBiblioShare(
        accessToken: String,
        clientType: String,
        pageIndex: String
    ): Result<BiblioShare> =
        runCatching {
            ClientHolder.instance.api().getBiblioShare(
                accessToken,
                clientType,
                pageIndex
            )
        }

    suspend fun getHighlights(page: Int, limit: Int): Result<List<Highlight>> =
        runCatching {
            ClientHolder.instance.api().getHighlights(
                page,
                limit
            )
        }

    /**
     * Status codes that Retrofit treats as successful return the parsed body directly; only
     * HttpException gets special handling.
     */
    suspend fun getOcredPdf(paperId: Int): Result<GetOcrResponse> = try {
        Result.success(ClientHolder.instance.api().getOcredPdf(paperId))
    } catch (throwable: HttpException) {
        // errorBody is null when there is no response or no body; string() consumes the body, so
        // it can be read only once.
        val errorBody = throwable.response()?.errorBody()?.string()
        val apiException = try {
            // Gson returns null for a null input, so the msg access then throws and falls through
            // to the generic message below.
            val errorResponse = Gson().fromJson(errorBody, ApiErrorResponse::class.java)
            ApiException(errorResponse.msg, throwable.code(), errorResponse)
        } catch (e: Exception) {
            // For example, a 404 whose body is not JSON yields ApiException("HTTP 404", 404,
            // null).
            ApiException("HTTP ${throwable.code()}", throwable.code(), null)
        }

        Result.failure(apiException)
    } catch (e: Exception) {
        // Network and parsing failures that are not HTTP errors are passed through unchanged as
        // the failure.
        Result.failure(e)
    }

    /**
     * Looks up a task by the numeric id together with its string task id; the response has the
     * same type that createOcredPdfTask returns.
     */
    suspend fun getOcredPdfTask(id: Int, taskId: String): Result<OcrTaskResponse> =
        runCatching {
            ClientHolder.instance.api().getOcredPdfTask(
                id,
                taskId
            )
        }

    /**
     * Despite the parameter name, the string is forwarded to getPaperByDOI as the DOI to look up.
     */
    suspend fun getPaperByDoi(paperId: String): Result<Paper> =
        runCatching {
            ClientHolder.instance.api().getPaperByDOI(
                paperId
            )
        }

    suspend fun getPdfLayout(paperId: String): Result<PDFLayouts> =
        runCatching {
            ClientHolder.instance.api().getPDFLayout(
                paperId
            )
        }

    /**
     * The response wraps no typed body, so success only means the request completed.
     */
    suspend fun updateTranslatedCharCount(request: TranslatedCharCountRequest): Result<Response<*>> =
        runCatching {
            ClientHolder.instance.api().updateTranslatedCharCount(
                request
            )
        }

    /**
     * The success value is the settings object sent back by the server, which callers can use in
     * place of the one they passed in.
     */
    suspend fun updateUserSettings(settings: UserSettings): Result<UserSettings> =
        runCatching {
            ClientHolder.instance.api().updateUserSettings(
                settings
            )
        }

    // As in ApiRepository: a cancelled caller gets the CancellationException, not a failed Result.
    private inline fun <R> runCatching(block: () -> R): Result<R> =
        kotlin.runCatching(block).onFailure { if (it is CancellationException) throw it }
}
