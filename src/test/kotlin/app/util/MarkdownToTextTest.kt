package app.util

import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A translation's markdown as the sheets show it (on the cmark_jni glue of stubs/cmark, built
// into target/native by the build).
@RunWith(RobolectricTestRunner::class)
class MarkdownToTextTest {
    @Test
    fun translatedMarkdownBecomesStyledText() {
        val text = AppUtils.markdownToText("**粗体** text 😀\n\n") as Spanned
        assertEquals("粗体 text 😀", text.toString())
        assertEquals(1, text.getSpans(0, text.length, StyleSpan::class.java).size)
    }
}
