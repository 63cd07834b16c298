/*
 * Shows the paged list of library entries and handles picking, opening and deleting them. onAttach
 * takes the activity-scoped view models. createContentView inflates the layout and restores
 * currentFile. initViews wires the adapter, row listener, pull-to-refresh and button. initData
 * then routes view model LiveData into the list, mostly through BiblioEventHandler. Selection
 * state sits in the adapter and is shared with BiblioActionModeCallback, which also writes back
 * this fragment's actionMode and deleteDialog fields. A tap outside delete mode asks the view
 * model to open the entry, and openReader starts ReaderActivity through readerLauncher.
 */
package app.biblio

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import app.biblio.list.BiblioDiffCallback
import app.biblio.list.BiblioListAdapter
import app.dialog.sheet.BaseViewFragment
import app.ocr.viewmodel.MarkdownViewModel
import app.reader2.TaggedDelegate
import app.reader3.TranslateViewModel
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.wellero.android.R
import com.wellero.android.databinding.FragmentBiblioListBinding
import com.wellero.android.model.Biblio
import com.wellero.android.model.UserFile
import com.wellero.android.reader.ReaderActivity
import kotlinx.coroutines.launch
import readingtime.ReadingTimeUploader
import readingtime.renameAndUpload
import ui.LoadStateObserver

class BiblioListFragment : BaseViewFragment() {


    lateinit var mainViewModel: MarkdownViewModel
    lateinit var fileViewModel: TranslateViewModel

    lateinit var bibliosAdapter: BiblioListAdapter
    lateinit var binding : FragmentBiblioListBinding
    private var scrollListener: LoadStateObserver? = null
    /**
     * Non-null only while the action bar is open; the callback nulls it on destroy, and a long
     * press checks it so a second action mode is never started.
     */
    var actionMode: ActionMode? = null
    /**
     * The file returned when an entry is opened; it is written to the bundle under
     * "currentBiblioFile" and read back in createContentView.
     */
    var currentFile: UserFile? = null
    /**
     * Lets the action mode callback keep a single confirm dialog open; its dismiss callback sets
     * this back to null.
     */
    var deleteDialog: MaterialDialog? = null

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created. ReaderResultHandler reads what the reader hands back.
     */
    private val readerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ReaderResultHandler(this))

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_biblio_list, container, false)
        binding = FragmentBiblioListBinding.bind(view)

        // Restore current biblio file
        savedInstanceState?.let {
            // API 33 added the class-typed getParcelable and deprecated the untyped one, so the
            // call is picked by SDK level.
            currentFile = if (Build.VERSION.SDK_INT < 33) {
                @Suppress("DEPRECATION")
                it.getParcelable<UserFile>("currentBiblioFile")
            } else {
                it.getParcelable(
                    "currentBiblioFile",
                    UserFile::class.java
                )
            }
        }

        return binding.root
    }

    override fun initViews(view: View) {
        bibliosAdapter = BiblioListAdapter(BiblioDiffCallback(0), context)
        // openPdf (the extra PDF icons) comes from TaggedDelegate, the row taps from this object.
        bibliosAdapter.listener = object : TaggedDelegate(0, this@BiblioListFragment), BibliosDelegateInterface {
            // position looks the entry up in currentList, while position2 is the row index that
            // gets redrawn. The first long press turns on delete mode and starts the action bar;
            // every long press then toggles the pressed entry.
            override fun onLongClick(position: Int, position2: Int) {
                if (!bibliosAdapter.deleteMode) {
                    bibliosAdapter.deleteMode = true
                    if (actionMode == null) {
                        actionMode = activity?.startActionMode(BiblioActionModeCallback(this@BiblioListFragment))
                    }
                }
                if (bibliosAdapter.selectedBiblios.contains(bibliosAdapter.currentList[position])) {
                    // If the item is deleted, remove it from selected items
                    bibliosAdapter.selectedBiblios.remove(bibliosAdapter.currentList[position])
                    bibliosAdapter.notifyItemChanged(position2)
                } else {
                    bibliosAdapter.selectedBiblios.add(bibliosAdapter.currentList[position])
                    bibliosAdapter.notifyItemChanged(position2)
                }
                // invalidate reruns onPrepareActionMode, so the title count and the delete item
                // track the selection.
                actionMode?.invalidate()

                // For example, with one entry picked, long-pressing it again removes it, the set
                // is empty, and finish turns delete mode off through onDestroyActionMode.
                if (bibliosAdapter.selectedBiblios.isEmpty()) {
                    actionMode?.finish()
                }
            }

            // In delete mode a tap toggles the entry just as a long press does; otherwise it opens
            // the entry and keeps the returned file in currentFile.
            override fun onClick(position: Int, position2: Int) {
                if (bibliosAdapter.deleteMode) {
                    if (bibliosAdapter.selectedBiblios.contains(bibliosAdapter.currentList[position])) {
                        // If the item is deleted, remove it from selected items
                        bibliosAdapter.selectedBiblios.remove(bibliosAdapter.currentList[position])
                    } else {
                        bibliosAdapter.selectedBiblios.add(bibliosAdapter.currentList[position])
                    }
                    actionMode?.invalidate()

                    if (bibliosAdapter.selectedBiblios.isEmpty()) {
                        actionMode?.finish()
                    }
                    bibliosAdapter.notifyItemChanged(position2)
                } else {
                    currentFile = mainViewModel.openBiblio(bibliosAdapter.currentList[position])
                }
            }

            override fun onCompressTask(position: Int) {
                mainViewModel.cachePaper(bibliosAdapter.currentList[position])
            }

            // The stop, waiting and idle callbacks take no action here.
            override fun onStopCompressTask(position: Int) {
            }

            override fun onWaitingCompressTask(position: Int) {

            }

            override fun onIdle(position: Int) {

            }
        }

        binding.biblioRecyclerview.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = bibliosAdapter
        }

        // Kept in a field so onDestroyView can remove this same instance from the adapter.
        scrollListener = LoadStateObserver(1, this)
        bibliosAdapter.addLoadStateListener(scrollListener!!)


        binding.refreshView.setProgressViewEndTarget(false, 0)
        binding.refreshView.setOnRefreshListener {
            // The spinner is turned off when paperItems next delivers a non-null value in
            // initData.
            mainViewModel.refreshBiblios()
        }

        binding.fab.setOnClickListener {
            mainViewModel.openPaper(true)
        }

        binding.importBiblioHint.let {
            // FROM_HTML_MODE_COMPACT turns the string's markup into spans, and LinkMovementMethod
            // makes its links tappable.
            it.text = Html.fromHtml(getString(R.string.import_biblio_hint), Html.FROM_HTML_MODE_COMPACT)
            it.movementMethod = LinkMovementMethod.getInstance()
        }


    }

    /**
     * Biblio and UserFile travel as extras keyed by their class names; launching through
     * readerLauncher sends the result to ReaderResultHandler.
     */
    fun openReader(biblio: Biblio, userFile: UserFile?) {
        val intent = Intent(context, ReaderActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            type = "application/pdf"
            putExtra(Biblio::class.java.name, biblio)
            putExtra(UserFile::class.java.name, userFile)
        }

        readerLauncher.launch(intent)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister the data observer from the adapter
        scrollListener?.let {
            // Removing it stops the load-state listener from staying registered on the adapter
            // after the view is gone.
            bibliosAdapter.removeLoadStateListener(it)
        }
    }

    override fun onPause() {
        super.onPause()

        // Every row recorded in waitingPositions is redrawn with enabled off. The set is emptied
        // only after the loop, so it is not changed while being iterated.
        bibliosAdapter.enabled = false
        val set = bibliosAdapter.waitingPositions
        val iterator = set.iterator()
        while (iterator.hasNext()) {
            bibliosAdapter.notifyItemChanged(iterator.next())
        }
        set.clear()
    }


    override fun onResume() {
        super.onResume()

        // Rows are enabled again when the fragment returns to the foreground.
        bibliosAdapter.enabled = true

        // Upload files
        context?.let {
            val temp = AppUtils.getUserFilesPath(it, "temp")
            // Without a temp folder there is nothing to upload, and the method stops.
            temp ?: return

            with(ReadingTimeUploader.getInstance()) {
                // A run already in progress is not started twice when the fragment resumes again.
                if (uploading) {
                    return
                }

                // The upload runs on the uploader's own scope, not one tied to this fragment.
                scope.launch {
                    renameAndUpload(temp)
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Both view models are activity-scoped, so other fragments in the activity, such as
        // ProjectListFragment, share the same MarkdownViewModel.
        mainViewModel = ViewModelProvider(requireActivity())[MarkdownViewModel::class.java]
        fileViewModel = ViewModelProvider(requireActivity())[TranslateViewModel::class.java]
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read back in createContentView.
        outState.putParcelable("currentBiblioFile", currentFile)
    }

    override fun initData() {
        // A null value empties the list with blank PagingData; any other value goes to handler 0
        // and stops the refresh spinner.
        mainViewModel.paperItems.observe(viewLifecycleOwner) {
            when (it) {
                null -> {
                    bibliosAdapter.submitData(viewLifecycleOwner.lifecycle, PagingData.empty())
                }
                else -> {
                    BiblioEventHandler(this, 0).invoke(it) // Update the list of Biblio items
                    binding.refreshView.isRefreshing = false
                }
            }
        }

        // downloads, the project load and deletes
        mainViewModel.downloadState.observe(viewLifecycleOwner, BiblioEventHandler(this, 1)::invoke)
        mainViewModel.projectsChanged.observe(viewLifecycleOwner, BiblioEventHandler(this, 2)::invoke)
        mainViewModel.deleteResult.observe(viewLifecycleOwner, BiblioEventHandler(this, 3)::invoke)

        // 文件无法打开, 处理错误
        mainViewModel.fileLoadFail.observe(viewLifecycleOwner) {
            // Null values are ignored, so only a real failure shows the toast and triggers the
            // refresh.
            it ?: return@observe
            AppUtils.showToast(requireContext(),
                R.string.Page_color_mode_load_fail_unknown_hint)

            // 重新刷新文库
            mainViewModel.refreshBiblios()
        }
    }

}
