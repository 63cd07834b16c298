package app.markdown2

import org.junit.Assert.assertEquals
import org.junit.Test

// The HTML page of the markdown mode: figure captions after an image get their class (jsoup).
class ImageProcessorTest {
    @Test
    fun captionAfterAnImageIsMarked() {
        val html = "<div class=\"page\"><p><img src=\"a.jpg\"></p><p>Figure 1: Results</p><p>Text</p></div>"
        assertEquals(
            "<div class=\"page\"><p><img src=\"a.jpg\"></p><p class=\"image-caption\">Figure 1: Results</p><p>Text</p></div>",
            ImageProcessor.addImageCaptionClass(html)
        )
        val plain = "<div><p>No figure here</p></div>"
        assertEquals(plain, ImageProcessor.addImageCaptionClass(plain))
    }
}
