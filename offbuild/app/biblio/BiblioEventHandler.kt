package app.biblio

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.i0_2
import androidx.lifecycle.t0_2
import app.functions.OneArgCallback
import com.wellero.android.R
import com.wellero.android.model.UserFile
import coroutines.CoroutineLaunchers
import flows.DataFlow
import results.OperationFailure
import results.OperationResult
import results.OperationSuccess

class BiblioEventHandler(@JvmField val fragment: BiblioListFragment, @JvmField val kind: Int) :
    OneArgCallback<Any?, Any?> {
    /**
     * kind decides how data is read; data of another type makes the cast throw ClassCastException.
     */
    override fun invoke(data: Any?): Any? {
        when (kind) {
            0 -> {
                val flow = data as DataFlow
                CoroutineLaunchers.launch(
                    t0_2.e(fragment.viewLifecycleOwner), null, null,
                    i0_2(flow, fragment, null, 14), 3
                )
            }
            1 -> {
                val inspectionResult = data as ic.f_2
                val isFileOpened = inspectionResult.a as Boolean
                val file = inspectionResult.b as UserFile?
                val biblio = fragment.bibliosAdapter.snapshot().items.find { b -> b.files.contains(file) }
                // If no item holds the file, indexOf(null) gives -1 and that index is passed on.
                val itemIdx = fragment.bibliosAdapter.snapshot().items.indexOf(biblio)
                fragment.bibliosAdapter.setItemWaiting(itemIdx, false)
                if (isFileOpened) {
                    // Opens only if the file is still the fragment's currentFile, so a result for
                    // an earlier selection opens nothing.
                    if (biblio != null && file != null && fragment.currentFile == file) {
                        fragment.openReader(biblio, file)
                    }
                } else {
                    // No toast when the fragment has no context.
                    fragment.context?.let {
                        val message = it.getString(R.string.downloadPdf_failed)
                        Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            2 -> {
                val result = data as OperationResult
                // A success leaves the message view as it is.
                if (result is OperationFailure) {
                    (fragment.binding.messageView as TextView).text = fragment.getString(result.messageRes)
                    (fragment.binding.messageView as TextView).visibility = View.VISIBLE
                }
            }
            else -> {
                // Success refreshes the list and clears the selection; failure only invalidates
                // the action mode and shows a toast.
                val result = data as OperationResult
                if (result is OperationSuccess) {
                    // update UI
                    fragment.bibliosAdapter.refresh()
                    fragment.bibliosAdapter.selectedBiblios.clear()
                    fragment.actionMode?.invalidate()
                    fragment.mainViewModel.refreshPreview()
                } else if (result is OperationFailure) {
                    fragment.actionMode?.invalidate()
                    fragment.context?.let {
                        val message = it.getString(result.messageRes)
                        Toast.makeText(it,message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return Unit
    }
}
