package readingtime

import com.wellero.android.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

// #5 job 7: the reading time the reader wrote is sent (POST v2/activities/) and its file removed.
@RunWith(RobolectricTestRunner::class)
class ReadingTimeUploaderTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    @Test
    fun readingTimeIsSentAndRemoved() = runBlocking {
        val user = StubBackend.signIn("13900000005")
        val dir = Files.createTempDirectory("temp").toFile()
        dir.resolve("reading_time.data").writeText("""{"7":[{"start_time":1000,"end_time":61000}]}""")

        ReadingTimeUploader.getInstance().renameAndUpload(dir.path)
        // the upload runs on the uploader's own scope
        for (i in 0 until 100) {
            if (dir.list()!!.isEmpty()) break
            Thread.sleep(50)
        }

        assertEquals(0, dir.list()!!.size)
        val sent = StubBackend.server.log.filter { it.startsWith("activity " + user.userId) }
        assertTrue(sent.any { it.contains("\"biblio_id\":7") && it.contains("\"end_time\":61000") })
    }
}
