package app.network

import com.wellero.android.StubBackend
import com.wellero.android.model.ApiException
import io.sentry.hints.i_2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.ApiHelper
import app.util.AppUtils
import retrofit2.HttpException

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
    }

    @Test
    fun httpErrorsBecomeFailures() = runBlocking {
        // no stored user: no token, so the server refuses
        val noUser = i_2(3).getUser().exceptionOrNull()
        assertEquals(401, (noUser as HttpException).code())

        // the wrappers that read the error body turn it into an ApiException with the status (the
        // OCR job creates a task on a 404)
        StubBackend.signIn("13900000003")
        val missing = ApiHelper(15).getOcredPdf(999_999).exceptionOrNull()
        assertTrue(missing is ApiException)
        assertEquals(404, (missing as ApiException).code)
    }
}
