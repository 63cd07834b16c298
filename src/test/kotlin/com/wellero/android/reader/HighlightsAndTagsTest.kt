/*
 * Tests highlights and tags in the reader against the stub server, with ReaderPaper opening a
 * paper for a signed-in phone number and, when asked, with stored highlights. onServer reads the
 * highlights back through a new API call, so every edit is checked on the server and not just in
 * the view model. editor digs the highlight editor out of the current sheet's nested fragments.
 * Server-side checks go through ReaderPaper.await because saves finish in the background. The four
 * tests cover creating a highlight from a selection (including a failed save), editing and
 * deleting, the highlights tab, and the tags sheet.
 */
package com.wellero.android.reader

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.reader.ui.ReaderPdfCallback
import android.content.ClipboardManager
import android.widget.TextView
import app.util.AppUtils
import app.result.Success
import com.wellero.android.StubBackend
import org.robolectric.shadows.ShadowToast
import app.reader2.EditHighlightFragment
import app.reader2.HighlightsTabFragment
import app.reader.annotation.HighlightViewHolder
import reader.tagsheet.AddTagSheet
import reader.tagsheet.CreateTagDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.wellero.android.R
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.Highlight
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import repository.ApiHelper
import java.time.Duration

// In the reader, against the stand-in's highlights and tags.
@RunWith(RobolectricTestRunner::class)
class HighlightsAndTagsTest {
    @get:Rule
    val quiet = StubBackend.quiet

    /**
     * Fetches the highlights for the open paper's biblio id and user file id; getOrThrow turns a
     * failed fetch into a test failure.
     */
    private fun onServer(reader: ReaderActivity) =
        runBlocking { ApiHelper(15).getHighlights(reader.viewModel.biblio.id, reader.viewModel.userFile.id).getOrThrow() }

    /**
     * The editor sits two fragment levels down in the current sheet, inside drawer_layout. The
     * safe calls and as? return null while no sheet or editor is shown, which lets await keep
     * polling.
     */
    private fun editor(reader: ReaderActivity) = reader.currentSheet?.childFragmentManager?.fragments?.firstOrNull()
        ?.childFragmentManager?.findFragmentById(R.id.drawer_layout) as? EditHighlightFragment

    // a selection becomes a highlight in the menu's colour; the page draws it and its editor
    // opens; copy takes the selection. A failed save (the session ended on the server) shows its
    // message and keeps nothing.
    @Test
    fun selectionBecomesHighlight() {
        val reader = ReaderPaper.open("13900000160")
        val pdfView = reader.binding.pdfView
        pdfView.getPageText(0)
        fun highlight() {
            // Selects characters 0 to 12 of page 0, whose text starts with 'Introducti', then taps
            // the menu's highlight button.
            ReaderPdfCallback(reader).onTextSelected(pdfView.createPdfSelection(0, 12)!!)
            reader.binding.selectionMenu.findViewById<View>(R.id.highlight_button).performClick()
        }
        val token = AppUtils.getUser(null)!!.token
        // Revoking the signed-in user's token makes the server reject the save, which gives the
        // failure toast and leaves the highlight list empty.
        StubBackend.server.revokedTokens.add(token)
        highlight()
        assertTrue(ReaderPaper.await { ShadowToast.getTextOfLatestToast() == reader.getString(R.string.add_highlight_failed) })
        assertTrue(reader.viewModel.highlightListState.value!!.isEmpty())
        // the menu's copy takes the selection
        reader.binding.selectionMenu.findViewById<View>(R.id.copy_button).performClick()
        // The selection is still held after the failed save, so copy puts its text on the
        // clipboard.
        assertTrue(reader.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.startsWith("Introducti"))
        // Restoring the token lets the second highlight() save succeed.
        StubBackend.server.revokedTokens.remove(token)
        highlight()
        assertTrue(ReaderPaper.await { editor(reader)?.highlight != null })
        val saved = onServer(reader).single()
        assertEquals("Introducti", saved.text.take(10))
        // The colour is stored as lowercase #rrggbb: masking with 0xffffff drops the alpha, so an
        // ARGB value of 0xff123456 becomes #123456.
        assertEquals(String.format("#%06x", reader.getColor(R.color.yellow) and 0xffffff), saved.color)
        assertEquals(listOf(saved.id), reader.viewModel.highlightListState.value!!.map { it.id })
    }

    // a tap on a highlight opens it; note and colour are saved, delete asks first
    @Test
    fun highlightIsEditedAndDeleted() {
        val reader = ReaderPaper.open("13900000161", stored = ReaderPaper.highlight(1))
        val pdfView = reader.binding.pdfView
        // Scales page coordinates to view pixels by the view width over 612, so the tap at
        // (150,90) lands on the stored highlight.
        val scale = pdfView.width / 612f
        ReaderPaper.tap(pdfView, 150 * scale, 90 * scale)
        assertTrue(ReaderPaper.await { editor(reader)?.highlight != null })
        val edit = editor(reader)!!

        edit.binding.notesEditText.editEnabled = true
        edit.binding.notesEditText.text = "read again"
        val t = SystemClock.uptimeMillis()
        edit.binding.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        edit.binding.previewView.performClick()
        // Picks entry 1 from the colour popup that the preview click opened; the wait passes once
        // the server has the note and a colour other than #ffeb3b.
        ReaderPaper.pickFromPopup(1)
        assertTrue(ReaderPaper.await { onServer(reader).single().let { it.notes == "read again" && it.color != "#ffeb3b" } })

        // Delete asks first: the thumbnail opens a material dialog, and only its positive button
        // removes the highlight from the server and from the view model.
        edit.binding.thumbnailView.performClick()
        (ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(ReaderPaper.await { onServer(reader).isEmpty() && reader.viewModel.highlightListState.value!!.isEmpty() })
    }

    // the highlights tab lists the paper's highlights; a row jumps to its page, copies its
    // translation, and saves a colour and a note
    @Test
    fun highlightsTabListsJumpsCopiesAndEdits() {
        // The stored highlight's second argument is the text that the translation copy button
        // should put on the clipboard below.
        val reader = ReaderPaper.open("13900000162", stored = ReaderPaper.highlight(2, "深度学习"))
        reader.binding.readerMenu.findViewById<View>(R.id.highlight_button).performClick()
        // Idling the main looper lets the sheet and its tab fragment attach before they are looked
        // up.
        ShadowLooper.idleMainLooper()
        val tab = reader.currentSheet!!.childFragmentManager.fragments.first().childFragmentManager
            .findFragmentById(R.id.drawer_layout) as HighlightsTabFragment
        val row = (tab.binding.highlightList.holder(0) as HighlightViewHolder).binding
        assertEquals(1, tab.highlightListAdapter.itemCount)
        assertEquals("deep learning", row.textView.text.toString())

        row.pageLabel.performClick()
        // Tapping the page label moves the PDF view to page index 1.
        assertEquals(1, reader.binding.pdfView.currentPage)
        row.translationCopyButton.performClick()
        val clip = reader.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("深度学习", clip.getItemAt(0).text.toString())

        row.colorView.performClick()
        ReaderPaper.pickFromPopup(2)
        // a note: the pen, the text, then a press elsewhere on the card (its tags row) saves it
        row.notesEdit.findViewById<View>(R.id.edit_icon).performClick()
        row.notesEdit.findViewById<TextView>(R.id.edit).text = "check the table"
        val tags = row.cardView.findViewById<View>(R.id.tag_label)
        // The tags label's drawing rect is shifted into the card's coordinates, so the down event
        // lands on that label inside the card.
        val at = Rect().also { tags.getDrawingRect(it); row.cardView.offsetDescendantRectToMyCoords(tags, it) }
        val t = SystemClock.uptimeMillis()
        row.cardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0))
        // The wait passes only once both the note and the colour from popup entry 2, blue in
        // #rrggbb form, are saved on the server.
        assertTrue(ReaderPaper.await {
            onServer(reader).single().let { it.notes == "check the table" && it.color == String.format("#%06x", reader.getColor(R.color.blue) and 0xffffff) }
        })
    }

    // the tags sheet of a highlight searches the tags, tags and untags it, and creates a
    // tag with a colour and a parent; the highlight's chips follow
    @Test
    fun tagsSheetSearchesAddsRemovesAndCreates() {
        val reader = ReaderPaper.open("13900000163", stored = ReaderPaper.highlight(1))
        // Creates a red tag named ml directly through the API, outside the UI, so the sheet has an
        // existing tag to find.
        val ml = runBlocking { ApiHelper(15).addTag(AddTagRequest(null, "ml", "red")).getOrThrow() }
        val id = reader.viewModel.highlightListState.value!!.single().id
        ReaderActivity.openHighlight(reader, id)
        ShadowLooper.idleMainLooper()
        val edit = editor(reader)!!
        fun sheet(): AddTagSheet {
            // Each call opens a new sheet from the editor's closeButton, because picking a tag
            // dismisses the previous sheet.
            edit.binding.closeButton.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the sheet is up and its keyboard shown
            return edit.parentFragmentManager.findFragmentByTag(AddTagSheet.TAG) as AddTagSheet
        }
        // Chips are the tag group's children, and each one's text is the tag name prefixed with
        // '#'.
        fun chips() = (0 until edit.binding.tagGroup.childCount).map { (edit.binding.tagGroup.getChildAt(it) as TextView).text.toString() }
        fun serverTags() = onServer(reader).single().tags!!.map { it.name }

        var tags = sheet()
        tags.binding.searchTagEdittext.setText("ml")
        assertTrue(ReaderPaper.await { tags.searchTagListAdapter.itemCount == 1 })
        tags.binding.searchTagResultList.row(0).performClick()
        // Picking the result tags the highlight on the server and dismisses the sheet; the chip
        // then follows.
        assertTrue(ReaderPaper.await { serverTags() == listOf("ml") && !tags.isAdded })
        assertEquals(listOf("#ml"), chips())

        // a tag already on the highlight is not offered again
        tags = sheet()
        // The text is changed twice, idling in between, so the search for 'ml' is issued again.
        // The Success result with no rows shows that a tag already on the highlight is filtered
        // out.
        tags.binding.searchTagEdittext.apply { setText("m"); ShadowLooper.idleMainLooper(); setText("ml") }
        assertTrue(ReaderPaper.await { tags.readerViewModel.tagSearchResult.value is Success<*> })
        assertEquals(0, tags.searchTagListAdapter.itemCount)
        // Deleting the tag from the added list untags the highlight on the server and removes its
        // chip.
        tags.binding.addedTagList.row(0).findViewById<View>(R.id.delete_button).performClick()
        assertTrue(ReaderPaper.await { serverTags().isEmpty() && chips().isEmpty() })

        tags.binding.searchTagEdittext.setText("transformers")
        // The tag that gets created is named after the typed search text, as the check on the
        // server below shows.
        tags.binding.createTagButton.performClick()
        ShadowLooper.idleMainLooper()
        val create = tags.childFragmentManager.findFragmentByTag(CreateTagDialog.TAG) as CreateTagDialog
        val parents = create.binding.parentSpinner
        // The parent spinner fills in the background, so the test waits for more than one entry
        // before looking for 'ml'.
        assertTrue(ReaderPaper.await { parents.count > 1 })
        parents.setSelection((0 until parents.count).first { parents.getItemAtPosition(it).toString() == "ml" })
        // Colour position 2 is expected to be stored as blue, which is checked at the end.
        create.binding.colorSpinner.setSelection(2)
        ShadowLooper.idleMainLooper()
        create.binding.createButton.performClick()
        // Creating the tag also puts it on the highlight; since ml was removed earlier, it becomes
        // the only tag on both the server and the chips.
        assertTrue(ReaderPaper.await { serverTags() == listOf("transformers") && chips() == listOf("#transformers") })
        val made = onServer(reader).single().tags!!.single()
        // The new tag's parent is the ml tag created through the API at the start.
        assertEquals(ml.id, made.parent_id)
        assertEquals("blue", made.color)
    }
}
