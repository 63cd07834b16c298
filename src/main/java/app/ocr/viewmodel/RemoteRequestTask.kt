/*
 * Sends two tag-related requests, each using the constructor's tagId and casting the held
 * ViewModel to the type it needs. getTagTree needs a MarkdownViewModel and posts the tree or an
 * Error to its tagTreeLiveData. updateTranslatedCharCount needs a TranslateViewModel and only logs
 * the result or clears a preference.
 */
package app.ocr.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import app.reader3.TranslateViewModel
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.TagFilter
import com.wellero.android.model.TagOrding
import com.wellero.android.model.TranslatedCharCountRequest
import app.result.Error
import app.result.Success

class RemoteRequestTask(private val tagId: Int, private val viewModel: ViewModel) {

    suspend fun getTagTree() {
        // A ViewModel of any other type makes this cast throw ClassCastException.
        val repository = viewModel as MarkdownViewModel
        val observableState = repository.tagTreeLiveData
        val getTagTreeRequest = GetTagTreeRequest(
            TagFilter("biblio", true, tagId, null),
            TagOrding("asc", "name")
        )

        repository.repository.getTagTree(getTagTreeRequest)
            .onSuccess {
                observableState.postValue(Success(it))
            }.onFailure {
                Log.e("AppAndroid", "getTagTree:$it")
                observableState.postValue(Error( R.string.getTagTree_failed))
            }
    }

    suspend fun updateTranslatedCharCount() {
        val translateViewModel = viewModel as TranslateViewModel
        val body = TranslatedCharCountRequest("translation", tagId)
        translateViewModel.cache.updateTranslatedCharCount(body)
            .onSuccess {
                "updateTranslatedChar success count=$tagId".showLogCat()
                // After a successful upload, this removes the stored count keyed by the current
                // user id plus _translation_count; for example, user 42 gives
                // 42_translation_count.
                val key = AppUtils.getPrefString("current_user_id")+"_translation_count"
                AppUtils.removePref(key)
            }.onFailure {
                Log.e("AppAndroid", "updateTranslatedCharCount: $it")
            }
    }

}
