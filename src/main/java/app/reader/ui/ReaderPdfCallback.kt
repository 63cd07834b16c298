/*
 * Handles callbacks from the PDF viewer on behalf of the reader activity and writes the results
 * into the activity's view model. Load events store the page count, and page changes store the
 * current page. Clicks on links open references or figures, or jump to a page. A double-tapped
 * text block is sanitized, mapped back to character offsets, counted against the plan's quota and
 * shown in a dialog. requestReaderMode decides whether the reader may switch to markdown, asking
 * the user first when the PDF is large.
 */
package app.reader.ui

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.reader3.BiblioShareAndPageJob
import app.reader2.FigureFragment
import app.subscription.SubscriptionHolder
import app.textblock.TextBlockDialogFragment
import app.upload.ProgressSuspendLambda
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.github.barteksc.pdfviewer.listener.PDFViewCallback
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.github.barteksc.pdfviewer.model.PdfExtraction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.R
import com.wellero.android.model.ReaderMode
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.launch
import java.io.File

class ReaderPdfCallback(val activity: ReaderActivity) : PDFViewCallback {
    override fun loadComplete(pageCount: Int) {
        val activity = activity
        activity.loadingHolder?.dismiss()
        // The page count is also kept in pageCount, which requestReaderMode reads for its 50-page
        // check.
        activity.viewModel.pdfModeValue = pageCount
        activity.viewModel.pageCount.value = pageCount
    }

    override fun onError(error: Throwable) {
        Log.e("IxriDex", "pdfview onError")
        val activity = activity
        Toast.makeText(
            activity, activity.getString(R.string.error_while_opening), Toast.LENGTH_LONG
        ).show()
        // Any load error closes the reader after the toast.
        activity.finish()
    }

    override fun onExtractionClick(link: PdfExtraction) {
        // The target is expected to be a String; any other type makes the cast throw.
        val id = link.target as String

        when (link.target_kind) {
            "bibr" -> {
                val activity = activity

                // 检查是否已初始化
                if (activity.viewModel.isPaymentRequired) {
                    // 如果已初始化，检查订阅状态
                    val subscription = SubscriptionHolder.subscription
                    // A null subscription is not blocked; only a subscription that is present but
                    // not VIP stops here.
                    if (subscription != null && !subscription.isVip()) {
                        val message = activity.getString(R.string.subscription_info3)
                        activity.showInfo(message)
                        return
                    }
                }

                // An id with no matching entry is ignored silently.
                // The target of a "bibr" names the reference by its number in the analysis list, e.g. "#b3".
                val ref = activity.viewModel.references.getOrNull(id.filter { it.isDigit() }.toIntOrNull() ?: -1)
                    ?: return
                // An id with no digits becomes -1, which getOrNull turns into null.
                activity.openReference(ref)
            }

            "table", "figure" -> {
                val fig = activity.viewModel.figures.firstOrNull { id == it.id }
                // A figure with an image opens in its own fragment; otherwise the analysis entry's
                // 1-based page is turned into the viewer's 0-based index, so page 5 jumps to index
                // 4. Other target kinds do nothing.
                if (fig != null && fig.image_url.isNotEmpty()) {
                    val args = Bundle().apply {
                        putParcelable("figure", fig)
                    }
                    activity.showFragment(FigureFragment::class.java.name, args, false)
                } else {
                    val item = activity.viewModel.analysisFigures.find { id == it.id }
                    if (item != null) {
                        activity.binding.pdfView.jumpTo(item.page - 1, true)
                    }
                }
            }
        }
    }

    override fun onHighlightClick(highlightId: Int) {
        ReaderActivity.openHighlight(activity, highlightId)
    }

    override fun onPageChanged(
        pageIndex: Int,
        pageCount: Int,
    ) {
        val vm = activity.viewModel
        // The work runs only on the first page report or a real change, so repeated callbacks for
        // the same page neither rewrite the preference nor relaunch the job.
        if (vm.pageIndex.value == null || pageIndex != vm.pageIndex.value) {
            vm.pageIndex.postValue(pageIndex)
            // The key is prefixed with the file's md5sum, so each document keeps its own last
            // page.
            AppUtils.setIntPref(pageIndex, vm.userFile.md5sum + "_page_index")
            vm.viewModelScope.launch(
                block = BiblioShareAndPageJob(pageIndex, 1, null, vm),
            )
        }
    }

    override fun onTap(e: MotionEvent): Boolean {
        ReaderActivity.onBlankAreaClick(activity)
        // Returning true marks the tap as consumed.
        return true
    }

    override fun onTextBlockClick(block: PDFSelection) {
        AppUtils.logAnalyticsEvent(activity, "double_click", mapOf("type" to "Reader"))
        // Large screens go to the plain selection path, which skips the quota check and the usage
        // count below.
        if (AppUtils.isLargeScreen(activity)) {
            activity.showTextSelection(block)
            return
        }

        val vm = activity.viewModel
        val subscription = SubscriptionHolder.subscription
        // For example, payLimit 10 with usage 8 and 2 local opens gives 10 <= 10, so the dialog is
        // refused.
        if (subscription != null && !subscription.isVip() && vm.payLimit != null && vm.payLimit!! <= vm.pdfToTextUsage + vm.endTime) {
            val text = activity.getString(R.string.text_block_pay_info)
            activity.showInfo(text)
            return
        }

        vm.selectionState.value = block
        val s0 = block.text
        val s = AppUtils.sanitizeText(s0)
        vm.selectionState.value?.apply { text = s }
        vm.selectedText.value = s

        // Index in the original text of each character kept by sanitizing
        val offsets = ArrayList<Int>()
        var startIdx = -1
        // Each kept character is searched forward from just past the previous match. For example,
        // original "x-y" sanitized to "xy" gives offsets [0, 2], and a block starting at 100 then
        // spans 100 to 102. Characters not found are skipped, so the list can be shorter than the
        // text.
        for (a in s.indices) {
            val idx = s0.indexOf(s[a], startIdx + 1)
            if (idx != -1) {
                offsets.add(idx)
                startIdx = idx
            }
        }
        val numArr = offsets.map { it }.toIntArray()
        vm.pageOffsets = numArr
        // When no character matched, the selection keeps the start and end indices the viewer
        // supplied.
        if (numArr.isNotEmpty()) {
            val blockStart = block.startCharIndex
            vm.selectionState.value?.apply { startCharIndex = numArr.first() + blockStart }
            vm.selectionState.value?.apply { endCharIndex = numArr.last() + blockStart }
        }

        if (AppUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            activity.translateBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            activity.hideTranslateSheet()
        }
        // Any earlier dialog is closed first, and the new one is stored so the next click can
        // close it.
        activity.textBlockDialog?.dismiss()

        val textDialog = TextBlockDialogFragment()
        activity.textBlockDialog = textDialog
        textDialog.textSelectionPopup = ReaderActivityHolder(activity)
        textDialog.show(activity.supportFragmentManager, "text_block_dialog")

        // This local count of opens is added to pdfToTextUsage in the quota check above.
        vm.endTime += 1
        // and toward the plan's usage of text blocks
        vm.viewModelScope.launch(block = ProgressSuspendLambda(vm, "pdf_to_text_times", 1))
    }

    override fun onTextSelected(sel: PDFSelection) {
        activity.showTextSelection(sel)
    }

    fun requestReaderMode(m: ReaderMode) {
        if (m == ReaderMode.PDF) {
            activity.viewModel.readerMode.value = ReaderMode.PDF
        } else {
            val mdPath = activity.viewModel.getMarkdownPath()
            // When the markdown file already exists, the switch happens without any prompt.
            if (AppUtils.fileExists(mdPath)) {
                activity.viewModel.readerMode.value = ReaderMode.MARKDOWN
            } else {
                val file = File(activity.viewModel.pdfFilePath)
                val sz = file.length()
                val pc = activity.viewModel.pageCount.value ?: 0
                // Above 10 MiB (10,485,760 bytes), only an OK dialog is shown and the mode stays
                // unchanged.
                if (sz > 10 * 1024 * 1024) {
                    val title = activity.getString(R.string.prompt)
                    val message = activity.getString(R.string.markdown_more_than_10mb)
                    val dialog = MaterialDialog(activity, ModalDialog)
                    dialog.title(text = title)
                    dialog.message(text = message)
                    dialog.setCancelable(false)
                    dialog.positiveButton(R.string.ok)
                    dialog.show()
                } else if (pc > 50) {
                    val title = activity.getString(R.string.prompt)
                    val message = activity.getString(R.string.markdown_more_than_50_pages)
                    AppUtils.showConfirmDialog(
                        activity,
                        title,
                        message,
                        null,
                        { activity.viewModel.readerMode.value = ReaderMode.MARKDOWN },
                        null,
                        4,
                    )
                } else {
                    activity.viewModel.readerMode.value = ReaderMode.MARKDOWN
                }
            }
        }
    }
}
