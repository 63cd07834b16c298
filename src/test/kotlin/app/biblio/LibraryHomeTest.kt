/*
 * Drives the main screen under Robolectric against a stub backend, which is started once for the
 * whole class. library() signs a user in, creates any named projects, writes one-page PDFs titled
 * Paper 1 to Paper n, imports them, runs an optional hook, then launches MainActivity and waits
 * until the list shows either rows or the empty-import hint. The row helpers find items by their
 * exact visible text among the children attached to a RecyclerView. Each test clicks through the
 * UI, then checks both the views and what the stub server recorded.
 */
package app.biblio

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.appbar.MaterialToolbar
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.StubBackend.server
import com.wellero.android.StubBackend.settle
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.UpdateTagRequest
import kotlinx.coroutines.runBlocking
import repository.ApiHelper
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.upload.UploadActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Library

// From the program's start: a signed-in user's library on the main screen.
@RunWith(RobolectricTestRunner::class)
class LibraryHomeTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    /**
     * Set by library() or directly by a test, and read later to filter the server's records down
     * to this user's projects and papers.
     */
    private lateinit var userId: String

    private fun library(phone: String, papers: Int, vararg projects: String, before: () -> Unit = {}): MainActivity {
        userId = StubBackend.signInDone(phone).userId
        for (name in projects) Library.newProject(server, userId, name, 6)
        val folder = Files.createTempDirectory("papers").toFile()
        // Each file gets one blank page and is named with a two-digit number, so i = 3 gives
        // p03.pdf with the title Paper 3.
        for (i in 1..papers) PDDocument().use { doc ->
            doc.addPage(PDPage())
            doc.documentInformation.title = "Paper $i"
            doc.save(File(folder, "p%02d.pdf".format(i)))
        }
        Library.importFolder(server, folder, userId)
        // before runs after the import but before launch, so anything it stores or creates is
        // already there when MainActivity first loads.
        before()
        return StubBackend.launch().also { main ->
            settle { if (papers == 0) list(main).binding.importBiblioHint.visibility == View.VISIBLE else rows(main).adapter!!.itemCount > 0 }
        }
    }

    private fun list(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_content) as BiblioListFragment
    private fun rows(main: MainActivity) = list(main).binding.biblioRecyclerview
    /**
     * Only rows currently attached to the RecyclerView are searched, so a row scrolled out of view
     * is not found.
     */
    private fun rowOrNull(rv: RecyclerView, text: String) =
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewWithText(text) != null }
    private fun row(rv: RecyclerView, text: String) = rowOrNull(rv, text)!!

    /**
     * This is a depth-first search for a TextView whose text equals the given string exactly. The
     * first match wins.
     */
    private fun View.findViewWithText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
        else -> null
    }

    private fun projectsDrawer(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("javaClass") as ProjectListFragment

    @Test
    fun withoutAProjectTheDrawerAsksForOneAndCreatesIt() {
        // project = false leaves the user without a chosen project, which is the state in which
        // the drawer opens on its own.
        userId = StubBackend.signInDone("13900000020", project = false).userId
        val main = StubBackend.launch()
        val drawer = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        // the drawer slides open over the next frames (computeScroll runs when a frame is drawn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawer.isOpen)

        // leaving the drawer without a project: the hint
        main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 5000f, 0))
        val hint = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.select_default_project_hint), hint.findViewById<TextView>(android.R.id.message)!!.text)
        hint.dismiss()

        projectsDrawer(main).binding.createProjectButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getCustomView().findViewById<EditText>(R.id.message).setText("Thesis")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle { main.supportActionBar!!.title == "Thesis" }
        assertEquals("Thesis", main.supportActionBar!!.title)
        // The chosen project's ID must now be stored on the user, not just shown in the title.
        assertEquals(server.projects.values.first { it.name == "Thesis" }.id, AppUtils.getUser(null)!!.project_id)
    }

    @Test
    fun aProjectPickedInTheDrawerIsShownAndStored() {
        // The two papers from library() are not in Reading Group, which is why the list below ends
        // up empty.
        val main = library("13900000021", 2, "Reading Group")
        val drawer = projectsDrawer(main)
        settle()
        row(drawer.binding.rvItems, "Reading Group").performClick()
        settle()
        assertEquals("Reading Group", main.supportActionBar!!.title)
        assertEquals("Reading Group", AppUtils.getUser(null)!!.project_name)
        // the list reloads with the papers of that project: none
        assertEquals(0, rows(main).adapter!!.itemCount)
        assertEquals(View.VISIBLE, list(main).binding.importBiblioHint.visibility)
    }

    @Test
    fun aDrawerOpenedBeforeTheProjectsLoadShowsThemWhenTheyCome() {
        // While this path is unreachable, the first project load fails, so the drawer opens with
        // no rows.
        server.unreachable = "v2/projects/"
        // a returning user: the project picked last time is stored
        val main = library("13900000027", 0, "Reading Group") {
            // This stores the ID of one of this user's own projects before launch, standing in for
            // a project picked in an earlier session.
            AppUtils.saveUser(AppUtils.getUser(null)!!.apply { project_id = server.projects.keys.first { server.projectOwners[it] == userId } })
        }
        main.findViewById<View>(R.id.tag_list_header).performClick()
        settle()
        val drawer = projectsDrawer(main)
        // The path is made reachable again before the upload round trip, so the reload that
        // follows can succeed.
        server.unreachable = null
        // back from the upload screen the projects load again
        drawer.binding.uploadButton.performClick()
        StubBackend.returnResult(main, StubBackend.open(main, UploadActivity::class.java))
        settle { rowOrNull(drawer.binding.rvItems, "Reading Group") != null }
        assertNotNull(rowOrNull(drawer.binding.rvItems, "Reading Group"))
    }

    @Test
    fun theTagTreeShowsCountsFoldsOutAndFiltersThePapers() {
        // the user's tags made and the first put on two papers, as the reader does
        val main = library("13900000022", 3) {
            runBlocking {
                // The parent ID null makes Methods a top-level tag. Statistics is then created
                // under Methods by passing Methods' ID.
                val tag = ApiHelper(15).addTag(AddTagRequest(null, "Methods", "red")).getOrThrow()
                ApiHelper(15).addTag(AddTagRequest(tag.id, "Statistics", "blue")).getOrThrow()
                // These are only this user's copies of Paper 1 and Paper 2, so the count expected
                // on Methods below is 2.
                val papers = server.biblios.values.filter { server.projectOwners[it.project_id] == userId && it.title in listOf("Paper 1", "Paper 2") }
                ApiHelper(15).createTag(papers.map { UpdateTagRequest(tag.id, it.id, "biblio") }).getOrThrow()
            }
        }

        val tags = main.findViewById<RecyclerView>(R.id.tag_listview)
        settle { rowOrNull(tags, "Methods") != null }
        val methods = row(tags, "Methods")
        assertEquals("2", methods.findViewById<TextView>(R.id.tag_count).text)
        assertEquals(PorterDuffColorFilter(main.getColor(R.color.red), PorterDuff.Mode.SRC_IN), methods.findViewById<ImageView>(R.id.tag_color).colorFilter)
        methods.performClick()
        // A click on Methods should both narrow the paper list to its two papers and unfold its
        // child tag. The wait covers both.
        settle { list(main).bibliosAdapter.snapshot().items.size == 2 && rowOrNull(tags, "Statistics") != null }
        // its subtag shows one level in, and the list holds the papers of the tag
        assertTrue(row(tags, "Statistics").paddingLeft > methods.paddingLeft)
        assertEquals(listOf("Paper 2", "Paper 1"), list(main).bibliosAdapter.snapshot().items.map { it.title })
    }

    @Test
    fun thePaperListPagesRefreshesAndDeletes() {
        val main = library("13900000023", 12)
        val rv = rows(main)
        // pages of 10: the second follows as the first one shows
        settle { rv.adapter!!.itemCount == 12 }
        assertEquals(12, rv.adapter!!.itemCount)

        // pull to refresh shows a paper that came in meanwhile
        Library.importFolder(server, Files.createTempDirectory("more").toFile().also { dir ->
            PDDocument().use { it.addPage(PDPage()); it.documentInformation.title = "Paper 13"; it.save(File(dir, "p13.pdf")) }
        }, userId)
        val refresh = list(main).binding.refreshView
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle { list(main).bibliosAdapter.snapshot().items.firstOrNull()?.title == "Paper 13" }
        // After the refresh, the rows that are needed must be attached again before rowOrNull can
        // find them.
        rv.scrollToPosition(0)
        settle()
        // a tap on a row that moved down opens that row's paper
        row(rv, "Paper 12").performClick()
        // The expected file is the first file of the server's last paper titled Paper 12.
        assertEquals(server.biblios.values.last { it.title == "Paper 12" }.files[0].id, list(main).currentFile!!.id)

        // delete mode: a long press selects, the action bar's delete asks, then deletes
        row(rv, "Paper 13").performLongClick()
        val mode = list(main).actionMode!!
        mode.menu.performIdentifierAction(R.id.action_delete, 0)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Once Paper 13 is deleted, Paper 12 should head the list again, and the server should no
        // longer hold Paper 13.
        settle { list(main).bibliosAdapter.snapshot().items.firstOrNull()?.title == "Paper 12" }
        assertFalse(server.biblios.values.any { it.title == "Paper 13" })
        assertEquals("Paper 12", list(main).bibliosAdapter.snapshot().items.first().title)

        // a later selection stays while its delete is being confirmed
        row(rv, "Paper 12").performLongClick()
        list(main).actionMode!!.menu.performIdentifierAction(R.id.action_delete, 0)
        // The confirmation dialog is left open, so the action mode must not have ended yet.
        assertNotNull(list(main).actionMode)
    }

    @Test
    fun theListSaysWhenItIsEmptyOrCannotLoad() {
        val main = library("13900000024", 0)
        assertEquals(View.VISIBLE, list(main).binding.importBiblioHint.visibility)

        // With this token revoked, the next load is refused, and the list must show its error text
        // instead of the empty hint.
        server.revokedTokens.add(AppUtils.getUser(null)!!.token)
        list(main).bibliosAdapter.refresh()
        settle { list(main).binding.messageView.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.get_biblios_failed), list(main).binding.messageView.text)
    }

    @Test
    fun searchFindsPapersAndOpensOne() {
        val main = library("13900000025", 3)
        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        val search = main.searchDialog!!
        // The query is in lower case while the title is Paper 3, so the single hit expected out of
        // three papers relies on matching that ignores case.
        search.binding.searchInput.setText("paper 3")
        search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle { search.searchListAdapter.itemCount == 1 }
        val results = search.binding.searchRecyclerview
        settle { results.childCount == 1 }
        results.getChildAt(0).performClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component?.className)
        assertEquals("Paper 3", AppUtils.getParcelableExtra(reader, Biblio::class.java.name, Biblio::class.java)!!.title)
    }

    @Test
    fun openingAPaperDownloadsItIntoThePdfFolderAndStartsTheReader() {
        val main = library("13900000026", 1)
        row(rows(main), "Paper 1").performClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        val file = list(main).currentFile!!
        // The download is named after the file's md5sum and placed in the user's pdf folder.
        assertTrue(File(AppUtils.getUserFilesPath(main, "pdf"), "${file.md5sum}.pdf").exists())
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component?.className)
        assertEquals(file, AppUtils.getParcelableExtra(reader, UserFile::class.java.name, UserFile::class.java))

        // the reader closes on page 4 after translating 120 characters: both go to the server
        val biblio = AppUtils.getParcelableExtra(reader, Biblio::class.java.name, Biblio::class.java)!!
        val back = Bundle().apply {
            putParcelable(Biblio::class.java.name, biblio)
            putString("md5sum", file.md5sum)
            putInt("page_index", 4)
            putString("resource", "translated_characters")
            putLong("usage", 120)
        }
        // The result is sent back from the reader as a Bundle under the extra named data. Its
        // page_index, resource and usage values are expected to reach the server as a usage of 120
        // and a PATCH of pdf_states.
        shadowOf(main).receiveResult(reader, Activity.RESULT_OK,
            Intent(ReaderActivity::class.java.name).putExtra("data", back))
        settle { server.usages[userId]?.get("translated_characters") == 120L && server.log.any { it.startsWith("PATCH v1/userlibrary/pdf_states/") } }
        assertEquals(120L, server.usages[userId]!!["translated_characters"])
        assertTrue(server.log.any { it.startsWith("PATCH v1/userlibrary/pdf_states/") })
    }
}
