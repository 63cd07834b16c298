package repository

import com.wellero.android.StubBackend
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.GetTagListRequest
import com.wellero.android.model.Highlight
import com.wellero.android.model.UpdateHighlightRequest
import com.wellero.android.model.UpdateTagRequest
import com.wellero.android.model.UserTag
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// #8's requests through the app's repository against the stand-in's highlights and tags.
@RunWith(RobolectricTestRunner::class)
class HighlightsAndTagsBackendTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubBackend.start()
        }
    }

    @Test
    fun highlightIsSavedEditedTaggedAndDeleted() = runBlocking {
        StubBackend.signIn("13900000008")
        val api = ApiHelper(15)
        val draft = Highlight(0, 7, 1, 3, "#fff2c9", null, null, null, null, "deep learning",
            null, null, null, null, null, null)
        val saved = api.addHighlight(draft).getOrThrow()
        assertTrue(saved.id > 0)

        // a null field of the PATCH keeps its value
        val patched = api.updateHighlight(saved.id, UpdateHighlightRequest("read again", null, null)).getOrThrow()
        assertEquals("read again", patched.notes)
        assertEquals("#fff2c9", patched.color)

        // a tag with a parent is made, found by its name, put on the highlight and taken off
        val parent = api.addTag(AddTagRequest(null, "ml", "red")).getOrThrow()
        val tag = api.addTag(AddTagRequest(parent.id, "transformers", "blue")).getOrThrow()
        val found = api.fetchTagList(GetTagListRequest(null, "trans")).getOrThrow().map { (it as UserTag).name }
        assertEquals(listOf("transformers"), found)
        val item = listOf(UpdateTagRequest(tag.id, saved.id, "highlight"))
        assertTrue(api.createTag(item).isSuccess)
        assertTrue(api.deleteTag(item).isSuccess)

        assertTrue(api.deleteHighlight(saved.id).getOrThrow().isSuccessful)
        // deleting it again fails: the reader shows that as a failed delete
        assertEquals(404, api.deleteHighlight(saved.id).getOrThrow().code())
    }
}
