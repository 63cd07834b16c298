package app.biblio

import android.app.Activity
import android.os.Build
import callbacks.ActivityCallback
import com.wellero.android.model.Biblio
import com.wellero.android.reader.ReaderActivity
import com.wellero.android.upload.UploadActivity

class ReaderResultHandler(@JvmField val fragment: BiblioListFragment) :
    ActivityCallback, d.b_2<d.a_2> {
    /**
     * Only RESULT_OK is handled; the intent action names the activity that returned.
     */
    override fun c(result: d.a_2) {
        if (result.a == Activity.RESULT_OK) {
            // Handle the result from ReaderActivities
            val data = result.b
            if (data?.action == ReaderActivity::class.java.name) {
                val bundle = data?.getBundleExtra("data")
                if (bundle != null) {
                    // API 33 added the typed getParcelable; older versions use the untyped call.
                    val biblio = if (Build.VERSION.SDK_INT < 33) bundle.getParcelable<Biblio>(
                        Biblio::class.java
                            .getName()
                    )
                    else bundle.getParcelable(Biblio::class.java.getName(), Biblio::class.java)
                    if (biblio != null) {
                        val changed =
                            fragment.bibliosAdapter.snapshot().items.find { b -> b.id == biblio.id }
                        // Refreshes only when the returned biblio is in the current snapshot and
                        // differs from it.
                        if (changed != null && changed != biblio) {
                            fragment.bibliosAdapter.refresh()
                            // Biblio attr changes requires update to tag tree
                            if (changed.tags != biblio.tags) {
                                // The tag tree reloads only if a tag is selected.
                                fragment.mainViewModel.selectedTagId.value?.toInt()?.let {
                                    fragment.mainViewModel.loadTagTree(it)
                                }
                            }
                        }
                        val md5 = bundle.getString("md5sum")
                        // Missing keys read as 0 here and for usage below, so a missing usage
                        // records nothing.
                        val pageIdx = bundle.getInt("page_index")
                        if (md5 != null)
                            fragment.mainViewModel.uploadProgress(md5, pageIdx)

                        val resource = bundle.getString("resource")
                        val amount = bundle.getLong("usage")
                        if (resource != null && amount > 0)
                            fragment.mainViewModel.uploadUsage(resource, amount)

                        // Scheduled whenever a biblio came back, changed or not.
                        fragment.translationViewModel.scheduleTranslationRequest()
                    }
                }
            } else if (data?.action == UploadActivity::class.java.name) {
                // A missing count reads as 0, so nothing refreshes.
                val count = data?.getIntExtra("count", 0)
                if (count != null && count > 0) {
                    fragment.bibliosAdapter.refresh()
                    fragment.mainViewModel.refreshPreview()
                }
            }
        }
    }
}
