package app.ocr.task

import android.os.Looper
import app.subscription.SubscriptionHolder
import com.wellero.android.StubBackend
import com.wellero.android.model.IvyError
import com.wellero.android.model.MarkdownInitState
import com.wellero.android.model.Subscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.ApiHelper
import stubserver.Library
import java.nio.file.Files
import java.time.Duration

// The OCR branches of the markdown mode (#11) against the stand-in that the reader's job tests do
// not take: an OCR'd paper is found without a task; a failed task.
@RunWith(RobolectricTestRunner::class)
class OcrTaskRepositoryTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO)

    // A stored paper of n pages, each with one line of text; its file id.
    private fun paper(userId: String, pages: Int): Int {
        val folder = Files.createTempDirectory("ocr").toFile()
        PDDocument().use { doc ->
            for (i in 1..pages) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    it.newLineAtOffset(72f, 700f)
                    it.showText("Page $i results")
                    it.endText()
                }
            }
            doc.save(folder.resolve("paper.pdf"))
        }
        Library.importFolder(StubBackend.server, folder, userId)
        return StubBackend.server.biblios.values.last().files[0].id
    }

    // Collects the flow off the main thread while the poller ticks on the main looper.
    private fun states(fileId: Int): List<MarkdownInitState> {
        var states: List<MarkdownInitState>? = null
        scope.launch { states = OcrTaskRepository(ApiHelper(15), scope).fetchMarkdown(fileId, "markdown.json").toList() }
        val end = System.currentTimeMillis() + 20_000
        while (states == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return states!!
    }

    @Test
    fun ocredPaperIsFoundWithoutATaskAndAFailedTaskIsAnError() {
        val user = StubBackend.signIn("13900000220")
        SubscriptionHolder.subscription = Subscription("vip", false, null, emptyList())
        val fileId = paper(user.userId, 4)
        val created = states(fileId)
        assertEquals(MarkdownInitState.PollingProgress(2, 50), created[created.size - 2])

        // the OCR'd markdown now exists: no task
        val found = states(fileId)
        assertEquals(listOf(MarkdownInitState.GetFromServer), found.dropLast(1))
        assertEquals("Page 3 results", (found.last() as MarkdownInitState.LoadSuccess).markdownData.pages[2].markdown)

        val broken = paper(user.userId, 1)
        val key = StubBackend.server.biblios.values.last().files[0].file_key
        StubBackend.server.objects[key] = "no PDF".toByteArray()
        val failed = states(broken).last()
        assertEquals(IvyError.NETWORK_FAILURE, (failed as MarkdownInitState.Error).error)
    }
}
