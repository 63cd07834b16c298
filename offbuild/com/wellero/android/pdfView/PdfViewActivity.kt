package com.wellero.android.pdfView

import databinding.PdfViewBinding

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.R
import com.wellero.android.base.BaseActivity
import com.wellero.android.model.Biblio
import com.wellero.android.model.ReadingDuration
import com.wellero.android.model.UserFile

import dialog.MessageDialog

import drawer.DrawerBottomSheetFragment
import drawer.DrawerFragment

import io.sentry.S0

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import panel.PanelDialogFragment

import readingtime.ReadingTimeManager

import util.AppUtils

import v2.b_2
import v2.c_2
import v2.d_2
import v2.e_2
import v2.f_2
import v2.g_2
import v2.h
import v2.i_2
import v2.j

import viewmodel.DuoViewModel
import viewmodel.PdfViewModel
import viewmodel.PdfViewModelFactory
import viewmodel.ReaderViewModel

/**
 * Hosts the PDF reader; side panels live in a right drawer container in landscape and in a bottom
 * sheet in portrait.
 */
class PdfViewActivity :
    BaseActivity(),
    f_2,
    e_2,
    b_2,
    g_2,
    j,
    d_2,
    c_2,
    i_2,
    h {
    companion object {
        const val NO_FLAGS = 0
    }

    lateinit var pdfViewModel: PdfViewModel
    lateinit var binding: PdfViewBinding
    var pdfUri: String? = null
    var sentryTransaction: S0? = null
    var drawerOpen: Boolean = false
    var bottomSheetFragment: DrawerBottomSheetFragment? = null
    var panelController: PanelDialogFragment? = null
    lateinit var translateBehavior: BottomSheetBehavior<*>
    var lastEventTime = 0L
    var lastStartTime = 0L

    // Adjust these ratios as needed
    private val LEFT_PANE_RATIO = 0.3 // 30% of screen width
    private val RIGHT_PANE_RATIO = 0.6 // 60% of screen width

    var debounceMillis: Long? = 200L

    fun showErrorDialog(msg: String) {
        val pdfActivity = this@PdfViewActivity
        val title = getString(R.string.error_dialog_title)
        val ok = getString(R.string.error_dialog_okay)
        MessageDialog(pdfActivity, title, msg, ok).apply {
            // Confirming the error closes the whole reader, not just the dialog.
            onConfirmListener = { pdfActivity.finish() }
            showDialog()
        }
    }

    /**
     * With newFragment false a fresh host is created first; with newFragment true the request is
     * only handed to the host that already exists.
     */
    fun showChildFragment(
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
                bottomSheetFragment?.dismiss()
                bottomSheetFragment =
                    DrawerBottomSheetFragment().apply {
                        // Clears the reference on dismissal so a later newFragment request finds
                        // no sheet and does nothing in portrait.
                        dismissListener = { bottomSheetFragment = null }
                        supportFragmentManager.let { sfm ->
                            if (!isAdded) {
                                parentActivity = newBottomSheet
                                show(sfm, "drawer_bottom_sheet")
                            }
                        }
                    }
            }

            // a new request arrived.
            bottomSheetFragment?.apply {
                // Kept on the sheet so a sheet that is not yet added can pick up the request
                // later; an added sheet gets it right away as a fragment result.
                transaction = transactionName
                bundle = _args
                if (isAdded) {
                    childFragmentManager.setFragmentResult(transactionName, _args)
                }
            }
        } else {
            if (!newFragment) {
                // replace the current fragment to create a new fragment.
                if (supportFragmentManager.findFragmentById(R.id.frag_right_drawer_container) == null) {
                    // no previous fragment, need to create a new fragment.
                    val fm = supportFragmentManager
                    val newFrag: Fragment = DrawerFragment()
                    val backStateName = DrawerFragment::class.java.name
                    newFrag.arguments = null
                    fm.beginTransaction().apply {
                        replace(R.id.frag_right_drawer_container, newFrag)
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        // Tagged with the class name so removeChildFragment can pop it with
                        // POP_BACK_STACK_INCLUSIVE.
                        addToBackStack(backStateName)
                        commit()
                    }
                }
                updateLayoutWidths( /* isFilePanel = */ true)
                (binding.drawerHeader.c as ImageView).visibility = View.GONE
                binding.rightDrawerContainer.visibility = View.VISIBLE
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

    /**
     * While the drawer is open, a press outside the drawer panel closes it and consumes the event,
     * so the tap never reaches the views below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (binding.drawerLayout.isOpen) {
                val panelRect = Rect()
                binding.drawerPanel.getGlobalVisibleRect(panelRect)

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
        msg("orientation=${newConfig.orientation}")
        super.onConfigurationChanged(newConfig)

        // The views are switched here to match the new orientation: landscape drops the portrait
        // bottom sheet and translate panel, portrait drops the side drawer fragment.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.appbar.visibility = View.VISIBLE
            bottomSheetFragment?.dismiss()
            binding.floatingMenu.visibility = View.GONE
            binding.selectionMenu.visibility = View.GONE
            binding.translatePanel.visibility = View.GONE
            translateBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            binding.appbar.visibility = View.GONE
            removeChildFragment()
        }

        panelController?.dismiss()

        updateLayoutWidths( /* isFilePanel = */ false)
        updateCloseButton(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfViewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // add actiontoolbar
        setSupportActionBar(binding.toolbar)

        // Retrieve parcelable objects directly from the intent
        val biblio = AppUtils.getParcelableExtraCompat(intent, Biblio::class.java.name, Biblio::class.java)
        val userFile = AppUtils.getParcelableExtraCompat(intent, UserFile::class.java.name, UserFile::class.java)

        // On an invalid request pdfViewModel stays uninitialized; saveReadingDuration checks for
        // that.
        if (biblio == null || userFile == null) {
            AppUtils.showToast(this, R.string.err_invalid_req)
            finish()
            return
        }

        pdfViewModel = ViewModelProvider(
            this,
            PdfViewModelFactory(biblio, userFile),
        )[PdfViewModel::class]

        val _pdfViewModel = ViewModelProvider(this)[ReaderViewModel::class]
        val duoViewModel = ViewModelProvider(this)[DuoViewModel::class]

        val folder = AppUtils.getDirPath(this, "pdf")

        if (folder != null) {
            pdfUri = "file://$folder/${userFile.md5sum}.pdf"
        }

        if (savedInstanceState != null) {
            msg("savedInstanceState=$savedInstanceState")
            pdfViewModel.isPaymentRequired = savedInstanceState.getBoolean("isPaymentRequired")
        }

        val events = channelFlow<Unit> {
        }
        lifecycleScope.launch {
            events.collect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sentryTransaction?.e()
        bottomSheetFragment?.dismiss()

        saveReadingDuration()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A shutdown intent closes the reader without replacing the current intent.
        if ("android.intent.action.ACTION_SHUTDOWN" == intent?.action) {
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
        pdfViewModel.isPaymentRequired = savedInstanceState.getBoolean("isPaymentRequired")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val manager = ReadingTimeManager.instance
        val sessionBiblioId = pdfViewModel.biblio.id
        manager.startTime = System.currentTimeMillis()
        // The list must exist here, or saveReadingDuration's add is silently skipped for this
        // biblio.
        if (manager.readingDurations[sessionBiblioId] == null) {
            manager.readingDurations[sessionBiblioId] = mutableListOf()
        }

        msg("ReadingTimeManager Started reading at ${manager.startTime} for biblioId: $sessionBiblioId")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isPaymentRequired", pdfViewModel.isPaymentRequired)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        saveReadingDuration()
    }

    fun removeChildFragment() {
        if (supportFragmentManager.findFragmentById(R.id.frag_right_drawer_container) != null) {
            supportFragmentManager.popBackStack(
                DrawerFragment::class.java.name,
                FragmentManager.POP_BACK_STACK_INCLUSIVE,
            )
        }
        updateLayoutWidths( /* isFilePanel = */ false)
        updateCloseButton(resources.configuration.orientation)
    }

    /**
     * A null selection only clears the shared selection and leaves the menus as they are.
     */
    fun onTextSelected(text: w2.d_2?) {
        msg("pdfview onTextSelected text=${text}")
        if (text == null) {
            pdfViewModel.selectedText.k(null)
            return
        }
        binding.floatingMenu.visibility = View.GONE
        if (AppUtils.isLandscape(this)) {
            binding.appbar.visibility = View.GONE
        }
        // Normalized before being published, so observers and the validity check see the same
        // text.
        text.a = text.a?.let { AppUtils.normalizeText(it) }
        pdfViewModel.selectedText.k(text)
        // at this point, the text has been normalized.
        if (AppUtils.isValidText(text.a)) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.translatePanel.layoutParams.width =
                    AppUtils.getScreenSize(this).first / 2
                removeChildFragment()
            } else { // portrait
                binding.translatePanel.layoutParams.width =
                    AppUtils.getScreenSize(this).first
            }
            binding.translatePanel.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.translatePanel.visibility = View.VISIBLE
            // Force a layout pass after visibility change
            binding.translatePanel.post {
                // update height using content height at the next layout pass
                // Measure the content height explicitly
                val nestedScrollView = binding.translatePanel.getChildAt(0) as NestedScrollView
                val child = nestedScrollView.getChildAt(0)
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        binding.translatePanel.width,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )

                // Content height minus bottom padding, capped at 80% of screen height; for example
                // a 2000 px screen caps it at 1600 px.
                binding.translatePanel.layoutParams.height =
                    (child.measuredHeight - nestedScrollView.paddingBottom).coerceAtMost(
                        (0.8 * AppUtils.getScreenSize(this).second).toInt(),
                    )
                // Reassigning the params makes the view lay itself out again with the new height.
                binding.translatePanel.layoutParams = binding.translatePanel.layoutParams
                binding.translatePanel.invalidate()
            }
        } else {
            if (AppUtils.isLandscape(this)) {
                // In landscape the selection menu appears only while the translate sheet is
                // hidden.
                if (translateBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                    binding.selectionMenu.visibility = View.VISIBLE
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    binding.selectionMenu.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called from onPause, onStop and onDestroy; startTime is cleared after the first call, so
     * later calls add nothing until onResume sets it again.
     */
    fun saveReadingDuration() {
        // the view model is missing when onCreate finished early because of an invalid request
        if (!::pdfViewModel.isInitialized) return
        val folder = AppUtils.getDirPath(this, "temp") ?: return
        val manager = ReadingTimeManager.instance
        val sessionBiblioId = pdfViewModel.biblio.id
        val start = manager.startTime

        start?.let { startTime ->
            val end = System.currentTimeMillis()
            // One entry per resumed span, from the onResume time to now.
            val duration = ReadingDuration(startTime, end)
            val durationList = manager.readingDurations[sessionBiblioId]
            durationList?.add(duration)
            manager.startTime = null

            // Writing to the file runs on the manager's scope, not on the main thread.
            manager.scope.launch {
                manager.saveToFile(folder)
            }

            msg("ReadingTimeManager Stopped reading at $end for biblioId: $sessionBiblioId")
        }
    }

    fun updateCloseButton(orientation: Int) {
        (binding.drawerHeader.c as ImageView).visibility =
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * For a 1000 px screen with isFilePanel true: appbar and pdfView 700 px, right drawer 300 px;
     * otherwise both are 1000 px and the drawer panel is 600 px.
     */
    fun updateLayoutWidths(isFilePanel: Boolean) {
        val windowWidth = AppUtils.getScreenSize(this).first

        val b_ = binding
        b_.appbar.apply {
            if (isFilePanel) {
                layoutParams.width = windowWidth - (LEFT_PANE_RATIO * windowWidth).toInt()
            } else {
                layoutParams.width = windowWidth
            }
        }

        b_.pdfView.apply {
            if (isFilePanel) {
                layoutParams.width = windowWidth - (LEFT_PANE_RATIO * windowWidth).toInt()
            } else {
                layoutParams.width = windowWidth
            }
        }

        if (isFilePanel) {
            // equivalent to layoutParams.width = windowWidth - binding.pdfView.getLayoutParams().width
            b_.rightDrawerContainer.apply {
                layoutParams.width = (LEFT_PANE_RATIO * windowWidth).toInt()
                requestLayout()
            }
        } else {
            binding.drawerPanel.apply {
                layoutParams.width = (windowWidth * RIGHT_PANE_RATIO).toInt()
            }
        }

        msg("screen width=$windowWidth")
        msg("appbar width=${binding.appbar.layoutParams.width}")
        msg("pdfView width=${binding.pdfView.layoutParams.width}")
        msg("rightDrawer width=${binding.rightDrawerContainer.layoutParams.width}")
    }
}
