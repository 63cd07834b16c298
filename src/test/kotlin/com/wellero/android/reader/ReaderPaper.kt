package com.wellero.android.reader

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.util.AppUtils
import com.wellero.android.StubBackend
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.Library
import java.io.File
import java.nio.file.Files
import java.time.Instant

/** A two-page paper of a signed-in user, on the stand-in and on the device, as the library opens it. */
object ReaderPaper {
    fun intent(phone: String, vip: Boolean = true): Intent {
        StubBackend.start()
        val user = StubBackend.signIn(phone)
        if (vip) StubBackend.server.vipUntil[user.userId] = Instant.now().plusSeconds(3600).toString()
        val folder = Files.createTempDirectory("reader").toFile()
        PDDocument().use { doc ->
            listOf("Introduction: deep learning for proteins.", "Results: the model reaches 91% accuracy.").forEach { line ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { s ->
                    s.beginText()
                    s.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                    s.newLineAtOffset(72f, 700f)
                    s.showText(line)
                    s.endText()
                }
            }
            doc.save(folder.resolve("paper.pdf"))
        }
        Library.importFolder(StubBackend.server, folder, user.userId)
        val biblio: Biblio = StubBackend.server.biblios.values.last()
        val file: UserFile = biblio.files[0]
        val app = RuntimeEnvironment.getApplication()
        folder.resolve("paper.pdf").copyTo(File(AppUtils.getUserFilesPath(app, "pdf"), "${file.md5sum}.pdf"), true)
        return Intent(app, ReaderActivity::class.java)
            .putExtra(Biblio::class.java.name, biblio)
            .putExtra(UserFile::class.java.name, file)
    }

    // Network calls run on real threads: the main looper runs (its clock moving on, for the app's
    // delays) until the condition holds.
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
            if (done()) return true
            Thread.sleep(30)
        }
        return done()
    }
}
