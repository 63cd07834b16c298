/*
 * Shows a DrawerFragment inside a bottom sheet dialog that fills the window's width and half its
 * height, stays expanded and cannot be hidden. The caller sets drawerFragment before the view is
 * created, because that is when the drawer is placed into the sheet's container. The caller may
 * also set pendingFragmentName and pendingBundle, which are sent as a fragment result on each
 * start so a listener can open a child page. On dismiss it clears the activity's currentSheet
 * through sheetHolder.
 */
package app.reader2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.reader.ui.ReaderPdfCallback
import sheetviews.FragmentBottomSheetBinding
import app.util.AppUtils

class BottomSheetFragment: BottomSheetDialogFragment() {

    private lateinit var binding: FragmentBottomSheetBinding
    var sheetHolder: ReaderPdfCallback? = null
    /**
     * onStart sends a result only when both this and pendingBundle are non-null; either one alone
     * is ignored.
     */
    var pendingFragmentName: String? = null
    var pendingBundle: Bundle? = null
    var drawerFragment: DrawerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomSheetBinding.inflate(inflater, container, false)

        drawerFragment?.let {
            val fragmentManager = childFragmentManager
            // The drawer is placed with no arguments, so any it held before are dropped.
            it.arguments = null
            fragmentManager.beginTransaction()
                .replace(R.id.bottom_sheet_container, it)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit()
        }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The sizing is skipped when the fragment has no dialog.
        val d = dialog
        if (d != null) {
            // Full window width, half window height
            val w = AppUtils.getWindowSize(requireContext()).first
            // Example: a 1080 by 2340 window gives a width of 1080 and a height of 1170, and 1170
            // also becomes the peek height below.
            val h = (AppUtils.getWindowSize(requireContext()).second * 0.5).toInt()
            binding.bottomSheetContainer.layoutParams.width = w
            binding.bottomSheetContainer.layoutParams.height = h

            // design_bottom_sheet is the Material dialog's own sheet view, and raising its maximum
            // width to the window width lets the sheet span the whole window.
            BottomSheetBehavior.from(d.findViewById<View>(R.id.design_bottom_sheet)).maxWidth = w
            val behaviour = BottomSheetBehavior.from(binding.bottomSheetContainer)
            behaviour.peekHeight = h
            // With hiding off, a swipe down cannot take the sheet out of view, and the state below
            // opens it fully expanded.
            behaviour.isHideable = false
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            view?.requestLayout()
        }

        if (pendingFragmentName != null && pendingBundle != null) {
            // The result goes through this fragment's child manager, so only listeners registered
            // there receive it; it is sent again on every start for as long as both fields stay
            // set.
            childFragmentManager.setFragmentResult(pendingFragmentName!!, pendingBundle!!)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the activity's reference so it no longer points at a dismissed sheet.
        sheetHolder?.let { it.activity.currentSheet = null }
    }
}
