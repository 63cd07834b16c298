package com.wellero.android.reader

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.reader2.BookmarkFragment
import app.reader2.FigureFragment
import app.reader2.FiguresTabFragment
import app.reader2.MetaTabFragment
import app.reader2.PaperDetailFragment
import app.reader2.ReferencesTabFragment
import app.reader2.SearchTextFragment
import app.reader2.TabListFragment
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.StubBackend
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.Library
import java.io.File
import java.nio.file.Files
import java.time.Instant

/**
 * #9 (draft, not compiled yet): the paper panels of the reader, each on a paper the stand-in
 * server holds (a citation [1], a figure caption, a reference list, an outline).
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPanelsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }

        /** Signs a user in, stores the paper on the server and on the device, and opens it. */
        fun readerIntent(phone: String, vip: Boolean = true): Intent {
            val user = StubBackend.signIn(phone)
            if (vip) StubBackend.server.vipUntil[user.userId] = Instant.now().plusSeconds(3600).toString()
            val folder = Files.createTempDirectory("panels").toFile()
            PDDocument().use { doc ->
                val outline = PDDocumentOutline()
                listOf(
                    listOf(700f to "Introduction: readers cite [1].", 400f to "Figure 1: Reading time per page"),
                    listOf(700f to "References", 680f to "[1] Smith J. A study of readers. 10.1234/abc.5"),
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
                doc.documentCatalog.documentOutline = outline
                doc.documentInformation.title = "Reading in the wild"
                doc.save(folder.resolve("wild.pdf"))
            }
            Library.importFolder(StubBackend.server, folder, user.userId)
            val biblio: Biblio = StubBackend.server.biblios.values.last()
            val file: UserFile = biblio.files[0]
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            folder.resolve("wild.pdf").copyTo(File(AppUtils.getUserFilesPath(app, "pdf"), "${file.md5sum}.pdf"), true)
            return Intent(app, ReaderActivity::class.java)
                .putExtra(Biblio::class.java.name, biblio)
                .putExtra(UserFile::class.java.name, file)
        }

        private fun ReaderActivity.panel(): androidx.fragment.app.Fragment? =
            supportFragmentManager.findFragmentById(R.id.left_drawer_container)

        private fun idle() = repeat(3) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
    }

    @Test
    fun metaTabEditsAndShares() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000031")).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                reader.showFragment(MetaTabFragment::class.java.name, null, false)
                idle()
                val meta = reader.currentSheet!!.childFragmentManager.fragments.first().childFragmentManager
                    .findFragmentById(R.id.drawer_layout) as MetaTabFragment
                meta.binding.ratingBar.rating = 4f
                meta.binding.shareButton.performClick()
                idle()
                assertEquals(4, StubBackend.server.biblios[reader.viewModel.biblio.id]!!.importance)
                assertEquals(Intent.ACTION_CHOOSER, shadowOf(reader).nextStartedActivity.action)
            }
        }
    }

    @Test
    fun referencesOpenTheirPaper() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000032")).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                reader.showFragment(ReferencesTabFragment::class.java.name, null, false)
                idle()
                assertEquals("10.1234/abc.5", reader.viewModel.references.single().doi)
                reader.openReference(reader.viewModel.references.single())
                idle()
                assertTrue(reader.supportFragmentManager.fragments.any { f ->
                    f.childFragmentManager.fragments.any { it.childFragmentManager.findFragmentById(R.id.drawer_layout) is PaperDetailFragment }
                })
            }
        }
    }

    @Test
    fun figuresShowAndJump() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000033")).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                assertEquals("Figure 1: Reading time per page", reader.viewModel.figures.single().caption)
                reader.showFragment(FiguresTabFragment::class.java.name, null, false)
                idle()
                reader.showFragment(FigureFragment::class.java.name, android.os.Bundle().apply {
                    putParcelable("figure", reader.viewModel.figures.single())
                }, false)
                idle()
                reader.binding.pdfView.jumpTo(reader.viewModel.figures.single().page - 1)
                assertEquals(0, reader.binding.pdfView.currentPage)
            }
        }
    }

    @Test
    fun outlineJumpsToItsPage() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000034")).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                reader.binding.backButton.performClick() // outline (ReaderClickListener 1)
                idle()
                val outline = reader.panel() as BookmarkFragment
                val list = outline.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bookmarkList)
                list.measure(0, 0); list.layout(0, 0, 1000, 1000)
                list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                assertEquals(1, reader.binding.pdfView.currentPage)
            }
        }
    }

    @Test
    fun searchListsHitsAndJumps() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000035")).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                reader.binding.menuButton.performClick() // search (ReaderClickListener 2)
                idle()
                val search = reader.panel() as SearchTextFragment
                search.binding.checkBoxWholeWords.isChecked = true
                search.binding.editTextSearch.setText("Smith")
                search.binding.editTextSearch.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
                assertEquals(1, search.searchTextListAdapter.itemCount)
                assertEquals(1, reader.binding.pdfView.searchSelectionList[0].page)
            }
        }
    }

    @Test
    fun freeUsersSeeTheUpgradePrompt() {
        ActivityScenario.launch<ReaderActivity>(readerIntent("13900000036", vip = false)).use { scenario ->
            idle()
            scenario.onActivity { reader ->
                assertTrue(reader.viewModel.isPaymentRequired)
                reader.showFragment(TabListFragment::class.java.name, android.os.Bundle().apply { putInt("tab_index", 1) }, false)
                idle()
                val prompt = reader.findViewById<android.view.View>(R.id.subscription_info)
                assertEquals(android.view.View.VISIBLE, prompt.visibility)
            }
        }
    }
}
