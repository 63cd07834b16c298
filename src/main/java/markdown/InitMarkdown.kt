package markdown

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import app.markdown2.ImageProcessor
import app.resource.TaggedHolder
import com.wellero.android.App
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownInitState
import com.wellero.cmarkjni.CMark
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Builds the HTML page of the markdown reading mode from the OCR pages: each page's figures are
 * cropped from the PDF (ImageProcessor), its markdown is rendered by cmark (with source positions,
 * which renderHighlights uses) into a page block of the page template (assets markdown.html). The
 * pages are kept in the holder (the view model's page store) for mapping highlights.
 */
suspend fun FlowCollector<MarkdownInitState>.initMarkdown(
    bookData: MarkdownData,
    markdownTomlConfig: TaggedHolder,
    markdownDirPath: String,
    pdfFilePath: String,
    authors: List<*>?,
) {
    val htmlPath = "$markdownDirPath/index.html"
    withContext(Dispatchers.IO) {
        val processor = ImageProcessor()
        try {
            processor.descriptor = ParcelFileDescriptor.open(File(pdfFilePath), ParcelFileDescriptor.MODE_READ_ONLY)
            processor.renderer = PdfRenderer(processor.descriptor!!)
        } catch (e: Exception) {
            // Without a renderer no figure is cropped; the links still point at the image directory.
            Log.e("ReaderApp", "initMarkdown cannot open the PDF: ${e.message}")
        }
        val pages = StringBuilder()
        try {
            for (page in bookData.pages) {
                val markdown = processor.localizeImages(page, "$markdownDirPath/images")
                val html = "<div class=\"page\" data-page=\"${page.index}\">${CMark(markdown).toHTML()}</div>"
                pages.append(ImageProcessor.addImageCaptionClass(html)).append('\n')
            }
        } finally {
            processor.close()
        }
        val template = App.appContext.assets.open("markdown.html").bufferedReader().use { it.readText() }
        File(htmlPath).writeText(template.replace("<!--pages-->", pages.toString()))
    }
    markdownTomlConfig.extra = ArrayList(bookData.pages)
    emit(MarkdownInitState.Success(htmlPath))
}
