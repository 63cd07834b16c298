package app.network

import com.wellero.android.StubBackend
import com.wellero.android.model.ApiException
import com.wellero.android.model.LoginRequest
import io.sentry.hints.i_2
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import paging.BiblioPagingSource
import repository.ApiHelper
import androidx.paging.PagingSource
import app.util.AppUtils
import retrofit2.HttpException
import java.nio.file.Files
import stubserver.Library

@RunWith(RobolectricTestRunner::class)
class ClientHolderTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    @Test
    fun clientSendsTheStoredTokenAndReadsModels() = runBlocking {
        val user = StubBackend.signIn("13900000001")
        assertEquals(user.userId, AppUtils.getUserIdFromToken(user.token))
        assertEquals(StubBackend.server.baseUrl(), ClientHolder.baseUrl)

        // GET user answers only with the token of the stored user in the authorization header
        val fetched = i_2(3).getUser().getOrThrow()
        assertEquals(user.userId, fetched.userId)
        val projects = i_2(3).getProjectList().getOrThrow()
        assertEquals(listOf("My Library"), projects.map { it.name })

        // papers taken in from a folder, read back in pages through the paging source
        val folder = Files.createTempDirectory("papers").toFile()
        for (i in 1..12) {
            PDDocument().use { doc ->
                doc.addPage(PDPage())
                doc.documentInformation.title = "Paper $i"
                doc.save(folder.resolve("p%02d.pdf".format(i)))
            }
        }
        Library.importFolder(StubBackend.server, folder, user.userId)
        val source = BiblioPagingSource(projects[0].id, null)
        val first = source.load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(10, first.data.size)
        assertEquals(2, first.nextKey)
        val second = source.load(PagingSource.LoadParams.Append(2, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("Paper 2", "Paper 1"), second.data.map { it.title })
        assertEquals(null, second.nextKey)
    }

    @Test
    fun httpErrorsBecomeFailures() = runBlocking {
        // no stored user: no token, so the server refuses
        val noUser = i_2(3).getUser().exceptionOrNull()
        assertEquals(401, (noUser as HttpException).code())

        // a wrong SMS code fails the login
        val wrongCode = i_2(3).phoneLogin(LoginRequest("86", "13900000002", "000000")).exceptionOrNull()
        assertEquals(400, (wrongCode as HttpException).code())

        // the wrappers that read the error body turn it into an ApiException with the status (the
        // OCR job creates a task on a 404)
        StubBackend.signIn("13900000003")
        val missing = ApiHelper(15).getOcredPdf(999_999).exceptionOrNull()
        assertTrue(missing is ApiException)
        assertEquals(404, (missing as ApiException).code)
    }
}
