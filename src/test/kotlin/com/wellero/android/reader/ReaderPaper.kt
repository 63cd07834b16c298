package com.wellero.android.reader

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.wellero.android.model.Highlight
import com.wellero.android.model.Rect
import com.wellero.android.model.TextSelections
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import repository.ApiHelper
import org.robolectric.RuntimeEnvironment
import app.biblio.BiblioListFragment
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
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.Library
import java.io.File
import java.nio.file.Files
import java.time.Instant

/**
 * A two-page paper (or one with blank pages after those two) of a signed-in user, on the stand-in
 * and on the device, as the library opens it.
 */
object ReaderPaper {
    fun intent(phone: String, vip: Boolean = true, pages: Int = 2): Intent {
        StubBackend.start()
        val user = StubBackend.signInDone(phone)
        if (vip) StubBackend.server.vipUntil[user.userId] = Instant.now().plusSeconds(3600).toString()
        val folder = Files.createTempDirectory("reader").toFile()
        PDDocument().use { doc ->
            listOf("Introduction: deep learning for proteins.", "Results: the model reaches 91% accuracy.").forEach { line ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { s ->
                    s.beginText()
                    s.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    s.newLineAtOffset(72f, 700f)
                    s.showText(line)
                    s.endText()
                }
            }
            repeat(pages - 2) { doc.addPage(PDPage()) }
            doc.save(folder.resolve("paper.pdf"))
        }
        Library.importFolder(StubBackend.server, folder, user.userId)
        val biblio: Biblio = StubBackend.server.biblios.values.last()
        val file: UserFile = biblio.files[0]
        val app = RuntimeEnvironment.getApplication()
        folder.resolve("paper.pdf").copyTo(File(AppUtils.getUserFilesPath(app, "pdf"), "${file.md5sum}.pdf"), true)
        return Intent(app, ReaderActivity::class.java)
            .putExtra(Biblio::class.java.name, biblio)
            .putExtra(UserFile::class.java.name, file)
    }

    /** The reader on that paper, set up and loaded; a highlight given is stored on the paper first. */
    fun open(phone: String, vip: Boolean = true, stored: Highlight? = null, pages: Int = 2): ReaderActivity {
        val intent = intent(phone, vip, pages)
        if (stored != null) runBlocking {
            stored.file_id = intent.getParcelableExtra<UserFile>(UserFile::class.java.name)!!.id
            ApiHelper(15).addHighlight(stored).getOrThrow()
        }
        // the program's start: the library lists the paper and its row opens the reader
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, openRow(StubBackend.launch())).setup().get()
        await { reader.viewModel.highlightListState.value != null && reader.viewModel.pageCount.value != null }
        return reader
    }

    /** The library's first row tapped, once listed: the intent it starts the reader with. */
    fun openRow(main: MainActivity): Intent {
        StubBackend.settle { listed(main) != null }
        listed(main)!!.row(0).performClick()
        StubBackend.settle { shadowOf(main).peekNextStartedActivityForResult() != null }
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** The library's list on the main screen, once it shows a paper. */
    fun listed(main: MainActivity): RecyclerView? = (main.supportFragmentManager.findFragmentById(R.id.main_content) as? BiblioListFragment)
        ?.view?.findViewById<RecyclerView>(R.id.biblio_recyclerview)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    /** A tap at x, y of the view (the gesture detector confirms it after the double-tap wait). */
    fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    // The item at position of the latest popup's list (an AppCompat PopupMenu, the font menu) is clicked.
    fun pickFromPopup(position: Int) {
        var list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        while (list !is android.widget.ListView) list = (list as android.view.ViewGroup).getChildAt(0)
        list.performItemClick(null, position, 0)
    }

    // Network calls run on real threads: the main looper runs (its clock moving on, for the app's
    // delays) until the condition holds.
    fun await(timeoutMs: Long = 10_000, step: Duration = Duration.ofMillis(30), done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return true
            Thread.sleep(30)
        }
        return done()
    }

    /** A highlight of "deep learning" on a page, for open(stored =). */
    fun highlight(page: Int, translation: String? = null) = Highlight(0, 0, 1, page, "#ffeb3b", null, null, null,
        listOf(TextSelections(Rect(100.0, 100.0, 200.0, 40.0), page, "deep learning")), "deep learning",
        translation, null, null, null, null, null)
}

/** The holder at position, once the list is laid out. */
fun RecyclerView.holder(position: Int): RecyclerView.ViewHolder {
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 2000)
    return findViewHolderForAdapterPosition(position)!!
}

fun RecyclerView.row(position: Int): View = holder(position).itemView
