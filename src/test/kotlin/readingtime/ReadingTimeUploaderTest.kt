/*
 * Runs under Robolectric against the StubBackend server, started once for the whole class, and
 * checks how a stored reading-time record is uploaded. The test signs a user in, writes one
 * pending record into that user's temp files folder, and launches the app. It then waits until the
 * folder is empty and looks in the server log for that user's activity line carrying the record's
 * values.
 */
package readingtime

import app.util.AppUtils
import com.wellero.android.StubBackend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// From the program's start: when the library shows, the reading time that the reader
// wrote is sent (POST v2/activities/) and its file removed.
@RunWith(RobolectricTestRunner::class)
class ReadingTimeUploaderTest {
    @get:Rule
    val quiet = StubBackend.quiet

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    @Test
    fun readingTimeIsSentWhenTheLibraryShows() {
        val user = StubBackend.signInDone("13900000005")
        val temp = File(AppUtils.getUserFilesPath(RuntimeEnvironment.getApplication(), "temp")!!).apply { mkdirs() }
        File(temp, "reading_time.data").writeText("""{"7":[{"start_time":1000,"end_time":61000}]}""")

        StubBackend.launch()
        StubBackend.settle { temp.list()!!.isEmpty() }
        assertEquals(0, temp.list()!!.size)
        // Only log lines that begin with "activity " and this user's id count, so activity lines
        // logged for other users cannot satisfy the assertion.
        val sent = StubBackend.server.log.filter { it.startsWith("activity " + user.userId) }
        assertTrue(sent.any { it.contains("\"biblio_id\":7") && it.contains("\"end_time\":61000") })
    }
}
