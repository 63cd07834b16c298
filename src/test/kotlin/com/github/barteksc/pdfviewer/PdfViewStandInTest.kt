package com.github.barteksc.pdfviewer

import android.net.Uri
import com.github.barteksc.pdfviewer.listener.PDFViewCallback
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The PDF view stand-in reads the real file: page count, text, outline, search and selections. */
@RunWith(RobolectricTestRunner::class)
class PdfViewStandInTest {
    private fun twoPagePdf(): File {
        val file = File.createTempFile("paper", ".pdf")
        PDDocument().use { doc ->
            val outline = PDDocumentOutline()
            listOf("Introduction to readers", "Methods and results").forEach { line ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    it.newLineAtOffset(72f, 700f)
                    it.showText(line)
                    it.endText()
                }
                outline.addLast(PDOutlineItem().apply { title = line; setDestination(page) })
            }
            doc.documentCatalog.documentOutline = outline
            doc.save(file)
        }
        return file
    }

    @Test
    fun loadsTheFileAndServesItsText() {
        val pdfView = PDFView(RuntimeEnvironment.getApplication(), null)
        var pages = 0
        var changed = -1
        pdfView.fromUri(Uri.fromFile(twoPagePdf())).defaultPage(1).setCallback(object : PDFViewCallback {
            override fun loadComplete(nbPages: Int) { pages = nbPages }
            override fun onPageChanged(page: Int, pageCount: Int) { changed = page }
        }).load()
        ShadowLooper.idleMainLooper()

        assertEquals(2, pages)
        assertEquals(1, changed)
        assertEquals("Methods and results", pdfView.getPageText(1))
        assertEquals(listOf("Introduction to readers", "Methods and results"), pdfView.tableOfContents.map { it.title })
        assertEquals(1L, pdfView.tableOfContents[1].pageIdx)

        pdfView.startSearch("RESULTS", false, true)
        assertEquals(1, pdfView.searchSelectionList.size)
        assertEquals(1, pdfView.searchSelectionList[0].page)
        pdfView.startSearch("result", false, true)
        assertTrue(pdfView.searchSelectionList.isEmpty())

        val selection = pdfView.createPdfSelection(0, 7)!!
        assertEquals("Methods", selection.text)
        assertTrue(selection.textSelections.isNotEmpty())
    }
}
