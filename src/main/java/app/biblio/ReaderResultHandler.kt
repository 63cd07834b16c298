/*
 * Reacts to results from launched activities, acting only on RESULT_OK and telling sources apart
 * by the intent action, which holds the activity's class name. A reader result carries a bundle
 * whose Biblio is compared with the adapter's current item to decide on a list refresh and
 * tag-tree reload. The same bundle then reports progress and usage, and a translation count report
 * is scheduled. An upload result refreshes the list and preview when a positive count comes back.
 */
package app.biblio

import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.ocr.viewmodel.RemoteRequestTask
import app.reader3.TranslateViewModel
import app.util.AppUtils
import com.wellero.android.App
import com.wellero.android.model.Biblio
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.upload.UploadActivity
import kotlinx.coroutines.launch

class ReaderResultHandler(@JvmField val fragment: BiblioListFragment) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // Handle the result from ReaderActivities
            val data = result.data
            if (data?.action == ReaderActivity::class.java.name) {
                val bundle = data?.getBundleExtra("data")
                if (bundle != null) {
                    // From API 33 the typed getParcelable overload is used, since the untyped one
                    // is deprecated there.
                    val biblio = if (Build.VERSION.SDK_INT < 33) bundle.getParcelable<Biblio>(
                        Biblio::class.java
                            .getName()
                    )
                    else bundle.getParcelable(Biblio::class.java.getName(), Biblio::class.java)
                    if (biblio != null) {
                        // The adapter item with the same id is compared by equality, so the list
                        // refreshes only when the returned Biblio differs; an id not in the
                        // snapshot causes no refresh.
                        val changed =
                            fragment.bibliosAdapter.snapshot().items.find { b -> b.id == biblio.id }
                        if (changed != null && changed != biblio) {
                            fragment.bibliosAdapter.refresh()
                            // Biblio attr changes requires update to tag tree
                            if (changed.tags != biblio.tags) {
                                // The tag tree reloads only if a project is selected.
                                fragment.mainViewModel.projectIdLiveData.value?.let {
                                    fragment.mainViewModel.loadTagTree(it)
                                }
                            }
                        }
                        // getInt returns 0 when page_index is missing, and progress is reported
                        // only when md5sum is present.
                        val md5 = bundle.getString("md5sum")
                        val pageIdx = bundle.getInt("page_index")
                        if (md5 != null)
                            fragment.mainViewModel.uploadProgress(md5, pageIdx)

                        val resource = bundle.getString("resource")
                        // A missing usage reads as 0 and is skipped, as is a missing resource.
                        val amount = bundle.getLong("usage")
                        if (resource != null && amount > 0)
                            fragment.mainViewModel.uploadUsage(resource, amount)

                        // Runs for every returned Biblio, whether or not it changed.
                        fragment.fileViewModel.scheduleTranslationRequest()
                    }
                }
            } else if (data?.action == UploadActivity::class.java.name) {
                // With null data the safe call yields null, so nothing refreshes.
                val count = data?.getIntExtra("count", 0)
                if (count != null && count > 0) {
                    fragment.bibliosAdapter.refresh()
                    fragment.mainViewModel.refreshPreview()
                }
            }
        }
    }
}

// Reports the characters translated while reading, which TranslateViewModel counts per user;
// RemoteRequestTask removes the count once the server has it.
private fun TranslateViewModel.scheduleTranslationRequest() {
    // The key is scoped by the stored current user id, so each user's count is read separately,
    // defaulting to 0.
    val key = AppUtils.getPrefString("current_user_id") + "_translation_count"
    val count = PreferenceManager.getDefaultSharedPreferences(App.appContext).getInt(key, 0)
    if (count > 0) {
        // Runs in the view model's scope, so it is cancelled if the view model is cleared first.
        viewModelScope.launch { RemoteRequestTask(count, this@scheduleTranslationRequest).updateTranslatedCharCount() }
    }
}
