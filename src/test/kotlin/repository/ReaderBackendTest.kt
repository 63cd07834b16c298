package repository

import com.wellero.android.StubBackend
import com.wellero.android.model.PdfState
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import app.network.ClientHolder
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubserver.Library
import java.nio.file.Files
import java.time.Instant

/** The reader's endpoints of the backend stand-in, through the app's repository (#7, #9). */
@RunWith(RobolectricTestRunner::class)
class ReaderBackendTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    // Page 1 cites [1] and Figure 1 and has the caption with room above it; page 2 lists the reference.
    private fun paper(): java.io.File {
        val folder = Files.createTempDirectory("reader").toFile()
        PDDocument().use { doc ->
            val lines = listOf(
                listOf(700f to "Readers cite earlier work [1], see Figure 1.", 400f to "Figure 1: Reading time per page"),
                listOf(700f to "References", 680f to "[1] Smith J. A study of readers. 10.1234/abc.5"),
            )
            for (page in lines) {
                val p = PDPage()
                doc.addPage(p)
                PDPageContentStream(doc, p).use { s ->
                    for ((y, text) in page) {
                        s.beginText()
                        s.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                        s.newLineAtOffset(72f, y)
                        s.showText(text)
                        s.endText()
                    }
                }
            }
            doc.documentInformation.title = "Reading in the wild"
            doc.save(folder.resolve("wild.pdf"))
        }
        return folder
    }

    @Test
    fun layoutAnalysisStatesPapersAndShare() = runBlocking {
        val user = StubBackend.signIn("13900000021")
        Library.importFolder(StubBackend.server, paper(), user.userId)
        val biblio = StubBackend.server.biblios.values.last { it.title == "Reading in the wild" }
        val md5 = biblio.files[0].md5sum
        val api = ApiHelper(15)

        // text blocks with pages and boxes; the figure above its caption, as an image
        val layout = api.getPdfLayout(md5).getOrThrow()
        assertEquals(2, layout.pages.size)
        assertTrue(layout.pages[0].text_blocks.any { it.text == "Readers cite earlier work [1], see Figure 1." && it.coord.page == 1 })
        val figure = layout.pages[0].figures.single()
        assertEquals("Figure 1: Reading time per page", figure.caption)
        val image = ClientHolder.instance.httpClient().newCall(Request.Builder().url(figure.image_url).build()).execute()
        assertTrue(image.body!!.bytes().isNotEmpty())

        // the reference list, the marks that point to it and to the figure, and the VIP flag
        val analysis = api.fetchPdfAnalysis(md5).getOrThrow()
        assertEquals("10.1234/abc.5", analysis.bibrs.single().doi)
        assertEquals(listOf("#b0", "fig_1"), analysis.refs.map { it.target })
        assertTrue(analysis.is_payment_required)
        StubBackend.server.vipUntil[user.userId] = Instant.now().plusSeconds(3600).toString()
        assertFalse(api.fetchPdfAnalysis(md5).getOrThrow().is_payment_required)

        // the saved page: none yet, then the one created
        assertEquals(404, (api.fetchPdfStates(md5).exceptionOrNull() as HttpException).code())
        api.createPdfStates(PdfState(md5, 1)).getOrThrow()
        assertEquals(1, api.fetchPdfStates(md5).getOrThrow().page_index)

        // papers by DOI and by a reference's text, from the biblios the server holds
        api.updateBiblio(biblio.id, linkedMapOf("doi" to "10.1234/abc.5")).getOrThrow()
        assertEquals("Reading in the wild", api.getPaperByDoi("10.1234/abc.5").getOrThrow().title)
        val found = api.searchPapersByTitle("[2] Doe. Reading in the wild. J. Reading 2020", 1, 20).getOrThrow()
        assertEquals(listOf("Reading in the wild"), found.results.map { it.title })

        val share = api.getBiblioShare(biblio.id.toString(), "biblio", biblio.id.toString()).getOrThrow()
        assertEquals(listOf(biblio.id), share.ids)
        assertTrue(share.share_url.startsWith("/share/biblio/"))
    }
}
