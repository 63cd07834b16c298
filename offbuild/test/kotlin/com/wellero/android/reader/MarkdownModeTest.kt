package com.wellero.android.reader

import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import app.markdown2.JsBridge
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.ReaderMode
import com.wellero.android.model.UserFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * #11 (draft, not compiled yet): switching to markdown runs the OCR task on the stand-in, saves the
 * markdown, builds and loads the HTML page; the page's messages (here posted as the page would,
 * the WebView running no JS) are handled; a non-VIP user gets the preview.
 */
@RunWith(RobolectricTestRunner::class)
class MarkdownModeTest {
    private fun awaitHtml(reader: () -> ReaderActivity): MarkdownInitState {
        repeat(400) {
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            val state = reader().viewModel.markdownInitState.value
            if (state is MarkdownInitState.Success || state is MarkdownInitState.Error) return state
        }
        return reader().viewModel.markdownInitState.value
    }

    @Test
    fun markdownModeBuildsThePageAndHandlesItsMessages() {
        ReaderPanelsTest.startServer()
        val intent = ReaderPanelsTest.readerIntent("13900000050")
        val file = intent.getParcelableExtra<UserFile>(UserFile::class.java.name)!!
        ActivityScenario.launch<ReaderActivity>(intent).use { scenario ->
            lateinit var reader: ReaderActivity
            scenario.onActivity { reader = it; it.viewModel.readerMode.value = ReaderMode.MARKDOWN }
            val state = awaitHtml { reader } as MarkdownInitState.Success
            assertTrue(File(state.htmlPath).readText().contains("data-page=\"1\""))
            assertTrue(File(reader.viewModel.getMarkdownPath()).exists())

            val bridge = JsBridge(reader.binding.markdownView)
            bridge.postMessage("""{"action":"updatePage","data":{"page":1}}""")
            ShadowLooper.idleMainLooper()
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(reader).getInt("${file.md5sum}_page_index", -1))

            // back to the PDF at the same page
            scenario.onActivity { it.viewModel.readerMode.value = ReaderMode.PDF }
            ShadowLooper.idleMainLooper()
            assertEquals(1, reader.binding.pdfView.currentPage)
        }
    }

    @Test
    fun freeUsersGetThePreview() {
        ReaderPanelsTest.startServer()
        ActivityScenario.launch<ReaderActivity>(ReaderPanelsTest.readerIntent("13900000051", vip = false)).use { scenario ->
            lateinit var reader: ReaderActivity
            scenario.onActivity { reader = it; it.viewModel.readerMode.value = ReaderMode.MARKDOWN }
            awaitHtml { reader }
            assertTrue(reader.viewModel.getMarkdownPath().endsWith("markdown-preview-1.0.0.json"))
            assertTrue(File(reader.viewModel.getMarkdownPath()).exists())
        }
    }
}
