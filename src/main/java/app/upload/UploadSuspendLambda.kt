/*
 * Runs one of four coroutine bodies picked by kind, two for upload tasks and two for the PDF
 * reader. For UploadViewModel, kinds 0 and 1 move a task through its upload status steps: a
 * project search decides whether the file already exists, then the upload request yields a task
 * id. For PdfReaderViewModel, kind 2 saves the current page, and any other kind sends a clamped
 * page and the language to the markdown view.
 */
package app.upload

import android.util.Log
import androidx.lifecycle.ViewModel
import app.reader3.PdfReaderViewModel
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import com.wellero.android.model.PdfState
import com.wellero.android.model.UploadRequest
import com.wellero.android.model.UploadStatus
import kotlinx.coroutines.CoroutineScope

class UploadSuspendLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val owner: ViewModel,
    @JvmField val index: Int,
    @JvmField val arg: Any
) : suspend (CoroutineScope) -> Unit {

    /**
     * Index holds the page and arg the language.
     */
    constructor(page: Int, lang: String, viewModel: PdfReaderViewModel) : this(3, viewModel, page, lang)

    /**
     * The caller chooses kind here; only 0 and 1 match UploadViewModel, since every other kind
     * casts owner to PdfReaderViewModel.
     */
    constructor(viewModel: UploadViewModel, arg: Any, index: Int, kind: Int) : this(kind, viewModel, index, arg)

    constructor(pdfId: String, pageIndex: Int, viewModel: PdfReaderViewModel) : this(2, viewModel, pageIndex, pdfId)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // checks whether the file is already in the project
            0 -> {
                val viewModel = owner as UploadViewModel
                // Arg is the search text. The result picks the next status for the task at index.
                viewModel.uploadService.searchBiblios(viewModel.projectId, arg as String)
                    .onSuccess { list ->
                        if (list.results.isEmpty()) {
                            viewModel.setTaskStatus(index, UploadStatus.GetOSSPolicy)
                        } else {
                            // When several matches come back, only the first is kept as the task's
                            // biblio.
                            viewModel.tasks[index].biblio = list.results[0]
                            viewModel.setTaskStatus(index, UploadStatus.ExisedInProject)
                        }
                    }
                    .onFailure {
                        Log.e("ReaderApp", "checkFileExist:$it")
                        viewModel.setTaskStatus(index, UploadStatus.Other)
                    }
            }

            // sends the upload info and stores the returned task id
            1 -> {
                val viewModel = owner as UploadViewModel
                viewModel.uploadService.uploadFile(arg as UploadRequest)
                    .onSuccess { response ->
                        viewModel.tasks[index].taskId = response.task_id
                        viewModel.setTaskStatus(index, UploadStatus.GetUploadStatus)
                    }
                    .onFailure {
                        Log.e("ReaderApp", "uploadFileInfo:$it")
                        // Failure sets CreateFailed for this task, unlike kind 0, which falls back
                        // to Other.
                        viewModel.setTaskStatus(index, UploadStatus.CreateFailed)
                    }
            }

            // stores the current page index of a PDF
            2 -> {
                val pdfId = arg as String
                // Index carries the page index here.
                val state = PdfState(pdfId, index)
                (owner as PdfReaderViewModel).repository.updatePdfState(pdfId, state)
                    .onFailure {
                        // A failed page save is only logged.
                        Log.e("ReaderApp", "updatePageIndex:$it")
                    }
            }

            // sends page and language to the markdown view
            else -> {
                val viewModel = owner as PdfReaderViewModel
                // the page is limited to the last one; a corrected page is published
                var page = viewModel.markdownPageCount - 1
                // Only the upper bound is checked. With 10 markdown pages, index 12 sends page 9
                // and posts 9 to pageIndex. Index 4 sends 4 and posts nothing.
                if (index > page) {
                    viewModel.pageIndex.postValue(page)
                } else {
                    page = index
                }
                viewModel.markdownChannelView.emit(
                    MarkdownJsCommand(
                        MarkdownJsBridge.CHANGE_CONFIG,
                        mapOf("page" to page, "lang" to arg as String)
                    )
                )
            }
        }
    }
}
