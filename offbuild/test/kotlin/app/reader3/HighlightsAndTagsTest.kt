package app.reader3

import android.graphics.RectF
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import app.result.Error
import app.result.Success
import app.result.TagIdle
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.github.barteksc.pdfviewer.model.TextSelection
import com.google.gson.Gson
import com.wellero.android.StubBackend
import com.wellero.android.R
import com.wellero.android.model.Biblio
import com.wellero.android.model.TagType
import com.wellero.android.model.UserFile
import com.wellero.android.model.UserTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Draft (not compiled yet): #8 through the reader's view model against the stand-in server
 * (stubs/server/stubserver/Annotations.java) started by StubBackend, signed in as a phone user.
 */
@RunWith(RobolectricTestRunner::class)
class HighlightsAndTagsTest {
    @get:Rule val instant = InstantTaskExecutorRule()

    private lateinit var vm: PdfReaderViewModel

    @Before
    fun setUp() {
        StubBackend.start()
        StubBackend.signIn("13900000018")
        val biblio = Gson().fromJson("""{"id":1,"project_id":1,"tags":[],"files":[]}""", Biblio::class.java)
        val file = UserFile(1, "abc", "application/pdf", 1, "a.pdf", "k", "u")
        vm = PdfReaderViewModel(biblio, file, "/tmp/pdf", "/tmp/md")
        vm.highlightListState.value = ArrayList()
    }

    private fun settle() = ShadowLooper.idleMainLooper()

    // job 1: a selection becomes a highlight, in the list the page draws from
    @Test
    fun selectionBecomesHighlight() {
        val selection = PDFSelection(0, "deep learning", listOf(TextSelection(0, "deep learning", RectF(1f, 2f, 3f, 4f))))
        vm.addHighlight(selection, 0xFFFFEB3B.toInt())
        settle()
        val saved = vm.highlightListState.value!!.single()
        assertEquals(1, saved.page)
        assertEquals("#ffeb3b", saved.color)
        assertTrue(vm.addHighlightResult.value is Success<*>)
    }

    // job 2: colour and note edits are PATCHed and the list follows; a failed save is reported
    @Test
    fun noteAndColourEditsAreSaved() {
        vm.addHighlight(PDFSelection(2, "x", emptyList()), 0xFF2D9CDB.toInt()); settle()
        val id = vm.highlightListState.value!!.single().id
        vm.updateHighlight(id, "read again", null); settle()
        assertEquals("read again", vm.highlightListState.value!!.single().notes)
        vm.updateHighlight(id + 1000, "lost", null); settle()  // the server answers 404
        assertEquals(Error(R.string.update_highlight_failed), vm.errorState.value)
    }

    // job 3: delete after confirmation removes it; one the server does not know is kept (the
    // DELETE answers a Response, so only a failed call posts delete_highlight_failed)
    @Test
    fun deleteRemovesHighlight() {
        vm.addHighlight(PDFSelection(0, "y", emptyList()), 0); settle()
        val hl = vm.highlightListState.value!!.single()
        vm.deleteHighlight(hl.copy(id = 99)); settle()
        assertEquals(1, vm.highlightListState.value!!.size)
        vm.deleteHighlight(hl); settle()
        assertTrue(vm.highlightListState.value!!.isEmpty())
    }

    // job 4: search, tag and untag a highlight, create a tag; chips follow the highlight's tags
    @Test
    fun tagsAreSearchedAddedAndRemoved() = runBlocking {
        vm.onStateChanged("ml")
        assertEquals("ml", ((vm.tagSearchResult.value as Success<*>).value as List<*>).map { (it as UserTag).name }.single())
        vm.addHighlight(PDFSelection(0, "z", emptyList()), 0); settle()
        val hl = vm.highlightListState.value!!.single()
        val ml = UserTag(1, null, "ml", "red", null, 0)
        vm.updateTag(TagType.EditHighlight, ml, hl.id); settle()
        assertEquals(listOf(ml), hl.tags)
        assertEquals(Success(Pair(TagType.EditHighlight, ml)), vm.addTagResult.value)
        TagCoroutine(ml, hl.id, "highlight", vm, TagType.EditHighlight, null, 1).invoke(this); settle()
        assertTrue(hl.tags!!.isEmpty())
        assertEquals(Success(Pair(TagType.EditHighlight, 1)), vm.removeTagResult.value)
        vm.createTag(1, "transformers", "blue"); settle()
        assertEquals("transformers", ((vm.createTagResult.value as Success<*>).value as UserTag).name)
        vm.tagSearchResult.value = TagIdle
        assertFalse(vm.tagSearchResult.value is Success<*>)
    }
}
