package com.wellero.android.reader

import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.wellero.android.model.UserFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * #7 (draft, not compiled yet): the reader opens a stored paper, restores its page, saves page
 * changes and writes the reading time on leaving.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    @Test
    fun opensThePaperAndKeepsItsPage() {
        ReaderPanelsTest.startServer()
        val intent = ReaderPanelsTest.readerIntent("13900000030")
        val file = intent.getParcelableExtra<UserFile>(UserFile::class.java.name)!!
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("${file.md5sum}_page_index", 1).apply()

        ActivityScenario.launch<ReaderActivity>(intent).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { reader ->
                assertEquals(2, reader.viewModel.pageCount.value)
                assertEquals(1, reader.binding.pdfView.currentPage)
                reader.binding.pdfView.jumpTo(0)
                assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("${file.md5sum}_page_index", -1))
            }
            scenario.moveToState(androidx.lifecycle.Lifecycle.State.DESTROYED)
        }
        assertTrue(java.io.File(app.getExternalFilesDir("temp"), "null/reading_time.data").exists())
    }
}
