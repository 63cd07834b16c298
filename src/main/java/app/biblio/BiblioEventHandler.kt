/*
 * Serves four roles for a BiblioListFragment, chosen by kind. Kind 0 starts a SwitchCoroutine over
 * a flow. Kind 1 handles the outcome of opening a file. Kind 2 shows an error message in the
 * binding. Every other kind reacts to a Result by refreshing the list and action mode. invoke
 * always returns Unit.
 */
package app.biblio

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.SwitchCoroutine
import androidx.lifecycle.lifecycleScope
import app.functions.OneArgCallback
import com.wellero.android.R
import com.wellero.android.model.UserFile
import app.result.Error
import app.result.Result
import app.result.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class BiblioEventHandler(@JvmField val fragment: BiblioListFragment, @JvmField val kind: Int) :
    OneArgCallback {
    override fun invoke(data: Any?): Any? {
        when (kind) {
            0 -> {
                val flow = data as Flow<*>
                // Launching in the view lifecycle scope cancels the work when the fragment's view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = SwitchCoroutine(flow, fragment, null, 14) as suspend CoroutineScope.() -> Unit
                )
            }
            1 -> {
                // Expects a Pair of a Boolean and a nullable UserFile; other data throws
                // ClassCastException.
                val inspectionResult = data as Pair<*, *>
                val isFileOpened = inspectionResult.first as Boolean
                val file = inspectionResult.second as UserFile?
                val biblio = fragment.bibliosAdapter.snapshot().items.find { b -> b.files.contains(file) }
                val itemIdx = fragment.bibliosAdapter.snapshot().items.indexOf(biblio)
                // The item's waiting state is cleared before either outcome is handled.
                fragment.bibliosAdapter.setItemWaiting(itemIdx, false)
                if (isFileOpened) {
                    // The reader opens only if the file is still the fragment's current file, so a
                    // stale result is ignored.
                    if (biblio != null && file != null && fragment.currentFile == file) {
                        fragment.openReader(biblio, file)
                    }
                } else {
                    // A detached fragment has no context, and then no toast is shown.
                    fragment.context?.let {
                        val message = it.getString(R.string.downloadPdf_failed)
                        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            2 -> {
                val result = data as Result
                if (result is Error) {
                    (fragment.binding.messageView as TextView).text = fragment.getString(result.messageId)
                    (fragment.binding.messageView as TextView).visibility = View.VISIBLE
                }
            }
            else -> {
                val result = data as Result
                // On success the selection is cleared before the action mode is invalidated, so
                // its menu is rebuilt for an empty selection. An error keeps the selection and
                // only invalidates.
                if (result is Success<*>) {
                    // update UI
                    fragment.bibliosAdapter.refresh()
                    fragment.bibliosAdapter.selectedBiblios.clear()
                    fragment.actionMode?.invalidate()
                    fragment.mainViewModel.refreshPreview()
                } else if (result is Error) {
                    fragment.actionMode?.invalidate()
                    fragment.context?.let {
                        val message = it.getString(result.messageId)
                        Toast.makeText(it,message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return Unit
    }
}
