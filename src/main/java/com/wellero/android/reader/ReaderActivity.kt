package com.wellero.android.reader

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.SwitchCoroutine
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.reader.ui.ReaderMenuListener
import app.reader.ui.ReaderPdfCallback
import app.reader2.BottomSheetFragment
import app.reader2.DrawerFragment
import app.reader2.EditHighlightFragment
import app.reader2.PaperDetailFragment
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderViewModelFactory
import app.textblock.TextBlockDialogFragment
import app.ui.binding.ReaderBinding
import app.util.AppUtils
import com.github.barteksc.pdfviewer.model.PDFSelection
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.ReadingDuration
import com.wellero.android.model.Reference
import com.wellero.android.model.UserFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import reader.translation.TranslationBottomSheetFragment
import reader.translation.TranslationModeTabFragment

/**
 * Hosts the PDF reader; side panels live in a right drawer container in landscape and in a bottom
 * sheet in portrait. Its set-up runs in SwitchCoroutine case 6, collected from onCreate.
 */
class ReaderActivity : BaseActivity() {
    companion object {
        const val NO_FLAGS = 0

        // A tap on a highlight, in the PDF or in the markdown view, opens it for editing.
        fun openHighlight(activity: ReaderActivity, id: Int) {
            val highlight = activity.viewModel.highlightListState.value?.find { it.id == id } ?: return
            activity.showFragment(EditHighlightFragment::class.java.name, bundleOf("highlight" to highlight), false)
        }

        // A tap on a blank area shows or hides the reader's chrome.
        fun onBlankAreaClick(activity: ReaderActivity) {
            val visible = activity.binding.pdfControls.visibility == View.VISIBLE
            activity.binding.pdfControls.visibility = if (visible) View.GONE else View.VISIBLE
            activity.binding.pageIndicator.visibility = activity.binding.pdfControls.visibility
            activity.setMenuVisible(!visible)
        }
    }

    @get:JvmName("binding")
    lateinit var binding: ReaderBinding

    @get:JvmName("viewModel")
    lateinit var viewModel: PdfReaderViewModel
    var currentSheet: BottomSheetFragment? = null
    var textBlockDialog: TextBlockDialogFragment? = null
    var loadingHolder: ProgressDialog? = null
    lateinit var translateBehavior: BottomSheetBehavior<*>
    val paymentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ReaderMenuListener(this))
    var startTime: Long? = null

    // Adjust these ratios as needed
    val landscapePanelRatio = 0.3 // 30% of screen width
    val portraitPanelRatio = 0.6 // 60% of screen width

    // The names other callers use for the same two members.
    fun getBinding() = binding
    fun getViewModel() = viewModel
    fun readerBinding() = binding
    fun readerViewModel() = viewModel

    fun showProgress(message: String) {
        loadingHolder?.dismiss()
        loadingHolder = ProgressDialog.show(this, null, message)
    }

    fun showInfo(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun setMenuVisible(visible: Boolean) {
        binding.readerMenu.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSidePanelVisible(visible: Boolean) {
        binding.sidePanel.visibility = if (visible) View.VISIBLE else View.GONE
        updateLayoutWidths(visible)
    }

    /**
     * With newFragment false a fresh host is created first; with newFragment true the request is
     * only handed to the host that already exists.
     */
    fun showFragment(
        fragmentName: String,
        args: Bundle?,
        newFragment: Boolean,
    ) {
        // add fragmentName to the argument for identification
        val _args = args?.apply { putString("child_fragment_name", fragmentName) } ?: bundleOf("child_fragment_name" to fragmentName)

        val transactionName = if (newFragment) "add_child_fragment" else "show_child_fragment"

        // portrait mode - bottom sheet
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Any open bottom sheet is dismissed and replaced, so at most one is shown.
            if (!newFragment) {
                val newBottomSheet = DrawerFragment()

                // get rid of the existing fragment
                currentSheet?.dismiss()
                currentSheet =
                    BottomSheetFragment().apply {
                        // Clears the reference on dismissal so a later newFragment request finds
                        // no sheet and does nothing in portrait.
                        sheetHolder = ReaderPdfCallback(this@ReaderActivity)
                        supportFragmentManager.let { sfm ->
                            if (!isAdded) {
                                drawerFragment = newBottomSheet
                                show(sfm, "drawer_bottom_sheet")
                            }
                        }
                    }
            }

            // a new request arrived.
            currentSheet?.apply {
                // Kept on the sheet so a sheet that is not yet added can pick up the request
                // later; an added sheet gets it right away as a fragment result.
                pendingFragmentName = transactionName
                pendingBundle = _args
                if (isAdded) {
                    childFragmentManager.setFragmentResult(transactionName, _args)
                }
            }
        } else {
            if (!newFragment) {
                // replace the current fragment to create a new fragment.
                if (supportFragmentManager.findFragmentById(R.id.side_panel) == null) {
                    // no previous fragment, need to create a new fragment.
                    val fm = supportFragmentManager
                    val newFrag: Fragment = DrawerFragment()
                    val backStateName = DrawerFragment::class.java.name
                    newFrag.arguments = null
                    fm.beginTransaction().apply {
                        replace(R.id.side_panel, newFrag)
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        // Tagged with the class name so removeChildFragment can pop it with
                        // POP_BACK_STACK_INCLUSIVE.
                        addToBackStack(backStateName)
                        commit()
                    }
                }
                setSidePanelVisible(true)
            }
            // landscape mode - side drawer
            val navController = supportFragmentManager
            // The request goes out as a fragment result keyed by the transaction name, whether or
            // not a fragment was just created.
            navController.setFragmentResult(
                transactionName,
                _args,
            )
        }
    }

    // A reference with a DOI opens its details. Without one, the view model looks it up by title
    // while a progress message is shown.
    fun openReference(ref: Reference) {
        if (!ref.doi.isNullOrEmpty()) {
            showFragment(PaperDetailFragment::class.java.name, bundleOf("doi" to ref.doi), false)
        } else {
            viewModel.searchReference(ref)
            showProgress(getString(R.string.please_waiting))
        }
    }

    /**
     * While the drawer is open, a press outside the drawer panel closes it and consumes the event,
     * so the tap never reaches the views below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (binding.drawerLayout.isOpen) {
                val panelRect = Rect()
                binding.leftDrawerContainer.getGlobalVisibleRect(panelRect)

                // Raw coordinates are used because getGlobalVisibleRect gives screen-relative
                // bounds.
                if (!panelRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    if (binding.drawerLayout.isOpen) {
                        binding.drawerLayout.close()
                    }
                    return true
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d("IxriDex", "orientation=${newConfig.orientation}")
        super.onConfigurationChanged(newConfig)

        // The views are switched here to match the new orientation: landscape drops the portrait
        // bottom sheet and translate panel, portrait drops the side drawer fragment.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentSheet?.dismiss()
            setMenuVisible(false)
            binding.pdfMenuView.visibility = View.GONE
            hideTranslateSheet()
        } else {
            removeChildFragment()
        }

        updateLayoutWidths( /* isFilePanel = */ false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReaderBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Retrieve parcelable objects directly from the intent
        val biblio = AppUtils.getParcelableExtra(intent, Biblio::class.java.name, Biblio::class.java)
        val userFile = AppUtils.getParcelableExtra(intent, UserFile::class.java.name, UserFile::class.java)

        // On an invalid request viewModel stays uninitialized; saveReadingDuration checks for
        // that.
        if (biblio == null || userFile == null) {
            AppUtils.showToast(this, R.string.error_while_opening)
            finish()
            return
        }

        viewModel = ViewModelProvider(
            this,
            ReaderViewModelFactory(biblio, userFile, AppUtils.getUserFilesPath(this, "pdf")!!, AppUtils.getUserFilesPath(this, "markdown")!!),
        )[PdfReaderViewModel::class.java]

        if (savedInstanceState != null) {
            Log.d("IxriDex", "savedInstanceState=$savedInstanceState")
            viewModel.isPaymentRequired = savedInstanceState.getBoolean("isPaymentRequired")
        }

        // The set-up body (SwitchCoroutine case 6) stays suspended until the activity goes.
        @Suppress("UNCHECKED_CAST")
        val events = channelFlow<Boolean>(SwitchCoroutine(6, this, null) as suspend ProducerScope<Boolean>.() -> Unit)
        lifecycleScope.launch {
            events.collect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentSheet?.dismiss()
        loadingHolder?.dismiss()

        saveReadingDuration()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A shutdown intent closes the reader without replacing the current intent.
        if ("android.intent.action.ACTION_SHUTDOWN" == intent.action) {
            finish()
            return
        }
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        saveReadingDuration()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restored before super so views restoring their state already see the flag.
        viewModel.isPaymentRequired = savedInstanceState.getBoolean("isPaymentRequired")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        Log.d("IxriDex", "Started reading at $startTime")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::viewModel.isInitialized) outState.putBoolean("isPaymentRequired", viewModel.isPaymentRequired)
        super.onSaveInstanceState(outState)
    }

    // Back (BackCallbackHandler mode 4): closes the drawer or a side fragment first; leaving hands
    // the biblio back to the list, which refreshes it when it changed.
    fun onReaderBack() {
        if (binding.drawerLayout.isOpen) {
            binding.drawerLayout.close()
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            if (supportFragmentManager.backStackEntryCount <= 1) setSidePanelVisible(false)
        } else {
            // The page left on goes with it, for the list to keep on the server (ReaderResultHandler).
            val data = Intent(ReaderActivity::class.java.name).putExtra("data", bundleOf(
                Biblio::class.java.name to viewModel.biblio,
                "md5sum" to viewModel.userFile.md5sum,
                "page_index" to binding.pdfView.currentPage,
            ))
            setResult(RESULT_OK, data)
            finish()
        }
    }

    fun removeChildFragment() {
        if (supportFragmentManager.findFragmentById(R.id.side_panel) != null) {
            supportFragmentManager.popBackStack(
                DrawerFragment::class.java.name,
                FragmentManager.POP_BACK_STACK_INCLUSIVE,
            )
        }
        setSidePanelVisible(false)
    }

    /**
     * A null selection only clears the shared selection and leaves the menus as they are.
     */
    fun showTextSelection(text: PDFSelection?) {
        Log.d("IxriDex", "pdfview onTextSelected text=${text}")
        if (text == null) {
            viewModel.selection.value = null
            return
        }
        setMenuVisible(false)
        // Normalized before being published, so observers see the text the menu acts on.
        text.text = text.text?.let { AppUtils.sanitizeText(it) }
        viewModel.selection.value = text
        viewModel.selectedText.value = text.text
        if (AppUtils.isLandscape(this)) {
            // In landscape the selection menu appears only while the translate sheet is
            // hidden.
            if (translateBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                binding.pdfMenuView.visibility = View.VISIBLE
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                binding.pdfMenuView.visibility = View.VISIBLE
            }
        }
    }

    // The selection menu's Translate: the selected text goes to the translation panel.
    fun translateSelection() {
        binding.pdfMenuView.visibility = View.GONE
        viewModel.translationText.value = viewModel.selectedText.value
        openTranslation()
    }

    fun openTranslation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.translateSheet.layoutParams.width =
                AppUtils.getWindowSize(this).first / 2
            removeChildFragment()
        } else { // portrait
            binding.translateSheet.layoutParams.width =
                AppUtils.getWindowSize(this).first
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.translate_bottom_sheet, TranslationBottomSheetFragment())
            .replace(R.id.translate_mode_tab, TranslationModeTabFragment())
            .commit()
        binding.translateSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.translateSheet.visibility = View.VISIBLE
        translateBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Force a layout pass after visibility change
        binding.translateSheet.post {
            // update height using content height at the next layout pass
            // Measure the content height explicitly
            val nestedScrollView = binding.translateSheet.getChildAt(0) as NestedScrollView
            val child = nestedScrollView.getChildAt(0)
            child.measure(
                View.MeasureSpec.makeMeasureSpec(
                    binding.translateSheet.width,
                    View.MeasureSpec.EXACTLY,
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )

            // Content height plus bottom padding, capped at 80% of screen height; for example
            // a 2000 px screen caps it at 1600 px.
            binding.translateSheet.layoutParams.height =
                (child.measuredHeight + nestedScrollView.paddingBottom).coerceAtMost(
                    (0.8 * AppUtils.getWindowSize(this).second).toInt(),
                )
            // Reassigning the params makes the view lay itself out again with the new height.
            binding.translateSheet.layoutParams = binding.translateSheet.layoutParams
            binding.translateSheet.invalidate()
        }
    }

    fun hideTranslateSheet() {
        translateBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Called from onPause and onDestroy; startTime is cleared after the first call, so later calls
     * add nothing until onResume sets it again. The span read is added to the biblio's list in
     * <temp>/reading_time.data, which ReadingTimeUploader renames and sends.
     */
    fun saveReadingDuration() {
        // the view model is missing when onCreate finished early because of an invalid request
        if (!::viewModel.isInitialized) return
        val folder = AppUtils.getUserFilesPath(this, "temp") ?: return
        val sessionBiblioId = viewModel.biblio.id
        val start = startTime

        start?.let { startTime ->
            val end = System.currentTimeMillis()
            // One entry per resumed span, from the onResume time to now.
            val duration = ReadingDuration(startTime, end)
            this.startTime = null

            // Writing to the file runs off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                synchronized(ReaderActivity) {
                    File(folder).mkdirs()
                    val file = File(folder, "reading_time.data")
                    val type = object : TypeToken<MutableMap<Int, MutableList<ReadingDuration>>>() {}.type
                    val durations: MutableMap<Int, MutableList<ReadingDuration>> =
                        (if (file.exists()) Gson().fromJson(file.readText(), type) else null) ?: mutableMapOf()
                    durations.getOrPut(sessionBiblioId) { mutableListOf() }.add(duration)
                    file.writeText(Gson().toJson(durations))
                }
            }

            Log.d("IxriDex", "Stopped reading at $end for biblioId: $sessionBiblioId")
        }
    }

    /**
     * For a 1000 px screen with isFilePanel true: the PDF view 700 px, the side panel 300 px;
     * otherwise it is 1000 px and the drawer panel is 600 px.
     */
    fun updateLayoutWidths(isFilePanel: Boolean) {
        val windowWidth = AppUtils.getWindowSize(this).first

        val b_ = binding
        b_.pdfView.apply {
            if (isFilePanel) {
                layoutParams.width = windowWidth - (landscapePanelRatio * windowWidth).toInt()
            } else {
                layoutParams.width = windowWidth
            }
        }

        if (isFilePanel) {
            // equivalent to layoutParams.width = windowWidth - binding.pdfView.getLayoutParams().width
            b_.sidePanel.apply {
                layoutParams.width = (landscapePanelRatio * windowWidth).toInt()
                requestLayout()
            }
        } else {
            binding.leftDrawerContainer.apply {
                layoutParams.width = (windowWidth * portraitPanelRatio).toInt()
            }
        }

        Log.d("IxriDex", "screen width=$windowWidth")
        Log.d("IxriDex", "pdfView width=${binding.pdfView.layoutParams.width}")
        Log.d("IxriDex", "sidePanel width=${binding.sidePanel.layoutParams.width}")
    }
}
