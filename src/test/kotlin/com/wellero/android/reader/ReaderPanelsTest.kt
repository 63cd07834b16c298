/*
 * Checks the reader's side panels: the details tabs, a reference's paper, figures, the outline,
 * text search and the upgrade prompt. Each test builds a fresh reader through reader(), which
 * imports the two-page paper and waits until both pages are counted. Panels are then opened from
 * the reader's buttons and found with panel(), openTab() or the left drawer container, and rows
 * are tapped with clickRow(). The stub server is started once for the class and keeps its users
 * and papers across tests, so a search can also find papers stored by other tests.
 */
package com.wellero.android.reader

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FigureViewHolder
import app.adapter.SearchResultViewHolder
import app.reader2.BookmarkFragment
import app.reader2.DrawerFragment
import app.reader2.FigureFragment
import app.reader2.FiguresTabFragment
import app.reader2.MetaTabFragment
import app.reader2.PaperDetailFragment
import app.reader2.PaperListFragment
import app.reader2.ReferencesTabFragment
import app.reader2.SearchTextFragment
import app.reader2.TabListFragment
import app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.Author
import com.wellero.android.model.Biblio
import com.wellero.android.model.Date
import com.wellero.android.model.Language
import com.wellero.android.payment.PaymentActivity
import kotlinx.coroutines.runBlocking
import reader.tagsheet.AddTagSheet
import repository.ApiHelper
import com.wellero.android.reader.ReaderActivityTest.Companion.openFromLibrary
import com.wellero.android.reader.ReaderActivityTest.Companion.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.Instant

// From the program's start: the reader's panels on the paper of ReaderActivityTest.
@RunWith(RobolectricTestRunner::class)
class ReaderPanelsTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        /**
         * openFromLibrary signs in against the stub server, so it must be running before any test
         * of this class.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    /**
     * Returns a reader that has counted both pages of the paper. The before callback runs after
     * the import and before the library starts, so a changed biblio or VIP entry is already on the
     * server when the reader loads.
     */
    private fun reader(phone: String, vip: Boolean = true, before: (Biblio) -> Unit = {}): ReaderActivity {
        val intent = openFromLibrary(phone) {
            // VIP for one hour from now, stored as an ISO instant under the signed-in user's id;
            // the user is known here because openFromLibrary has already signed in.
            if (vip) StubBackend.server.vipUntil[AppUtils.getUser(null)!!.userId] = Instant.now().plusSeconds(3600).toString()
            before(it)
        }.second
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        settle { reader.viewModel.pageCount.value == 2 }
        return reader
    }

    // The panel the bottom sheet (portrait) or the side panel (landscape) shows now.
    private fun ReaderActivity.panel(): Fragment? {
        // The cast fails when neither the portrait sheet nor the landscape side panel holds a
        // fragment, so a panel must be open before this is called.
        val drawer = (currentSheet?.childFragmentManager?.findFragmentById(R.id.bottom_sheet_container)
            ?: supportFragmentManager.findFragmentById(R.id.side_panel)) as DrawerFragment
        return drawer.childFragmentManager.findFragmentById(R.id.drawer_layout)
    }

    // The reader menu's details, on one of its tabs (meta, references, figures).
    private fun ReaderActivity.openTab(index: Int): Fragment {
        // settle(5) after each tap lets the panel's fragment transactions run before the next
        // lookup.
        binding.readerMenu.findViewById<View>(R.id.meta_button).performClick()
        settle(5)
        val tabs = panel() as TabListFragment
        (tabs.binding.sideView as TabLayout).getTabAt(index)!!.select()
        settle(5)
        // The tab's fragment is found by the tag f plus its index, e.g. f1 for references; the !!
        // fails the test if that tab was never created.
        return tabs.childFragmentManager.findFragmentByTag("f$index")!!
    }

    private fun RecyclerView.clickRow(position: Int) {
        // Robolectric gives the list no size on its own, so it is measured unbounded and laid out
        // at 1000 by 1000 pixels to create its view holders. A row outside that area has no
        // holder, and the !! then fails the test.
        measure(0, 0)
        layout(0, 0, 1000, 1000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle(5)
    }

    @Test
    fun metaTabShowsEditsAndShares() {
        // Set before the reader starts, so the title translation below asks for Japanese and comes
        // back with the [ja] prefix.
        AppUtils.saveObject("translate_language", Language("日本語", "ja", "ja"))
        val reader = reader("13900000150") {
            // The stored paper gains authors, a journal, an issue date, a DOI and an abstract
            // before the reader loads it; the date of year 2020 and month 5 is shown unpadded as
            // 2020-5.
            StubBackend.server.biblios[it.id] = it.copy(authors = listOf(Author("J. Smith", null, null)),
                container_title = "J. Reading", issued = Date(listOf(2020, 5), null), doi = "10.5555/meta.1", abstract = "How people read.")
        }
        val meta = reader.openTab(0) as MetaTabFragment
        val b = meta.binding
        assertEquals(listOf("Reading in the wild", "J. Smith", "J. Reading", "2020-5", "10.5555/meta.1"),
            listOf(b.title, b.authors, b.journal, b.date, b.doi).map { it.text.toString() })
        assertTrue(b.metaAbstract.text.contains("How people read."))
        // A tap on this view puts the DOI on the clipboard.
        b.pagesView.performClick()
        assertEquals("10.5555/meta.1", reader.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // the title translated (free), kept on the server
        b.extraBinding.root.performClick()
        assertTrue(ReaderPaper.await { StubBackend.server.biblios[reader.viewModel.biblio.id]!!.translated_title == "[ja] Reading in the wild" })
        assertEquals("[ja] Reading in the wild", b.volume.text.toString())

        // the paper tagged from its tags sheet: the chip follows
        val tag = runBlocking { ApiHelper(15).addTag(AddTagRequest(null, "wild-meta", "red")).getOrThrow() }
        b.favoriteButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the sheet is up and its keyboard shown
        val sheet = meta.parentFragmentManager.findFragmentByTag(AddTagSheet.TAG) as AddTagSheet
        sheet.binding.searchTagEdittext.setText("wild-meta")
        // The search of the tags sheet runs off the main thread, so the test waits until it lists
        // the one matching tag.
        assertTrue(ReaderPaper.await { sheet.searchTagListAdapter.itemCount == 1 })
        sheet.binding.searchTagResultList.row(0).performClick()
        // Both the server's tags for the paper and the chips shown must follow, so the wait checks
        // them together.
        assertTrue(ReaderPaper.await { StubBackend.server.biblios[reader.viewModel.biblio.id]!!.tags.map { it.id } == listOf(tag.id) && b.tagGroup.childCount == 1 })
        assertEquals("#wild-meta", (b.tagGroup.getChildAt(0) as TextView).text.toString())

        // The rating of 4 is kept as the paper's importance, as checked below.
        b.ratingBar.rating = 4f
        // a note: the pen, the text, then a press elsewhere on the page keeps it
        b.notesEditText.findViewById<View>(R.id.edit_icon).performClick()
        b.notesEditText.findViewById<TextView>(R.id.edit).text = "Read again"
        val t = SystemClock.uptimeMillis()
        // A press at the top left of the scroll view ends the note's editing, which keeps the
        // note.
        b.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        b.shareButton.performClick()
        // Waits until the share chooser has been started and the server holds both the note and
        // the rating.
        settle { shadowOf(reader).peekNextStartedActivity() != null && StubBackend.server.biblios[reader.viewModel.biblio.id]!!.let { it.note == "Read again" && it.importance == 4 } }
        val stored = StubBackend.server.biblios[reader.viewModel.biblio.id]!!
        assertEquals(4, stored.importance)
        assertEquals("Read again", stored.note)
        val chooser = shadowOf(reader).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/share/biblio/"))
    }

    @Test
    fun referencesOpenTheirPaper() {
        // the paper itself holds the DOI its reference [1] cites; a second copy of it is held
        val reader = reader("13900000151") {
            // This DOI equals the one reference [1] cites in the generated PDF, so the reference
            // resolves to this same paper. A copy under the negated id makes a text search find at
            // least two papers.
            StubBackend.server.biblios[it.id] = it.copy(doi = "10.1234/abc.5", authors = listOf(Author("R. Roe", null, null)))
            StubBackend.server.biblios[-it.id] = it.copy(id = -it.id)
        }
        val references = reader.openTab(1) as ReferencesTabFragment
        // [1] by its DOI, with the search engines of the user's settings beside the DOI link
        references.binding.recyclerView.clickRow(0)
        // Waits until the detail's view exists and its link text names Google Scholar; the
        // assertions below then read it.
        ReaderPaper.await { (reader.panel() as? PaperDetailFragment)?.takeIf { it.view != null }?.binding?.originalLink?.text?.contains("Google Scholar") == true }
        val detail = reader.panel() as PaperDetailFragment
        assertEquals("Reading in the wild", detail.paper?.title)
        // the loaded paper is shown: its title and authors
        assertTrue(ReaderPaper.await { detail.binding.titleTextView.text.toString() == "Reading in the wild" })
        assertEquals("R. Roe", detail.binding.authorsTextView.text.toString())
        assertTrue(detail.binding.originalLink.text.contains("Google Scholar"))
        // [2] has none: its text finds both copies (and those of other tests), listed
        reader.onBackPressedDispatcher.onBackPressed()
        settle(5)
        references.binding.recyclerView.clickRow(1)
        assertTrue(ReaderPaper.await { (reader.panel() as? PaperListFragment)?.papers != null })
        val found = (reader.panel() as PaperListFragment).papers!!
        // At least two, not exactly two, because papers imported by other tests carry the same
        // title.
        assertTrue(found.size >= 2 && found.all { it.title == "Reading in the wild" })
    }

    // in landscape the panels open in the side panel beside the page; its handle closes it
    @Test
    @Config(qualifiers = "+land")
    fun figuresShowAndJumpToTheirPage() {
        val reader = reader("13900000152")
        // The reader starts on the second page, so the page label's jump to the first page can be
        // seen.
        reader.binding.pdfView.jumpTo(1)
        val figures = reader.openTab(2) as FiguresTabFragment
        assertEquals(View.VISIBLE, reader.binding.sidePanel.visibility)
        // Laid out as in clickRow, but the row is only read here, not tapped.
        val row = figures.binding.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
            .findViewHolderForAdapterPosition(0) as FigureViewHolder
        assertEquals("Figure 1: Reading time per page", row.binding.captionView.text.toString())
        // the image opens large with its caption; the page label jumps to it
        row.binding.imageView.performClick()
        val large = ShadowDialog.getLatestDialog()
        assertEquals("Figure 1: Reading time per page", large.findViewById<TextView>(R.id.figure_caption).text.toString())
        large.dismiss()
        row.binding.pageView.performClick()
        assertEquals(0, reader.binding.pdfView.currentPage)
        // The handle lives in the side panel's own view; tapping it hides the panel.
        reader.supportFragmentManager.findFragmentById(R.id.side_panel)!!.requireView().findViewById<View>(R.id.float_drawer_handler).performClick()
        assertEquals(View.GONE, reader.binding.sidePanel.visibility)
    }

    @Test
    fun outlineJumpsToItsPage() {
        val reader = reader("13900000153")
        // The back button opens the outline in the left drawer.
        reader.binding.backButton.performClick()
        settle(5)
        val outline = reader.supportFragmentManager.findFragmentById(R.id.left_drawer_container) as BookmarkFragment
        val list = outline.requireView().findViewById<RecyclerView>(R.id.bookmarkList)
        // the first entry shows its child, which goes to page 2
        list.clickRow(0)
        // After the first entry is expanded, the list holds the two top entries and the child:
        // three rows.
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is now the child, whose destination is the second page, index 1.
        list.clickRow(1)
        assertEquals(1, reader.binding.pdfView.currentPage)
    }

    @Test
    fun searchListsHitsAndJumps() {
        val reader = reader("13900000154")
        reader.binding.menuButton.performClick()
        settle(5)
        val search = reader.supportFragmentManager.findFragmentById(R.id.left_drawer_container) as SearchTextFragment
        // Types the text and starts the search from the keyboard action, then reads the hit count
        // at once.
        fun find(text: String): Int {
            search.binding.editTextSearch.setText(text)
            search.binding.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            return search.searchTextListAdapter.itemCount
        }
        // Worked example: readers occurs once per page. With whole words on, reader matches
        // nothing, because each occurrence is part of readers. Readers finds both hits until case
        // sensitivity is turned on; then only readers does.
        search.binding.checkBoxWholeWords.isChecked = true
        assertEquals(0, find("reader"))
        assertEquals(2, find("Readers"))
        search.binding.checkBoxCaseSensitive.isChecked = true
        assertEquals(0, find("Readers"))
        assertEquals(2, find("readers"))
        // a hit marks the searched word in its line (here the page's second line)
        val hit = (search.binding.listViewSearchResults.holder(1) as SearchResultViewHolder).binding.textView.text as Spanned
        val mark = hit.getSpans(0, hit.length, ForegroundColorSpan::class.java).single()
        assertEquals("readers", hit.substring(hit.getSpanStart(mark), hit.getSpanEnd(mark)))
        search.binding.listViewSearchResults.clickRow(1)
        assertEquals(1, reader.binding.pdfView.currentPage)
    }

    @Test
    fun freeUsersSeeTheUpgradePrompt() {
        // With no VIP entry written, the user stays free.
        val reader = reader("13900000155", vip = false)
        val references = reader.openTab(1) as ReferencesTabFragment
        assertEquals(View.VISIBLE, references.binding.bodyBinding.root.visibility)
        assertEquals(reader.getString(R.string.subscription_info3), references.binding.bodyBinding.messageView.text.toString())
        // its upgrade button leads to payment
        references.binding.bodyBinding.upgradeButton.performClick()
        // The upgrade button starts the payment screen for a result, which the reader receives
        // after payment.
        assertEquals(PaymentActivity::class.java.name, shadowOf(reader).nextStartedActivityForResult.intent.component!!.className)
    }
}
