/*
 * Streams text translations in two modes, Free and AI, by posting a JSON request through OkHttp's
 * server-sent events and publishing partial text, final text, errors and a loading flag through
 * LiveData. translateFree and translateAi build a request and pass it to startStream, which
 * cancels any earlier stream, takes a new request id, clears that mode's outputs and opens the
 * event source with a listener bound to that id. The listener buffers each event and posts the
 * text so far; on close or failure handleStreamClosed checks the id again under the view model's
 * lock, reports an error or adds to a per-user character count, and posts the cleaned result.
 * Every start or cancel increments requestId, so callbacks from a superseded stream see a
 * different id and stop. The selected mode is read from preferences at construction and written
 * back by an observer whenever it changes.
 */
package app.reader3

import android.preference.PreferenceManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.wellero.android.App
import com.wellero.android.model.TranslateAction
import com.wellero.android.model.TranslateActionEnum
import com.wellero.android.model.TranslationError
import com.wellero.android.model.TranslationErrorType
import com.wellero.android.model.TranslationMode
import com.wellero.android.model.TranslationRequest
import repository.ApiHelper
import app.network.ClientHolder
import app.util.AppUtils
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject

class TranslateViewModel : ViewModel() {
    val cache = ApiHelper(15)

    // Bumped on every start/cancel so that callbacks of older streams are ignored
    private val requestId = AtomicLong(0)
    /**
     * Event source of the stream in progress; both cancelTranslation and handleStreamClosed set it
     * back to null.
     */
    private var activeCall: EventSource? = null
    /**
     * handleStreamClosed posts a TranslateResponse action with the cleaned text each time a
     * still-current stream ends, whether or not it failed.
     */
    val actions = MutableLiveData<TranslateAction>()
    val loading = MutableLiveData(false)

    val spare = MutableLiveData<String?>()

    val freeResult = MutableLiveData<String?>()
    val aiResult = MutableLiveData<String?>()
    /**
     * Holds the mode only when a stream ended without error and with non-empty cleaned text; it is
     * null while a stream runs and after a failure.
     */
    val successMode = MutableLiveData<TranslationMode?>()
    /**
     * Streamed AI text so far, with events joined by newlines and not fence-stripped; Free mode
     * streams straight into freeResult instead.
     */
    val aiDraft = MutableLiveData<String?>()
    val freeError = MutableLiveData<TranslationError?>()
    val aiError = MutableLiveData<TranslationError?>()

    /**
     * Replaced in init by a LiveData seeded from preferences; modeObserver is attached to that
     * instance, which is the one onCleared detaches it from.
     */
    var mode = MutableLiveData<TranslationMode?>()

    /**
     * A listener's id matches only while no later start or cancel has incremented the counter.
     */
    private fun isCurrentRequest(id: Long): Boolean {
        return requestId.get() == id
    }

    override fun onCleared() {
        super.onCleared()
        cancelTranslation()
        mode.removeObserver(modeObserver)
    }

    fun cancelTranslation() {
        // The increment takes the same lock as handleStreamClosed, so a closing stream either
        // finishes posting first or sees the new id and stops. loading.value uses setValue, so
        // this and every caller must run on the main thread.
        synchronized(this) { requestId.incrementAndGet() }
        activeCall?.cancel()
        activeCall = null
        loading.value = false
    }

    /**
     * Forgetting the per-mode texts makes translateIfNeeded request again even for unchanged text;
     * outputs are cleared with postValue, so observers see null on a later main-thread pass.
     */
    fun reset() {
        cancelTranslation()
        lastText = null
        lastTextByMode.clear()
        freeResult.postValue(null)
        aiResult.postValue(null)
        successMode.postValue(null)
        aiDraft.postValue(null)
        aiError.postValue(null)
        freeError.postValue(null)
    }

    /**
     * Text of the latest stream in either mode; retryLast resends it under the current mode, which
     * may not be the mode it was first sent in.
     */
    var lastText: String? = null
        private set

    // Text of the last request started in each mode
    private val lastTextByMode = HashMap<TranslationMode, String>()

    private fun startStream(
        type: String,
        text: String,
        mode: TranslationMode,
        url: String,
        request: TranslationRequest
    ) {
        // Cancelling before taking the id skips a value, e.g. counter 4 becomes 5 on cancel and
        // the new stream gets 6.
        cancelTranslation()
        val id = requestId.incrementAndGet()
        loading.postValue(true)
        successMode.postValue(null)
        lastText = text
        lastTextByMode[mode] = text

        // Only the requested mode's outputs are cleared, so the other mode's last result stays
        // available to translateIfNeeded.
        when (mode) {
            TranslationMode.Free -> {
                freeResult.postValue(null)
                freeError.postValue(null)
            }
            TranslationMode.AI -> {
                aiResult.postValue(null)
                aiDraft.postValue(null)
                aiError.postValue(null)
            }
        }

        val jsonBody = Gson().toJson(request)
        val requestBody = jsonBody.toRequestBody(JSON)
        // This OkHttp request shadows the TranslationRequest parameter from here on.
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .post(requestBody)
            .build()
        val client = ClientHolder.instance.httpClient()
        val listener =
            TranslationSseListener(
                translationMode = mode,
                viewModel = this,
                requestId = id,
                type = type,
                text = text,
            )
        // The call starts at once and listener callbacks arrive on OkHttp threads, which is why
        // the listener and handleStreamClosed use postValue.
        activeCall = EventSources.createFactory(client).newEventSource(request, listener)
    }

    fun translateAi(text: String) {
        // AI mode sends no translator and no source language, only the target language code.
        val request = TranslationRequest(
            translator = null,
            from_lang = null,
            to_lang = AppUtils.getTranslateLanguage().code,
            text = text,
        )
        startStream(
            type = "translate_text",
            text = text,
            mode = TranslationMode.AI,
            url = "${ClientHolder.baseUrl}v2/translate/",
            request = request,
        )
    }

    fun retryLast() {
        // Does nothing when no text has been sent yet or no mode is selected; Free retries always
        // use type "translate_text".
        val last = lastText ?: return
        when (mode.value) {
            TranslationMode.Free -> translateFree("translate_text", last)
            TranslationMode.AI -> translateAi(last)
            null -> {}
        }
    }

    fun postResult(mode: TranslationMode, text: String) {
        // An empty text leaves loading and any earlier result untouched; handleStreamClosed clears
        // loading itself afterwards.
        if (text.isEmpty()) return
        loading.postValue(false)
        val cleaned = stripCodeFence(text)
        when (mode) {
            TranslationMode.Free -> {
                freeResult.postValue(cleaned)
            }
            TranslationMode.AI -> {
                aiResult.postValue(cleaned)
            }
        }
    }

    /**
     * Reuses the mode's result when the text equals the last text started in that mode and that
     * result is non-empty, reposting it so observers get it again. Example: after AI translated
     * "hello", switching to Free and back to AI with "hello" reposts aiResult without calling the
     * server.
     */
    fun translateIfNeeded(text: String?) {
        if (text.isNullOrEmpty()) return
        when (mode.value) {
            TranslationMode.Free -> {
                val cached = if (text == lastTextByMode[TranslationMode.Free]) freeResult.value else null
                if (cached.isNullOrEmpty()) {
                    translateFree("translate_text", text)
                } else {
                    freeResult.postValue(freeResult.value)
                }
            }
            TranslationMode.AI -> {
                val cached = if (text == lastTextByMode[TranslationMode.AI]) aiResult.value else null
                if (cached.isNullOrEmpty()) {
                    translateAi(text)
                } else {
                    aiResult.postValue(aiResult.value)
                    aiDraft.postValue(aiDraft.value)
                }
            }
            null -> {}
        }
    }

    fun postError(mode: TranslationMode, translationError: TranslationError) {
        when (mode) {
            TranslationMode.Free -> {
                freeError.postValue(translationError)
            }
            TranslationMode.AI -> {
                aiError.postValue(translationError)
            }
        }
    }

    /**
     * The type is carried through to the TranslateAction posted when the stream ends.
     */
    fun translateFree(type: String, text: String) {
        val request = TranslationRequest(
            translator = "baidu",
            from_lang = "auto",
            to_lang = AppUtils.getTranslateLanguage().code,
            text = text,
        )
        startStream(
            type = type,
            text = text,
            mode = TranslationMode.Free,
            url = "${ClientHolder.baseUrl}v1/translate/?mode=stream",
            request = request,
        )
    }

    /**
     * Saves the mode's value under a key prefixed with the current user id, or -1 when mode is
     * null. observeForever delivers the current value at once, so the loaded mode is written back
     * in init.
     */
    private val modeObserver = object : Observer<TranslationMode?> {
        override fun onChanged(mode: TranslationMode?) {
            AppUtils.setIntPref(
                mode?.value ?: -1,
                "${AppUtils.getPrefString("current_user_id")}_translation_mode"
            )
        }
    }

    init {
        // The translation mode is stored per user
        val savedMode = TranslationMode.fromValue(
            PreferenceManager.getDefaultSharedPreferences(App.appContext)
                .getInt("${AppUtils.getPrefString("current_user_id")}_translation_mode", 0)
        )
        mode = MutableLiveData<TranslationMode?>(savedMode)
        mode.observeForever(modeObserver)
    }

    /**
     * Each listener keeps the id its stream started with plus the type and text that
     * handleStreamClosed needs; its buffer belongs to that one stream.
     */
    private class TranslationSseListener(
        private val translationMode: TranslationMode,
        private val viewModel: TranslateViewModel,
        private val requestId: Long,
        private val type: String,
        private val text: String,
    ) : EventSourceListener() {
        private val rawBuffer = StringBuilder()

        override fun onOpen(eventSource: EventSource, response: Response) = Unit

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            if (!viewModel.isCurrentRequest(requestId)) return
            // A newline goes between events but not before the first, e.g. "Hel" then "lo" gives
            // "Hel\nlo". Each post carries the whole buffer, not just the new part.
            val delimiter = if (rawBuffer.isNotEmpty()) "\n" else ""
            rawBuffer.append(delimiter).append(data)
            when (translationMode) {
                TranslationMode.Free -> viewModel.freeResult.postValue(rawBuffer.toString())
                TranslationMode.AI -> viewModel.aiDraft.postValue(rawBuffer.toString())
            }
        }

        /**
         * A normal end passes no response or error, so handleStreamClosed treats it as success.
         */
        override fun onClosed(eventSource: EventSource) {
            if (!viewModel.isCurrentRequest(requestId)) return
            handleStreamClosed(
                viewModel = viewModel,
                requestId = requestId,
                type = type,
                text = text,
                mode = translationMode,
                raw = rawBuffer.toString(),
            )
        }

        override fun onFailure(
            eventSource: EventSource, t: Throwable?, response: Response?,
        ) {
            // When a throwable is present, handleStreamClosed never inspects the response's status
            // code.
            if (!viewModel.isCurrentRequest(requestId)) return
            handleStreamClosed(
                viewModel = viewModel,
                requestId = requestId,
                type = type,
                text = text,
                mode = translationMode,
                raw = rawBuffer.toString(),
                response = response,
                error = t,
            )
        }
    }

    companion object {
        // okhttp-sse calls the listener on its own threads, so the results are posted
        private fun handleStreamClosed(
            viewModel: TranslateViewModel,
            requestId: Long,
            type: String,
            text: String,
            mode: TranslationMode,
            raw: String,
            response: Response? = null,
            error: Throwable? = null,
        ): Unit = synchronized(viewModel) {
            // Checked again here, under the same lock as cancelTranslation, because the stream may
            // be cancelled between the listener's check and this point.
            if (!viewModel.isCurrentRequest(requestId)) return
            var hasError = false
            // Set once a server error message has been posted, so the generic one is skipped
            var errorReported = false
            // A thrown error takes precedence and the response body is not read.
            if (error != null) {
                Log.e("ReaderLog", "translate network exception: $error")
                hasError = true
            } else if (response != null) {
                val errorBody = response.body
                val statusCode = response.code
                if (statusCode != 200) {
                    // Only 4xx bodies are parsed for a "msg" field; other non-200 codes are only
                    // logged and end in the generic network error.
                    if (statusCode in 400..499) {
                        if (errorBody != null) {
                            try {
                                val detail =
                                    JSONObject(errorBody.string()).optString("msg", "Unknown error")
                                Log.e("ReaderLog", "translate API Error $detail")
                                // A missing msg yields the "Unknown error" fallback, posted as
                                // UnknownError with no message; any other text becomes a
                                // ServerError carrying it. Example: 422 with {"msg":"too long"}
                                // posts code 422, message "too long", type ServerError. A body
                                // that fails to parse leaves errorReported false.
                                val errorType = when (detail) {
                                    "Unknown error" -> TranslationErrorType.UnknownError
                                    else -> TranslationErrorType.ServerError
                                }
                                viewModel.postError(
                                    mode, TranslationError(
                                        code = statusCode,
                                        message = detail.takeIf { it != "Unknown error" },
                                        type = errorType
                                    )
                                )
                                errorReported = true
                            } catch (e: Exception) {
                                Log.e("ReaderLog", "translate JSON Parse Error: $e")
                            }
                        }
                    } else {
                        Log.e("ReaderLog", "translate API Error Unexpected response code: $statusCode")
                    }
                    hasError = true
                }
            }

            if (hasError) {
                if (!errorReported) {
                    viewModel.postError(
                        mode, TranslationError(
                            code = null,
                            message = "Translation failed. Please click the button to retry.",
                            type = TranslationErrorType.NetworkError
                        )
                    )
                }
            } else {
                // On success the source text's length is added to a per-user running count, e.g.
                // 120 stored plus a 30-character text gives 150.
                val cachedKey = "${AppUtils.getPrefString("current_user_id")}_translation_count"
                val value = PreferenceManager.getDefaultSharedPreferences(App.appContext).getInt(cachedKey, 0) + text.length
                AppUtils.setIntPref(value, cachedKey)
            }
            // Runs after failures too, so partial text received before an error is still posted as
            // the result, while successMode stays null.
            val cleaned = stripCodeFence(raw)
            viewModel.postResult(mode, cleaned)
            viewModel.actions.postValue(TranslateAction(
                action = TranslateActionEnum.TranslateResponse,
                type = type,
                data = cleaned,
            ))
            viewModel.successMode.postValue(if (!hasError && cleaned.isNotEmpty()) mode else null)
            viewModel.loading.postValue(false)
            // Cleared here from the OkHttp thread, still under the view model's lock.
            viewModel.activeCall = null
        }

        /**
         * Trims, then removes one leading "```markdown" (any case) or "```" and one trailing
         * "```", trimming the space left behind; e.g. "```markdown\nHi\n```" becomes "Hi", and a
         * lone "```" becomes empty.
         */
        fun stripCodeFence(text: String): String {
            var trimmed = text.trim()
            if (trimmed.startsWith("```markdown", ignoreCase = true)) {
                trimmed = trimmed.substring("```markdown".length).trimStart()
            } else if (trimmed.startsWith("```")) {
                trimmed = trimmed.substring(3).trimStart()
            }
            if (trimmed.endsWith("```")) {
                trimmed = trimmed.substring(0, trimmed.length - 3).trimEnd()
            }
            return trimmed
        }

        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
