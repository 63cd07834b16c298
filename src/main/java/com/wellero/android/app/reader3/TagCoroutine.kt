/*
 * Adds or removes one user tag on either the biblio or a highlight, then mirrors the change
 * locally. invoke runs addTag for kind 0 and deleteTag for any other kind. Both methods send a
 * one-element list holding an UpdateTagRequest built from the tag id, highlight id and tag name.
 * On success, Biblio tags edit the biblio's tag list in place. Other tag types edit the tags of
 * the highlight with the matching id in highlightListState and then reassign that list so
 * observers see the change. The outcome is published to addTagResult or removeTagResult.
 */
package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.TagType
import com.wellero.android.model.UpdateTagRequest
import com.wellero.android.model.UserTag
import app.result.Error
import app.result.Success
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Launched as a coroutine body: kind 0 tags the item, any other kind untags it. The completion
 * slot of the compiled lambda is kept for the callers, which pass null.
 */
class TagCoroutine(
    private val tag: UserTag,
    private val highlightId: Int,
    private val tagName: String,
    private val viewModel: PdfReaderViewModel,
    private val tagType: TagType,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) addTag() else deleteTag()

    suspend fun addTag() {
        val req = UpdateTagRequest(tag.id, highlightId, tagName)
        val result =
            viewModel.apiService.createTag(listOf(req))
        result.onSuccess {
            when (tagType) {
                // The cast needs the biblio's tag list to be mutable at runtime, or the add
                // throws.
                TagType.Biblio -> {
                    (viewModel.biblio.tags as MutableList<UserTag>).add(tag)
                }

                else -> {
                    // If no list is held or no highlight has this id, nothing is edited, but the
                    // refresh below still runs because also follows the nullable result.
                    viewModel.highlightListState.value?.firstOrNull { it.id == highlightId }
                        ?.let {
                            if (it.tags == null) {
                                // A highlight without tags gets a new list holding just this tag.
                                it.tags = arrayListOf(tag)
                            } else {
                                (it.tags as MutableList<UserTag>).add(tag)
                            }
                        }
                        .also {
                            // refresh highlights
                            viewModel.highlightListState.value?.let { hlts ->
                                viewModel.highlightListState.value = hlts
                            }
                        }
                }
            }
            viewModel.addTagResult.value = Success(Pair(tagType, tag))
        }.onFailure {
            Log.e("IxriDex", "addTag:$it")
            viewModel.addTagResult.value = Error(R.string.addTag_failed)
        }
    }

    suspend fun deleteTag() {
        val req = UpdateTagRequest(tag.id, highlightId, tagName)
        val result =
            viewModel.apiService.deleteTag(listOf(req))
        result.onSuccess {
            when (tagType) {
                TagType.Biblio -> {
                    (viewModel.biblio.tags as MutableList<UserTag>).remove(tag)
                }

                else -> {
                    // remove drops the first tag equal to this one, and a highlight whose tags are
                    // null is left unchanged.
                    viewModel.highlightListState.value?.firstOrNull { it.id == highlightId }
                        ?.let {
                            (it.tags as MutableList<UserTag>?)?.remove(tag)
                        }
                        .also {
                            // refresh highlights
                            viewModel.highlightListState.value?.let { hlts ->
                                viewModel.highlightListState.value = hlts
                            }
                        }
                }
            }
            // A removal reports only the tag id, whereas an addition reports the whole tag.
            viewModel.removeTagResult.value = Success(Pair<TagType, Int>(tagType, tag.id))
        }.onFailure {
            Log.e("IxriDex", "deletTag:$it")
            viewModel.removeTagResult.value = Error(R.string.deleteTag_failed)
        }
    }
}
