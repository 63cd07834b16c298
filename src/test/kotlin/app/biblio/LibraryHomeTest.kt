package app.biblio

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.ocr.viewmodel.MarkdownViewModel
import app.result.Success
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.main.MainActivity
import java.io.File
import java.nio.file.Files
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import search.SearchDialogController
import stubserver.Library

// #5 jobs 2-6 from the program's start: projects, tags, the paper list, search, opening a paper.
@RunWith(RobolectricTestRunner::class)
class LibraryHomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun library(phone: String, papers: Int): Pair<MainActivity, MarkdownViewModel> {
        val user = StubBackend.signIn(phone)
        StubBackend.server.users[user.userId]!!.profile_form_completed = true
        val folder = Files.createTempDirectory("papers").toFile()
        for (i in 1..papers) PDDocument().use { doc ->
            doc.addPage(PDPage())
            doc.documentInformation.title = "Paper $i"
            doc.save(File(folder, "p$i.pdf"))
        }
        Library.importFolder(StubBackend.server, folder, user.userId)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity to ViewModelProvider(activity)[MarkdownViewModel::class.java]
    }

    @Test
    fun projectsAreListedAndCreated() {
        val (_, vm) = library("13900000020", 0)
        assertEquals(listOf("My Library"), vm.projects.value!!.map { it.name })
        vm.createProject("Thesis")
        settle()
        assertTrue(vm.events.value is Success<*>)
    }

    @Test
    fun paperListPagesAndOpensAPaper() {
        val (activity, vm) = library("13900000021", 12)
        val list = activity.supportFragmentManager.findFragmentById(R.id.main_content) as BiblioListFragment
        assertTrue(list.bibliosAdapter.itemCount >= 10)

        // a paper not on the device is downloaded into the pdf folder, then the reader opens
        val file = vm.openBiblio(list.bibliosAdapter.currentList[0])!!
        list.currentFile = file
        settle()
        assertTrue(AppUtils.fileExists(AppUtils.getUserFilesPath(activity, "pdf") + "/${file.md5sum}.pdf"))
        assertEquals(true, vm.downloadState.value?.first)
    }

    @Test
    fun tagTreeAndSearch() {
        val (activity, vm) = library("13900000022", 3)
        vm.loadTagTree(vm.projectIdLiveData.value!!)
        settle()
        assertTrue(vm.tagTreeLiveData.value is Success<*>)

        val search = SearchDialogController(activity, vm)
        search.showSearchDialog()
        search.search("Paper")
        settle()
        assertEquals(3, search.searchListAdapter.itemCount)
    }
}
