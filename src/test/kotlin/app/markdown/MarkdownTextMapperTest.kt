package app.markdown

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

// The highlight mapping of the markdown mode: a PDF highlight's text found in a page's flattened
// markdown, and its characters mapped back to markdown ranges (cmark glue of stubs/cmark).
class MarkdownTextMapperTest {
    private val page = "# Results\n\nThe *model* reaches 91% accuracy\non the test set.\n"

    @Test
    fun flattensLiteralsWithTheirMarkdownPositions() {
        val mapper = MarkdownTextMapper(0, page)
        assertEquals("Results The  model  reaches 91% accuracy on the test set.", mapper.text.toString())
        assertEquals(listOf(1, 3, 3, 3, 4), mapper.ranges.map { it.start.line })
        assertEquals(mapper.text.length, mapper.offsets.size)

        // "model reaches" of the PDF text: found by words, its characters on the third and fourth
        // literal of line 3
        val found = TextFinder.fuzzy(mapper.text.toString(), "model reaches", null)!!
        val (firstRange, firstColumn) = mapper.offsets[found.first]
        val (lastRange, lastColumn) = mapper.offsets[found.last]
        assertEquals(listOf(2, 1, 3, 8), listOf(firstRange, firstColumn, lastRange, lastColumn))
        assertEquals(3, mapper.toMarkdownRange(firstColumn, 5, firstRange)!!.start.line)
    }

    @Test
    fun findsExactlyThenByWords() {
        val text = "The  model  reaches 91% accuracy on the test set."
        assertEquals(20..31, TextFinder.exact(text, "91% accuracy"))
        assertNull(TextFinder.exact(text, "model reaches"))
        assertEquals(5..18, TextFinder.fuzzy(text, "Model reaches", null))
        assertEquals(5..18, TextFinder.fuzzy(text, "model\nreaches", TextFinder.words(text)))
        assertNull(TextFinder.fuzzy(text, "nothing alike here", null))
    }
}
