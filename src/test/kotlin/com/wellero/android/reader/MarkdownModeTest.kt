package com.wellero.android.reader

import android.view.View
import androidx.preference.PreferenceManager
import androidx.lifecycle.lifecycleScope
import app.markdown2.JsBridge
import com.wellero.android.model.MarkdownJsBridge
import com.wellero.android.model.MarkdownJsCommand
import kotlinx.coroutines.launch
import com.wellero.android.R
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.ReaderMode
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.reader2.ReferencesTabFragment
import app.reader2.TabListFragment
import app.subscription.SubscriptionHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alipay.sdk.app.PayTask
import com.google.android.material.tabs.TabLayout
import com.wellero.android.StubBackend
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.payment.PaymentTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import stubserver.Pay
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

// In the reader: the markdown reading mode on the stand-in's OCR tasks. The WebView runs no
// JavaScript here, so the page's messages are posted to the bridge as the page would post them.
@RunWith(RobolectricTestRunner::class)
class MarkdownModeTest {
    @get:Rule
    val quiet = StubBackend.quiet

    @Before
    fun noSubscription() {
        SubscriptionHolder.subscription = null // the start loads it
    }

    // The reading-mode menu's AI reflow; the OCR task is polled every few seconds.
    private fun toMarkdown(reader: ReaderActivity): MarkdownInitState {
        reader.binding.readerMenu.findViewById<View>(R.id.reading_mode_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.aiReflowMode).performClick()
        ReaderPaper.await(30_000, Duration.ofSeconds(1)) { reader.viewModel.markdownInitState.value.let { it is MarkdownInitState.Success || it is MarkdownInitState.Error } }
        return reader.viewModel.markdownInitState.value
    }

    // the markdown is made by an OCR task, saved, built into the page the view loads; back in
    // PDF mode the reader is at the page read last in markdown
    @Test
    fun markdownModeBuildsThePageAndReturnsToThePdfPage() {
        val reader = ReaderPaper.open("13900000090")
        val state = toMarkdown(reader) as MarkdownInitState.Success
        assertTrue(File(reader.viewModel.getMarkdownPath()).readText().contains("Results: the model reaches 91% accuracy."))
        assertTrue(File(state.htmlPath).readText().contains("Results: the model reaches 91% accuracy."))
        assertEquals(View.VISIBLE, reader.binding.markdownView.visibility)
        assertTrue(shadowOf(reader.binding.markdownView).lastLoadDataWithBaseURL.data.contains("91% accuracy"))

        JsBridge(reader.binding.markdownView).postMessage("""{"action":"updatePage","data":{"page":1}}""")
        ShadowLooper.idleMainLooper()
        reader.binding.readerMenu.findViewById<View>(R.id.reading_mode_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pdfOriginalMode).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, reader.binding.pdfView.visibility)
        assertEquals(1, reader.binding.pdfView.currentPage)
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(reader).getInt("${reader.viewModel.userFile.md5sum}_page_index", -1))

        // the paper opened again without its saved markdown: the server's OCR is loaded, no task
        File(reader.viewModel.markdownDirPath).deleteRecursively()
        val tasks = StubBackend.server.log.count { it.startsWith("POST v2/ocred_pdfs/") }
        val again = Robolectric.buildActivity(ReaderActivity::class.java, reader.intent).setup().get()
        assertTrue(ReaderPaper.await { again.viewModel.pageCount.value != null })
        assertTrue(toMarkdown(again) is MarkdownInitState.Success)
        assertEquals(tasks, StubBackend.server.log.count { it.startsWith("POST v2/ocred_pdfs/") })
    }

    // a paper of more than 50 pages asks first; OK switches it to reading mode
    @Test
    fun aLongPaperAsksBeforeReadingMode() {
        val reader = ReaderPaper.open("13900000093", pages = 52)
        reader.binding.readerMenu.findViewById<View>(R.id.reading_mode_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.aiReflowMode).performClick()
        val ask = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(ReaderMode.PDF, reader.viewModel.readerMode.value)
        ask.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(ReaderMode.MARKDOWN, reader.viewModel.readerMode.value)
        ReaderPaper.await(30_000, Duration.ofSeconds(1)) { reader.viewModel.markdownInitState.value is MarkdownInitState.Success }
    }

    // an OCR task that fails (the stored file is no PDF): the reader says so and stays on the PDF
    @Test
    fun aFailedOcrTaskLeavesTheReaderOnThePdf() {
        val reader = ReaderPaper.open("13900000600")
        StubBackend.server.objects[reader.viewModel.userFile.file_key] = "no PDF".toByteArray()
        assertTrue(toMarkdown(reader) is MarkdownInitState.Error)
        assertEquals(reader.getString(R.string.error_network_failure), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, reader.binding.pdfView.visibility)
    }

    // the page's messages: at its start it is given the highlights at their markdown ranges
    // and the settings; a tapped highlight opens its editor, a highlight made there is saved as in
    // the PDF, a translation opens the sheet; a font size from the toolbar reaches the page
    @Test
    fun pageMessagesAreHandled() {
        val reader = ReaderPaper.open("13900000091", stored = ReaderPaper.highlight(1))
        val id = reader.viewModel.highlightListState.value!!.single().id
        toMarkdown(reader) as MarkdownInitState.Success
        val bridge = JsBridge(reader.binding.markdownView)
        val page = shadowOf(reader.binding.markdownView)
        // the commands for the page, each run there as a script (the shadow keeps the last one)
        val sent = mutableListOf<MarkdownJsCommand>()
        reader.lifecycleScope.launch { reader.viewModel.markdownChannelView.collect { sent += it } }
        bridge.postMessage("""{"action":"jsInitialized","data":{}}""")
        assertTrue(ReaderPaper.await { page.lastEvaluatedJavascript == """changeConfig({"fontSize":"small"})""" })
        val render = sent.single { it.functionName == MarkdownJsBridge.RENDER_HIGHLIGHTS }.params as List<*>
        assertEquals(id, ((render.single() as Map<*, *>)["id"] as Number).toInt())
        assertTrue((render.single() as Map<*, *>)["ranges"].toString().contains("start"))

        bridge.postMessage("""{"action":"clickHighlight","data":{"id":$id}}""")
        assertTrue(ReaderPaper.await { reader.currentSheet?.childFragmentManager?.fragments?.firstOrNull()?.childFragmentManager
            ?.findFragmentById(R.id.drawer_layout) is app.reader2.EditHighlightFragment })
        bridge.postMessage("""{"action":"createHighlight","data":{"text":"the model reaches","page":1}}""")
        assertTrue(ReaderPaper.await { reader.viewModel.highlightListState.value!!.any { it.page == 2 && it.text == "the model reaches" } })
        bridge.postMessage("""{"action":"translate","data":{"text":"the model reaches"}}""")
        assertTrue(ReaderPaper.await { reader.supportFragmentManager.findFragmentById(R.id.translate_bottom_sheet) != null })
        assertEquals("the model reaches", reader.viewModel.selectedText.value)

        reader.binding.fontButton.performClick()
        ReaderPaper.pickFromPopup(2)
        assertTrue(ReaderPaper.await { page.lastEvaluatedJavascript == """changeConfig({"fontSize":"large"})""" })
    }

    // a free user gets the preview markdown and the upgrade hint; the
    // details' upgrade button leads to payment, and once paid the reader loads the whole markdown
    @Test
    fun freeUsersGetThePreviewUntilTheyPay() {
        val reader = ReaderPaper.open("13900000092", vip = false)
        toMarkdown(reader) as MarkdownInitState.Success
        assertTrue(reader.viewModel.isPreviewMarkdownExist())
        val full = File(reader.viewModel.markdownDirPath, "markdown-1.0.0.json")
        assertFalse(full.exists())
        // back in the reflow, the page is shown at once with the hint
        reader.viewModel.readerMode.value = ReaderMode.PDF
        toMarkdown(reader)
        assertEquals(View.VISIBLE, reader.binding.markdownToolbar.visibility)

        reader.binding.readerMenu.findViewById<View>(R.id.meta_button).performClick()
        ShadowLooper.idleMainLooper()
        val tabs = reader.currentSheet!!.childFragmentManager.fragments.first().childFragmentManager
            .findFragmentById(R.id.drawer_layout) as TabListFragment
        (tabs.binding.sideView as TabLayout).getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        val references = tabs.childFragmentManager.findFragmentByTag("f1") as ReferencesTabFragment
        PaymentTest.installAlipay(reader)
        references.binding.bodyBinding.upgradeButton.performClick()
        val payment = StubBackend.open(reader, PaymentActivity::class.java)
        StubBackend.settle { payment.binding.cardView.visibility == View.VISIBLE }
        payment.binding.privacyView.binding.checkBox.performClick()
        PayTask.answerPaidOnce()
        Pay.payNextOrder()
        payment.binding.upgradeButton.performClick()
        StubBackend.settle { payment.binding.upgradeButton.isEnabled }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubBackend.settle { SubscriptionHolder.subscription!!.isVip() && payment.isFinishing }
        assertTrue(SubscriptionHolder.subscription!!.isVip() && payment.isFinishing)
        StubBackend.returnResult(reader, payment)
        assertTrue(ReaderPaper.await(30_000, Duration.ofSeconds(1)) { full.exists() })
    }
}
