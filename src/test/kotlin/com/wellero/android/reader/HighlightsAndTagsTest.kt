package com.wellero.android.reader

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.reader.ui.ReaderPdfCallback
import app.reader2.EditHighlightFragment
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.wellero.android.R
import com.wellero.android.model.Highlight
import com.wellero.android.model.Rect
import com.wellero.android.model.TextSelections
import com.wellero.android.model.UserFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RuntimeEnvironment
import repository.ApiHelper
import java.time.Duration

// #8 in the reader, against the stand-in's highlights and tags.
@RunWith(RobolectricTestRunner::class)
class HighlightsAndTagsTest {
    private fun open(phone: String, stored: Highlight? = null): ReaderActivity {
        val intent = ReaderPaper.intent(phone)
        if (stored != null) runBlocking {
            stored.file_id = intent.getParcelableExtra<UserFile>(UserFile::class.java.name)!!.id
            ApiHelper(15).addHighlight(stored).getOrThrow()
        }
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup().get()
        ReaderPaper.await { reader.viewModel.highlightListState.value != null && reader.viewModel.pageCount.value != null }
        return reader
    }

    private fun onServer(reader: ReaderActivity) =
        runBlocking { ApiHelper(15).getHighlights(reader.viewModel.biblio.id, reader.viewModel.userFile.id).getOrThrow() }

    private fun editor(reader: ReaderActivity) = reader.currentSheet?.childFragmentManager?.fragments?.firstOrNull()
        ?.childFragmentManager?.findFragmentById(R.id.drawer_layout) as? EditHighlightFragment

    // The item at position of the colour picker's list (an AppCompat PopupMenu) is clicked.
    private fun pickFromPopup(position: Int) {
        var list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        while (list !is android.widget.ListView) list = (list as android.view.ViewGroup).getChildAt(0)
        list.performItemClick(null, position, 0)
    }

    // job 1: a selection becomes a highlight in the menu's colour; the page draws it and its editor opens
    @Test
    fun selectionBecomesHighlight() {
        val reader = open("13900000060")
        val pdfView = reader.binding.pdfView
        pdfView.getPageText(0)
        ReaderPdfCallback(reader).onTextSelected(pdfView.createPdfSelection(0, 12)!!)
        reader.binding.selectionMenu.findViewById<View>(R.id.highlight_button).performClick()
        assertTrue(ReaderPaper.await { editor(reader)?.highlight != null })
        val saved = onServer(reader).single()
        assertEquals("Introducti", saved.text.take(10))
        assertEquals(String.format("#%06x", reader.getColor(R.color.yellow) and 0xffffff), saved.color)
        assertEquals(listOf(saved.id), reader.viewModel.highlightListState.value!!.map { it.id })
    }

    // job 3: a tap on a highlight opens it; note and colour are saved, delete asks first
    @Test
    fun highlightIsEditedAndDeleted() {
        val stored = Highlight(0, 0, 1, 1, "#ffeb3b", null, null, null,
            listOf(TextSelections(Rect(100.0, 100.0, 200.0, 40.0), 1, "deep learning")), "deep learning",
            null, null, null, null, null, null)
        val reader = open("13900000061", stored)
        val pdfView = reader.binding.pdfView
        val scale = pdfView.width / 612f
        val t = SystemClock.uptimeMillis()
        pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150 * scale, 90 * scale, 0))
        pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150 * scale, 90 * scale, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(ReaderPaper.await { editor(reader)?.highlight != null })
        val edit = editor(reader)!!

        edit.binding.notesEditText.editEnabled = true
        edit.binding.notesEditText.text = "read again"
        edit.binding.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        edit.binding.previewView.performClick()
        pickFromPopup(1)
        assertTrue(ReaderPaper.await { onServer(reader).single().let { it.notes == "read again" && it.color != "#ffeb3b" } })

        edit.binding.thumbnailView.performClick()
        (ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(ReaderPaper.await { onServer(reader).isEmpty() && reader.viewModel.highlightListState.value!!.isEmpty() })
    }
}
