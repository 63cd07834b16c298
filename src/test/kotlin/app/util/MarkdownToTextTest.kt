package app.util

import android.text.Spanned
import android.text.style.StyleSpan
import com.wellero.cmarkjni.CMark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Runs on the cmark_jni glue of stubs/cmark, built into target/native by the build. (Tests sit
// outside com.wellero.cmarkjni, which the test class loader keeps out of the sandboxes.)
@RunWith(RobolectricTestRunner::class)
class MarkdownToTextTest {
    @Test
    fun translatedMarkdownBecomesStyledText() {
        val text = AppUtils.markdownToText("**粗体** text 😀\n\n") as Spanned
        assertEquals("粗体 text 😀", text.toString())
        assertEquals(1, text.getSpans(0, text.length, StyleSpan::class.java).size)
    }

    @Test
    fun astHasTypesPositionsAndLiterals() {
        val root = CMark("# Title\n\nSome *word*\n\n| a | b |\n|---|---|\n| 1 | 2 |\n").toAST()!!
        val blocks = root.children.toList()
        assertEquals(listOf("heading", "paragraph", "table"), blocks.map { it.typeString })
        assertNull(blocks[1].literal)
        val text = blocks[1].children.first()
        assertEquals("Some ", text.literal)
        assertEquals(3, text.startLine)
        assertEquals(1, text.startColumn)
        assertTrue(CMark("| a |\n|---|\n| 1 |").toHTML().contains("<table"))
    }
}
