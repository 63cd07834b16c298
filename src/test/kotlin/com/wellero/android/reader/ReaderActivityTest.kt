package com.wellero.android.reader

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.wellero.android.model.ReaderTheme
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import androidx.preference.PreferenceManager
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import app.result.Success
import app.subscription.SubscriptionHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Library
import java.io.File
import java.nio.file.Files

// From the program's start: the library opens a paper in the reader.
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }

        // The main looper runs while the network threads answer: times steps, then on (5 s at most)
        // until done() holds.
        fun settle(times: Int = 20, done: () -> Boolean = { true }) {
            repeat(times) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            StubBackend.settle(done)
        }

        /**
         * Signs a user in with one paper in the library (page 1 cites [1] above a figure caption,
         * page 2 holds the references, one with a DOI; an outline of both, the first with a child), taps its row and
         * returns the list's screen and the intent it starts the reader with.
         */
        fun openFromLibrary(phone: String, before: (Biblio) -> Unit = {}): Pair<MainActivity, Intent> {
            val user = StubBackend.signIn(phone)
            StubBackend.server.users[user.userId]!!.profile_form_completed = true
            val folder = Files.createTempDirectory("reader").toFile()
            PDDocument().use { doc ->
                val outline = PDDocumentOutline()
                listOf(
                    listOf(700f to "Introduction: readers cite [1].", 400f to "Figure 1: Reading time per page"),
                    listOf(700f to "References", 680f to "[1] Smith J. A study of readers. 10.1234/abc.5", 660f to "[2] Doe K. Reading in the wild. J. Reading 2020"),
                ).forEach { lines ->
                    val page = PDPage()
                    doc.addPage(page)
                    PDPageContentStream(doc, page).use { s ->
                        for ((y, text) in lines) {
                            s.beginText()
                            s.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                            s.newLineAtOffset(72f, y)
                            s.showText(text)
                            s.endText()
                        }
                    }
                    outline.addLast(PDOutlineItem().apply { title = lines[0].second; setDestination(page) })
                }
                outline.firstChild.addLast(PDOutlineItem().apply { title = "Its references"; setDestination(doc.getPage(1)) })
                doc.documentCatalog.documentOutline = outline
                doc.documentInformation.title = "Reading in the wild"
                doc.save(File(folder, "wild.pdf"))
            }
            Library.importFolder(StubBackend.server, folder, user.userId)
            before(StubBackend.server.biblios.values.last())

            val main = StubBackend.launch()
            return main to ReaderPaper.openRow(main)
        }
    }

    @Test
    fun opensThePaperAtItsPageAndKeepsTheReadingTime() {
        val (main, intent) = openFromLibrary("13900000140") { AppUtils.setIntPref(1, "${it.files[0].md5sum}_page_index") }
        val biblio = AppUtils.getParcelableExtra(intent, Biblio::class.java.name, Biblio::class.java)!!
        val file = AppUtils.getParcelableExtra(intent, UserFile::class.java.name, UserFile::class.java)!!
        val log = StubBackend.server.log.size
        val controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        val reader = controller.get()
        settle { StubBackend.server.log.drop(log).containsAll(listOf("POST v1/userlibrary/pdf_states/ -> 201", "PATCH v1/userlibrary/biblios/${biblio.id}/ -> 200")) }

        // the saved page is restored; the server had none, so one is created; the paper is seen
        assertEquals(2, reader.viewModel.pageCount.value)
        assertEquals(1, reader.binding.pdfView.currentPage)
        val requests = StubBackend.server.log.drop(log)
        assertTrue(requests.any { it.startsWith("GET v1/userlibrary/pdf_states/") && it.endsWith(" -> 404") })
        assertTrue(requests.contains("POST v1/userlibrary/pdf_states/ -> 201"))
        assertTrue(requests.contains("PATCH v1/userlibrary/biblios/${biblio.id}/ -> 200"))

        // a page change is kept, and on the server once back in the library
        reader.binding.pdfView.jumpTo(0)
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(reader).getInt("${file.md5sum}_page_index", -1))
        reader.onBackPressedDispatcher.onBackPressed()
        shadowOf(main).receiveResult(intent, shadowOf(reader).resultCode, shadowOf(reader).resultIntent)
        settle(5) { StubBackend.server.log.drop(log).any { it.startsWith("PATCH v1/userlibrary/pdf_states/") } }
        assertTrue(StubBackend.server.log.drop(log).any { it.startsWith("PATCH v1/userlibrary/pdf_states/") && it.endsWith(" -> 200") })
        // opened again, the page kept on the server wins over the device's
        AppUtils.setIntPref(1, "${file.md5sum}_page_index")
        val again = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        settle { again.viewModel.pageCount.value == 2 && again.binding.pdfView.currentPage == 0 }
        assertEquals(0, again.binding.pdfView.currentPage)

        // leaving writes the time read, which the library sends when it shows again
        controller.pause().stop().destroy()
        settle(5)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val sent = "activity " + AppUtils.getUser(null)!!.userId
        settle { StubBackend.server.log.any { it.startsWith(sent) } }
        assertTrue(StubBackend.server.log.any { it.startsWith(sent) && it.contains("\"biblio_id\":${biblio.id},") })
    }

    @Test
    fun anUnreadableFileShowsTheErrorAndCloses() {
        val intent = openFromLibrary("13900000141").second
        val file = AppUtils.getParcelableExtra(intent, UserFile::class.java.name, UserFile::class.java)!!
        File(AppUtils.getUserFilesPath(RuntimeEnvironment.getApplication(), "pdf"), "${file.md5sum}.pdf").writeText("not a pdf")
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        settle(3) { reader.isFinishing }
        assertEquals(reader.getString(R.string.error_while_opening), ShadowToast.getTextOfLatestToast())
        assertTrue(reader.isFinishing)
    }

    @Test
    fun tapsOnThePageReachItsTextBlocksAndCitations() {
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, openFromLibrary("13900000142").second).setup().get()
        settle { reader.viewModel.pdfLayoutResult.value is Success<*> && SubscriptionHolder.subscription?.isVip() == false }
        // the first line of page 1, in PDF points from the top left, on a 612-point-wide page
        tap(reader.binding.pdfView, 90f, 88f)
        assertTrue(reader.textBlockDialog!!.isAdded)
        // its citation [1]: the references are for VIP users
        tap(reader.binding.pdfView, 215f, 88f)
        assertEquals(reader.getString(R.string.subscription_info3), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun toolbarJumpsSizesThemesHidesAndGoesBack() {
        AppUtils.setBooleanPref("not_first_read", false)
        val controller = Robolectric.buildActivity(ReaderActivity::class.java, openFromLibrary("13900000143").second).setup()
        val reader = controller.get()
        settle { reader.viewModel.pageCount.value == 2 }
        val b = reader.binding

        // the first-run guide covers the reader until tapped
        val guide = b.readerRoot.getChildAt(b.readerRoot.childCount - 1)
        guide.performClick()
        assertEquals(null, guide.parent)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(reader).getBoolean("not_first_read", false))

        // page jump: page 2 of 2
        b.searchButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.pageIndexEditText).setText("2")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(1, b.pdfView.currentPage)

        // font size: the large entry of the popup
        b.fontButton.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        popup.performItemClick(null, 2, 2)
        assertEquals("LARGE", PreferenceManager.getDefaultSharedPreferences(reader).getString("markdown_font_size", null))

        b.themeButton.performClick()
        assertEquals(ReaderTheme.DARK, reader.viewModel.readerTheme)

        // a tap on a blank part of the page hides the chrome and shows the menu, a second brings it back
        tap(b.pdfView, 300f, 700f)
        assertEquals(View.GONE, b.pdfControls.visibility)
        tap(b.pdfView, 300f, 700f)
        assertEquals(View.VISIBLE, b.pdfControls.visibility)
        assertEquals(View.VISIBLE, b.readerMenu.visibility)

        reader.onBackPressedDispatcher.onBackPressed()
        assertTrue(reader.isFinishing)
    }

    // A single tap at a point of the page given in PDF points.
    private fun tap(view: View, x: Float, y: Float) {
        val scale = view.width / 612f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * scale, y * scale, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }
}
