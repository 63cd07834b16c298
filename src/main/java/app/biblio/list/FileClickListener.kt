/*
 * Handles taps on PDF targets in two kinds of list, with the private mode set by whichever public
 * constructor is used. Mode 0 passes an extra PDF of a library row to the adapter's listener. Mode
 * 1 acts on a search result's main PDF. It opens the local copy if one exists and otherwise marks
 * the row waiting and starts a download. When the paper has no main PDF, it shows a dialog
 * instead.
 */
package app.biblio.list

import android.view.View
import androidx.paging.PagingDataAdapter
import app.backnav.DialogCloser
import app.ocr.viewmodel.MarkdownViewModel
import app.util.AppUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.wellero.android.R
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import search.SearchDialogController

/**
 * Mode 0 opens an extra PDF of a biblio list item, mode 1 opens or downloads
 * the main PDF of a search result.
 */
class FileClickListener private constructor(
    val mode: Int,
    val owner: PagingDataAdapter<Biblio, *>,
    val position: Int,
    val biblio: Biblio,
    val payload: Any
) : View.OnClickListener {

    constructor(adapter: BiblioListAdapter, position: Int, biblio: Biblio, file: UserFile) : this(0, adapter, position, biblio, file)

    constructor(
        holderAdapter: SearchListAdapter, position: Int,
        adapter: SearchListAdapter, biblio: Biblio
    ) : this(1, holderAdapter, position, biblio, adapter)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val adapter = owner as BiblioListAdapter
                val file = payload as UserFile
                adapter.listener?.openPdf(position, biblio, file)
            }

            else -> {
                val holderAdapter = owner as SearchListAdapter
                val adapter = payload as SearchListAdapter
                // A disabled adapter ignores taps, and so does one with no pdfDownloader set.
                if (!holderAdapter.enabled) {
                    return
                }
                val handler = adapter.pdfDownloader ?: return
                val file = SearchListAdapter.findMainPdf(holderAdapter, biblio)
                val controller = handler
                val activity = controller.context as MainActivity
                if (file != null) {
                    // The tapped paper's id is recorded on the controller before the file is
                    // opened or downloaded.
                    controller.selectedId = biblio.id
                    val externalCacheDir = activity.externalCacheDir
                    val absolutePath = externalCacheDir?.absolutePath
                    val userFilesPath = AppUtils.getUserFilesPath(
                        activity,
                        "pdf"
                    )
                    if (absolutePath == null || userFilesPath == null) {
                        return
                    }
                    // Local copies are named by the file's md5sum under the user PDF folder. The
                    // cache directory path is passed to the download along with that folder.
                    val destFileName = "$userFilesPath/${file.md5sum}.pdf"
                    val fileExists = AppUtils.fileExists(destFileName)
                    if (fileExists) {
                        controller.openFile(biblio, file)
                    } else {
                        // The row keeps its spinner until setItemWaiting(position, false) is
                        // called, and this listener never makes that call.
                        controller.searchListAdapter.setItemWaiting(position, true)
                        val viewModel = controller.viewModel as MarkdownViewModel
                        viewModel.downloadFile(viewModel.documentScope, file, absolutePath, userFilesPath)
                    }
                } else {
                    val dialogBuilder = MaterialAlertDialogBuilder(activity)
                    // The dialog can be closed only through its OK button.
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.setMessage(activity.getString(R.string.no_attached_pdf))
                    dialogBuilder.setPositiveButton(
                        R.string.ok,
                        DialogCloser(8)
                    )
                    dialogBuilder.create().show()
                }
            }
        }
    }
}
