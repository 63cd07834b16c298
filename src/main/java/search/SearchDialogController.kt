package search

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SwitchCoroutine
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import app.backnav.ResultCallbackDispatcher
import app.biblio.list.BiblioDiffCallback
import app.biblio.list.SearchListAdapter
import app.login2.LoginTextWatcher
import app.ocr.viewmodel.MarkdownViewModel
import app.ocr.viewmodel.PAGE_SIZE
import app.share.SuspendTask
import com.wellero.android.databinding.DialogSearchBinding
import com.wellero.android.main.MainActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.SearchQuery
import com.wellero.android.model.UserFile
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import paging.SearchPagingSource
import ui.LoadStateObserver

/**
 * The library search of the main screen: a dialog whose field sends the query and whose list shows
 * the result pages; a result's main PDF is downloaded if needed and opened in the reader.
 */
class SearchDialogController(val activity: MainActivity, val viewModel: MarkdownViewModel) {
    val context: Context get() = activity
    lateinit var binding: DialogSearchBinding
    val searchListAdapter = SearchListAdapter(BiblioDiffCallback(1), activity)
    // the result whose PDF is downloading; only it opens when the download ends
    var selectedId: Int? = null
    var observer: LoadStateObserver? = null
    var textWatcher: TextWatcher? = null
    private var dialog: Dialog? = null
    private var searchJob: Job? = null

    fun showSearchDialog() {
        binding = DialogSearchBinding.inflate(activity.layoutInflater)
        searchListAdapter.pdfDownloader = this
        binding.searchRecyclerview.layoutManager = LinearLayoutManager(activity)
        binding.searchRecyclerview.adapter = searchListAdapter
        observer = LoadStateObserver(0, this).also { searchListAdapter.addLoadStateListener(it) }
        textWatcher = LoginTextWatcher(binding, 1, this).also { binding.searchInput.addTextChangedListener(it) }
        binding.searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !v.text.isNullOrBlank()) {
                search(v.text.toString())
            }
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // SwitchCoroutine 11 hands the result pages to the activity's paging adapter.
        activity.pagingAdapter = searchListAdapter
        dialog = AlertDialog.Builder(activity)
            .setView(binding.root)
            .setOnDismissListener {
                ResultCallbackDispatcher(14, this).invoke(null)
                searchJob?.cancel()
                activity.pagingAdapter = null
                activity.searchDialog = null
            }
            .show()
    }

    // The query runs in the whole library.
    fun search(text: String) {
        searchJob?.cancel()
        val pages = Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            SearchPagingSource(SearchQuery(text, null))
        }.flow
        searchJob = activity.lifecycleScope.launch(block = SwitchCoroutine(pages, activity, null, 12) as suspend CoroutineScope.() -> Unit)
    }

    // An emptied field clears the results.
    suspend fun showHistoryInbox() {
        SuspendTask.refreshSearchList(this)
    }

    // Opens a result whose PDF is on the device.
    fun openFile(biblio: Biblio, file: UserFile) {
        close()
        val intent = Intent(activity, ReaderActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            type = "application/pdf"
            putExtra(Biblio::class.java.name, biblio)
            putExtra(UserFile::class.java.name, file)
        }
        activity.startActivity(intent)
    }

    fun close() {
        dialog?.dismiss()
    }
}
