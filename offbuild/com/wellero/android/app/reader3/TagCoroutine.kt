package app.reader3

import android.util.Log
import com.wellero.android.R
import com.wellero.android.model.TagType
import com.wellero.android.model.UpdateTagRequest
import com.wellero.android.model.UserTag
import state.Error
import state.Success

class TagCoroutine(
    private val tag: UserTag,
    private val highlightId: Int,
    private val tagName: String,
    private val viewModel: PdfReaderViewModel,
    private val tagType: TagType,
) {

    /**
     * Sends a one-item batch; on success the tag is attached to the biblio for Biblio, otherwise
     * to the loaded highlight with highlightId.
     */
    suspend fun addTag() {
        val req = UpdateTagRequest(tag.id, highlightId, tagName)
        val result =
            viewModel.apiService.addTag(listOf(req))
        result.onSuccess {
            when (tagType) {
                TagType.Biblio -> {
                    viewModel.biblio.tags.add(tag)
                }

                else -> {
                    // If no loaded highlight has this id, nothing is attached, yet the list is
                    // still reassigned and success is still reported.
                    viewModel.highlightsState.value?.firstOrNull { it.id == highlightId }
                        ?.let {
                            if (it.tags == null) {
                                it.tags = arrayListOf(tag)
                            } else {
                                it.tags!!.add(tag)
                            }
                        }
                        .also {
                            // refresh highlights
                            viewModel.highlightsState.value?.let { hlts ->
                                viewModel.highlightsState.value = hlts
                            }
                        }
                }
            }
            viewModel.tagEvents.value = Success(Pair(tagType, tag))
        }.onFailure {
            Log.e("IxriDex", "addTag:$it")
            viewModel.tagEvents.value = Error(R.string.addTag_failed)
        }
    }

    suspend fun deleteTag() {
        val req = UpdateTagRequest(tag.id, highlightId, tagName)
        val result =
            viewModel.apiService.deleteTag(listOf(req))
        result.onSuccess {
            when (tagType) {
                TagType.Biblio -> {
                    viewModel.biblio.tags.remove(tag)
                }

                else -> {
                    viewModel.highlightsState.value?.firstOrNull { it.id == highlightId }
                        ?.let {
                            // Removal matches by UserTag equality; a highlight without tags is
                            // left as is.
                            it.tags?.remove(tag)
                        }
                        .also {
                            // refresh highlights
                            viewModel.highlightsState.value?.let { hlts ->
                                viewModel.highlightsState.value = hlts
                            }
                        }
                }
            }
            // The delete event carries only the tag id, while the add event carries the whole tag.
            viewModel.tagDeleteEvents.value = Success(Pair<TagType, Int>(tagType, tag.id))
        }.onFailure {
            Log.e("IxriDex", "deletTag:$it")
            viewModel.tagDeleteEvents.value = Error(R.string.deleteTag_failed)
        }
    }
}
