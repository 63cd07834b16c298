/*
 * Opens a library entry's PDF, or starts its download when the file is not yet stored locally. The
 * file path is built from the user files folder and the file's md5sum. If that file exists, the
 * fragment opens the reader. Otherwise the list item is marked as waiting and the view model
 * downloads it. The call does nothing if the fragment has no context.
 */
package app.reader2

import android.util.Log
import app.biblio.BiblioListFragment
import app.util.AppUtils
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import java.io.File

/**
 * Holds what a listener acts on: kind tells the call sites apart, delegate is the fragment, view
 * or screen it works for. openPdf serves the library list.
 */
open class TaggedDelegate(val kind: Int, var delegate: Any?) {

    /**
     * Requires delegate to be a BiblioListFragment, or the cast throws.
     */
    open fun openPdf(type: Int, currentData: Biblio, currentFile: UserFile) {
        val biblioListFragment = delegate as BiblioListFragment
        // Stored before any check, so it is set even when nothing else happens.
        biblioListFragment.currentFile = currentFile
        var s: String? = null
        val context = biblioListFragment.context
        if (context != null) {
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                s = externalCacheDir.absolutePath
            }
        }
        val fileContext = biblioListFragment.context
        val file: String? = if (fileContext != null) AppUtils.getUserFilesPath(fileContext, "pdf") else null
        // Both the external cache folder and the user files path are needed; if either is null the
        // call returns silently.
        if (s != null && file != null) {
            // For example, md5sum abc stored under folder /x gives /x/abc.pdf.
            val path = "$file/${currentFile.md5sum}.pdf"
            val exists = if (path.isNotEmpty()) {
                try {
                    val path2 = File(path)
                    path2.exists()
                } catch (e: Exception) {
                    Log.e("IxriDex", "isFileExist:$e")
                    false
                }
            } else false
            if (exists) {
                biblioListFragment.openReader(currentData, currentFile)
            } else {
                val biblioListAdapter = biblioListFragment.bibliosAdapter
                // Marks the item as waiting before the download starts, keyed by the type passed
                // in.
                biblioListAdapter.setItemWaiting(type, true)
                val mainViewModel = biblioListFragment.mainViewModel
                mainViewModel.downloadFile(mainViewModel.downloadState, currentFile, s, file)
            }
        }
    }

}
