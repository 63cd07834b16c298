/*
 * Runs one of four suspend bodies chosen by an integer kind, taking its arguments from three
 * untyped slots that the constructors fill. Kind 2 sends a message and posts a success or failure
 * event. Kind 3 creates a project and appends it to the view model's list. Kind 12 collects a
 * markdown flow from the reader's page store. Kind 13 wraps a markdown fetch in a callback flow,
 * routes its errors to a handler and collects the resulting states.
 */
package app.tasks

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.MemberInfo
import com.wellero.android.model.MemberRole
import com.wellero.android.model.Project
import com.wellero.android.model.SendMessageRequest
import app.result.Error
import app.result.Success
import app.login3.LoginViewModel
import app.ocr.viewmodel.MarkdownViewModel
import app.ocr.task.FetchMarkdownCoroutine
import app.ocr.task.OcrTaskRepository
import app.reader3.DownloadMarkdownErrorHandler
import app.reader3.MarkdownFlowCollector
import app.reader3.MarkdownStateCollector
import app.reader3.PdfReaderViewModel
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch

/**
 * Suspend block shared by several call sites; [kind] selects which body runs.
 */
class SuspendTask : suspend (Any?) -> Unit {
    /**
     * Any value other than 2, 3, 12 or 13 matches no branch, so invoke returns without doing
     * anything.
     */
    @JvmField val kind: Int
    /**
     * Kind 3 reads this slot as a MarkdownViewModel and kind 13 reads it as a markdown file path.
     */
    @JvmField val third: Any?
    @JvmField var second: Any? = null
    /**
     * Stays null under the two-slot constructor, so that constructor only suits kind 3, which
     * never reads first.
     */
    @JvmField var first: Any? = null

    /**
     * The generic constructors must put each value in the slot its branch reads. For kind 2, first
     * must be a LoginViewModel and second and third Strings, or the casts in invoke throw
     * ClassCastException. Callers pass null for completion, the continuation slot of the lambda
     * form; it is not kept.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Leaves first null, so kinds 2, 12 and 13 would fail on their first cast.
     */
    constructor(second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.second = second
        this.third = third
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(value: Any?) {
        // The app's kinds 2, 3, 12 and 13 ignore value.
        when (kind) {
            2 -> {
                val viewModel = first as LoginViewModel
                val request = SendMessageRequest(second as String, third as String)
                val result = viewModel.repository.sendMessage(request)
                if (result.isSuccess) {
                    // Only HTTP 200 counts as sent, so a 201 response still posts the failure
                    // message.
                    if ((result.getOrNull() as Response<*>).code() == 200) {
                        viewModel.events.postValue(Success(R.string.sendMessage_success))
                    } else {
                        viewModel.events.postValue(Error(R.string.sendMessage_failed))
                    }
                }
                // A failed result skips the block above and is logged here before the failure
                // event is posted.
                val error = result.exceptionOrNull()
                if (error != null) {
                    Log.e("IxriDex", "sendMessage:$error")
                    viewModel.events.postValue(Error(R.string.sendMessage_failed))
                }
            }
            3 -> {
                val viewModel = third as MarkdownViewModel
                val role = MemberRole("", "")
                val info = MemberInfo(role, "")
                // Only the project name comes from the caller. The id and other fields are fixed
                // values passed to createProject.
                val project = Project(0, second as String, null, "", 0, 0, 6, info)
                val result = viewModel.repository.createProject(project)
                if (result.isSuccess) {
                    val created = result.getOrNull() as Project
                    val current = viewModel.projects.value as List<*>?
                    val projects: MutableList<Any?> = current?.toMutableList() ?: ArrayList()
                    projects.add(created)
                    // A new list is stored rather than the current one being changed in place.
                    viewModel.projects.value = projects as List<Project>
                    viewModel.events.postValue(Success(created))
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    Log.e("IxriDex", "createProject:$error")
                    viewModel.events.postValue(Error(R.string.create_project_failed))
                }
            }
            12 -> {
                val viewModel = first as PdfReaderViewModel
                val flow = viewModel.pageStore.markdownFlow(
                    viewModel.markdownDirPath,
                    second as String,
                    viewModel.pdfFilePath,
                    third as MarkdownData,
                    viewModel.biblio.authors
                )
                // Suspends until the markdown flow completes, and each emission goes to the
                // collector built with mode 1.
                flow.collect(MarkdownFlowCollector(viewModel, 1))
            }
            13 -> {
                val viewModel = second as PdfReaderViewModel
                val repository = first as OcrTaskRepository
                val fileId = viewModel.userFile.id
                val markdownFilePath = third as String
                val fetch = FetchMarkdownCoroutine(repository, fileId, markdownFilePath)
                // The fetch runs inside the producer scope and sends its states through it.
                val flow = callbackFlow { fetch.run(this) }
                // catch only sees exceptions from upstream of this point. Errors thrown inside the
                // collector on the next line pass through it.
                val guarded = flow.catch(DownloadMarkdownErrorHandler(viewModel, null) as suspend FlowCollector<MarkdownInitState>.(Throwable) -> Unit)
                guarded.collect(MarkdownStateCollector(viewModel))
            }
        }
    }
}
