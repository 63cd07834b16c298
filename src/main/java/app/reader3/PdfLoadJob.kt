/*
 * Runs one of four network loads for the PDF reader, chosen by kind, and writes each outcome into
 * the shared view model. The layout and analysis loads turn server coordinates into RectF boxes by
 * dividing by 1.3333, then wrap them as text blocks or extractions. The paper, layout and analysis
 * loads store either Success or an Error holding a string resource. The saved-page load writes
 * pageIndex, and only on an HTTP 404 does it start onPdfStateNotFound.
 */
package app.reader3

import android.graphics.RectF
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.github.barteksc.pdfviewer.model.PdfExtraction
import com.github.barteksc.pdfviewer.model.PdfTextBlock
import com.github.barteksc.pdfviewer.model.TextSelection
import com.wellero.android.R
import com.wellero.android.model.Rect
import kotlinx.coroutines.launch
import app.result.Error
import app.result.Success
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

/**
 * Launched as a block: kind 0 loads the page layout, 1 the saved page (pdf state), 2 a paper by
 * DOI, 3 the PDF analysis; dataString is the md5 or the DOI. The continuation is always null.
 */
class PdfLoadJob(
    private val kind: Int,
    private val dataString: String,
    completion: Continuation<*>?,
    private val viewModel: PdfReaderViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Any kind outside 0 to 2 takes the else branch and fetches the analysis, including the -1 set
     * by the secondary constructor.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> fetchPdfLayout()
        1 -> fetchPageIndex()
        2 -> fetchPaperByDoi()
        else -> fetchPdfAnalysis()
    }

    // For the reader's set-up (SwitchCoroutine case 6), which calls one load directly.
    constructor(viewModel: PdfReaderViewModel, dataString: String) : this(-1, dataString, null, viewModel)

    suspend fun fetchPdfLayout() {
        val pdfLayoutResult = viewModel.pdfLayoutResult
        val list = viewModel.figures
        viewModel.apiService.getPdfLayout(dataString).onSuccess { pdfLayout ->
            list.clear()
            // On success, the figures of all pages replace the old list, joined in page order; on
            // failure the previous figures stay as they were.
            list.addAll(pdfLayout.pages.flatMap { page2 ->
                page2.figures
            })
            // Each block becomes a RectF spanning left to left+width and top to top+height, with
            // every edge divided by 1.3333; for example, left 133.33 with width 266.66 gives 100
            // to 300.
            val textBlocks = pdfLayout.pages.flatMap { page2 ->
                page2.text_blocks
            }.map { textBlock ->
                val rect = Rect(
                    textBlock.coord.y,
                    textBlock.coord.x,
                    textBlock.coord.w,
                    textBlock.coord.h
                )
                PdfTextBlock(
                    textBlock.text,
                    TextSelection(
                        textBlock.coord.page,
                        textBlock.text,
                        RectF(
                            rect.left.toFloat() / 1.3333f,
                            rect.top.toFloat() / 1.3333f,
                            (rect.width + rect.left).toFloat() / 1.3333f,
                            (rect.height + rect.top).toFloat() / 1.3333f
                        )
                    )
                )
            }
            // Blocks keep the server's order: page by page, then block by block within each page.
            pdfLayoutResult.value = Success(textBlocks)
        }.onFailure { e ->
            Log.e("IxriDex", "getPDFLayout:$e")
            pdfLayoutResult.value = Error(R.string.get_pdflayout_failed)
        }
    }

    suspend fun fetchPageIndex() {
        viewModel.apiService.fetchPdfStates(dataString).onSuccess { pdfState ->
            // The saved page goes to the current page, which the reader jumps to (ReaderEventHandler 6).
            viewModel.pageIndex.value = pdfState.page_index
        }.onFailure { e ->
            Log.e("IxriDex", "getPageIndex:$e")
            // Only a 404 calls onPdfStateNotFound, launched in viewModelScope. Other failures are
            // only logged, and pageIndex keeps its value.
            if (e is HttpException && e.code() == 404) {
                // onPdfStateNotFound runs as a separate coroutine in viewModelScope, so this job
                // ends without waiting for it.
                viewModel.viewModelScope.launch {
                    viewModel.onPdfStateNotFound()
                }
            }
        }
    }

    suspend fun fetchPaperByDoi() {
        // Only paperResult changes: it gets either Success with the paper or the get_paper_failed
        // error.
        viewModel.apiService.getPaperByDoi(dataString).onSuccess { paper ->
            viewModel.paperResult.value = Success(paper)
        }.onFailure { e ->
            Log.e("IxriDex", "getPaperByDOI:$e")
            viewModel.paperResult.value = Error(R.string.get_paper_failed)
        }
    }

    suspend fun fetchPdfAnalysis() {
        val pdfAnalysisResult = viewModel.pdfAnalysisResult
        viewModel.apiService.fetchPdfAnalysis(dataString).onSuccess { pdfAnalysis ->
            viewModel.isPaymentRequired = pdfAnalysis.is_payment_required
            val list = viewModel.analysisFigures
            val references = viewModel.references
            // References and analysis figures are cleared and refilled only on success, so a
            // failed request leaves the earlier ones in place.
            references.clear()
            references.addAll(pdfAnalysis.bibrs)
            list.clear()
            list.addAll(pdfAnalysis.figures)
            // Each ref keeps only the coords on its own page, so coords on other pages are
            // dropped, and a ref with none gets an empty selection list.
            val extractions = pdfAnalysis.refs.map { ref ->
                PdfExtraction(
                    ref.page,
                    ref.target_kind,
                    ref.target,
                    ref.text,
                    ref.coords.filter { coord ->
                        ref.page == coord.page
                    }.map { coord ->
                        var x = coord.x
                        var w = coord.w
                        // Widen very short reference markers so they are easier to hit
                        if (ref.text.length <= 2) {
                            // Text of one or two characters grows 5 units on each side: x 100 with
                            // w 8 becomes x 95 with w 18, which is about 71.25 to 84.75 after the
                            // division.
                            x -= 5.0
                            w += 10.0
                        }
                        val rect = Rect(coord.y, x, w, coord.h)
                        TextSelection(
                            ref.page,
                            ref.text,
                            RectF(
                                rect.left.toFloat() / 1.3333f,
                                rect.top.toFloat() / 1.3333f,
                                (rect.left + rect.width).toFloat() / 1.3333f,
                                (rect.height + rect.top).toFloat() / 1.3333f
                            )
                        )
                    }
                )
            }
            // The result holds one extraction per ref, in the server's order.
            pdfAnalysisResult.value = Success(extractions)
        }.onFailure { e ->
            Log.e("IxriDex", "getPdfAnalysis:$e")
            // Only the result is set here; isPaymentRequired, references and figures keep their
            // earlier values.
            pdfAnalysisResult.value = Error(R.string.get_pdfanalysis_failed)
        }
    }
}
