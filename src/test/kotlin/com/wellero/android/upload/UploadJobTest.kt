/*
 * Runs the upload flow from the main screen in Robolectric against the stub backend, with the
 * server started once for the class. Each test signs in, then upload opens the projects drawer,
 * starts UploadActivity, answers one picker per file with its URI, and drives the main looper
 * until every task reaches a final status. The first test traces one finished paper to the server,
 * the local pdf folder, the reader and the library list. The second shows a repeated file and an
 * unreadable one end in different final statuses.
 */
package com.wellero.android.upload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.biblio.BiblioListFragment
import app.biblio.ProjectListFragment
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.StubBackend
import com.wellero.android.main.MainActivity
import com.wellero.android.model.UploadStatus
import com.wellero.android.model.UserFile
import com.wellero.android.reader.ReaderActivity
import io.sentry.hints.ApiRepository
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Upload
import java.io.File
import java.nio.file.Files
import java.time.Duration

// From the program's start: the projects drawer's upload button opens UploadActivity.
@RunWith(RobolectricTestRunner::class)
class UploadJobTest {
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
     * A one-page PDF in a fresh temp folder, its title stored in the document information; the
     * first test expects this title on the uploaded biblio.
     */
    private fun pdf(title: String): File {
        val file = Files.createTempDirectory("pick").resolve("$title.pdf").toFile()
        PDDocument().use { doc ->
            doc.addPage(PDPage())
            doc.documentInformation.title = title
            doc.save(file)
        }
        return file
    }

    /**
     * Kept across upload calls within one test, so the second test's two uploads both start from
     * the same main screen.
     */
    private lateinit var main: MainActivity

    // From the library's projects drawer: picks the files and runs the main looper until every
    // row is done.
    private fun upload(vararg files: File): UploadActivity {
        if (!::main.isInitialized) main = StubBackend.launch()
        main.findViewById<View>(R.id.tag_list_header).performClick()
        StubBackend.settle()
        (main.supportFragmentManager.findFragmentByTag("javaClass") as ProjectListFragment).binding.uploadButton.performClick()
        val activity = StubBackend.open(main, UploadActivity::class.java)
        for (file in files) {
            activity.findViewById<View>(R.id.pick_button).performClick()
            // Each pick button click starts a picker for a result; the test answers it with
            // RESULT_OK and the file's URI.
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // Final statuses: the loop ends once every task has one, or after 30 s of wall time, when
        // it returns anyway and the caller's checks fail.
        val last = listOf(UploadStatus.UploadFinish, UploadStatus.UploadFailed, UploadStatus.ExisedInProject, UploadStatus.CreateFailed)
        val deadline = System.currentTimeMillis() + 30_000
        while (activity.uploadViewModel.tasks.any { it.status !in last } && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock on 500 ms for the app's delays and sleeps 50 ms of
            // real time so network threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun uploadedPaperIsInTheProjectAndInThePdfFolder() {
        val user = StubBackend.signInDone("13900000010")
        val projectId = runBlocking { ApiRepository(3).getProjectList().getOrThrow()[0].id }
        Upload.taskMillis = 3000
        // Polls logged before this upload, so the later count covers only the new task's polls.
        val polls = StubBackend.server.log.count { it.startsWith("GET v1/userlibrary/biblios/upload/ ") }

        val activity = upload(pdf("A Paper Uploaded"))

        val task = activity.uploadViewModel.tasks[0]
        assertEquals(UploadStatus.UploadFinish, task.status)
        assertEquals("A Paper Uploaded", task.biblio!!.title)
        val md5 = task.biblio!!.files[0].md5sum
        // The downloaded copy is kept under the file's md5sum in the pdf folder, the same name the
        // reader is given.
        assertTrue(File(AppUtils.getUserFilesPath(activity, "pdf"), "$md5.pdf").exists())
        // the task was polled until done
        assertTrue(StubBackend.server.log.count { it.startsWith("GET v1/userlibrary/biblios/upload/ ") } - polls >= 2)
        // Searching the project by that md5 finds exactly one biblio on the server.
        val biblios = runBlocking { ApiRepository(3).searchBiblios(projectId, md5).getOrThrow() }
        assertEquals(1, biblios.results.size)

        // the done row, its bar full, opens the paper in the reader
        val row = activity.findViewById<RecyclerView>(R.id.upload_list).getChildAt(0)
        assertEquals(100, row.findViewById<ProgressBar>(R.id.progress_bar).progress)
        row.findViewById<View>(R.id.openButton).performClick()
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component?.className)
        assertEquals(md5, AppUtils.getParcelableExtra(reader, UserFile::class.java.name, UserFile::class.java)!!.md5sum)

        // Finishing sets the result: action is UploadActivity's class name and count is 1 for the
        // one finished upload.
        activity.finish()
        val result = shadowOf(activity).resultIntent
        assertEquals(UploadActivity::class.java.name, result.action)
        assertEquals(1, result.getIntExtra("count", 0))
        Upload.taskMillis = 1000
        assertEquals(user.userId, AppUtils.getUser(null)!!.userId)

        // back on the main screen the list shows the new paper
        StubBackend.returnResult(main, activity)
        val list = main.supportFragmentManager.findFragmentById(R.id.main_content) as BiblioListFragment
        // The list reloads after the returned result; settle waits until its one new row appears.
        StubBackend.settle { list.bibliosAdapter.itemCount == 1 }
        assertEquals("A Paper Uploaded", list.bibliosAdapter.snapshot().items[0].title)
    }

    @Test
    fun aFileAlreadyInTheProjectIsNotSentAgainAndAFailedOneIsMarked() {
        StubBackend.signInDone("13900000011")
        val paper = pdf("Twice")
        // The first upload puts the paper in the project; picking it again below yields
        // ExisedInProject.
        upload(paper).finish()

        // Text in a .pdf-named file, which ends as CreateFailed.
        val notPdf = Files.createTempFile("broken", ".pdf").toFile().apply { writeText("not a pdf") }
        val activity = upload(paper, notPdf)

        // Tasks keep the order the files were picked in.
        assertEquals(UploadStatus.ExisedInProject, activity.uploadViewModel.tasks[0].status)
        assertEquals(UploadStatus.CreateFailed, activity.uploadViewModel.tasks[1].status)
        val count = runBlocking { ApiRepository(3).getProjectList().getOrThrow()[0].num_biblios }
        // Still one biblio: neither the repeat nor the broken file was added.
        assertEquals(1, count)
    }
}
