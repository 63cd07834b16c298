package app.reader3

import android.os.Looper
import com.wellero.android.StubBackend
import com.wellero.android.model.TranslationErrorType
import com.wellero.android.model.TranslationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The rules and error branches of the translation stream (#10) against the stand-in's translate
// URLs: events of a stream are joined line by line; a spent allowance (402), a network error and
// its retry.
@RunWith(RobolectricTestRunner::class)
class TranslateViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    // The stream calls back on OkHttp's threads and posts to the main looper; a stream has ended
    // once it has posted its success mode or an error.
    private fun awaitEnd(vm: TranslateViewModel) {
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (vm.successMode.value == null && vm.freeError.value == null && vm.aiError.value == null &&
            System.currentTimeMillis() < end)
    }

    @Test
    fun linesAreJoinedErrorsReportedAndRetried() {
        StubBackend.signIn("13900000211")
        val vm = TranslateViewModel()
        vm.translateFree("translate_text", "Deep learning\nfor proteins")
        awaitEnd(vm)
        assertEquals("[en] Deep learning\nfor proteins", vm.freeResult.value)

        // the free plan's ai_token allowance is 10000 characters
        vm.mode.value = TranslationMode.AI
        vm.translateAi("x".repeat(10_001))
        awaitEnd(vm)
        assertEquals(402, vm.aiError.value?.code)
        assertEquals(TranslationErrorType.ServerError, vm.aiError.value?.type)
        assertNull(vm.successMode.value)

        val baseUrl = System.getProperty("wellero.base_url")
        System.setProperty("wellero.base_url", "http://127.0.0.1:9/api/")
        try {
            vm.translateAi("Attention")
            awaitEnd(vm)
        } finally {
            System.setProperty("wellero.base_url", baseUrl)
        }
        assertEquals(TranslationErrorType.NetworkError, vm.aiError.value?.type)

        vm.retryLast()
        awaitEnd(vm)
        assertNull(vm.aiError.value)
        assertEquals("[en] Attention", vm.aiResult.value)
    }
}
