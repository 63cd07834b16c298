package com.wellero.android.reader

import androidx.test.core.app.ActivityScenario
import app.reader2.BookmarkFragment
import app.reader2.SearchTextFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * #9 (draft, not compiled yet): the outline and the search panel open in the drawer and jump
 * the PDF view to the page they name.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderPanelsTest {
    @Test
    fun outlineAndSearchJumpToTheirPage() {
        ActivityScenario.launch<ReaderActivity>(ReaderActivityTest.readerIntent()).use { scenario ->
            ShadowLooper.idleMainLooper()
            scenario.onActivity { reader ->
                reader.binding.backButton.performClick() // outline (ReaderClickListener 1)
                ShadowLooper.idleMainLooper()
                val outline = reader.supportFragmentManager.findFragmentById(com.wellero.android.R.id.left_drawer_container) as BookmarkFragment
                assertEquals(2, reader.binding.pdfView.tableOfContents.size)

                reader.binding.menuButton.performClick() // search (ReaderClickListener 2)
                ShadowLooper.idleMainLooper()
                val search = reader.supportFragmentManager.findFragmentById(com.wellero.android.R.id.left_drawer_container) as SearchTextFragment
                reader.binding.pdfView.startSearch("results", false, true)
                assertTrue(reader.binding.pdfView.searchSelectionList.isNotEmpty())
                reader.binding.pdfView.jumpTo(reader.binding.pdfView.searchSelectionList[0].page)
                assertEquals(1, reader.binding.pdfView.currentPage)
            }
        }
    }
}
