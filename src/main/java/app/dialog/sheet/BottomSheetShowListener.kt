/*
 * Styles the sheet of a BaseBottomSheetFragment's dialog when it is shown. It finds the
 * design_bottom_sheet view, gives it the rounded dialog background drawable, and then sets the
 * BottomSheetBehavior peek height and the layout height from the fragment's bottomSheetHeight.
 */
package app.dialog.sheet

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wellero.android.R

class BottomSheetShowListener(
    private val fragment: BaseBottomSheetFragment
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // The cast holds because BaseBottomSheetFragment attaches this listener only to its
        // BottomSheetDialog; any other dialog type would throw ClassCastException.
        val dialog = di as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)

        // Skipped when the fragment is detached, where requireContext would throw, or when the
        // sheet view is missing.
        if (fragment.isAdded && bottomSheet != null) {
            bottomSheet.background =
                fragment.requireContext().getDrawable(R.drawable.bottom_dialog_background)

            BottomSheetBehavior.from(bottomSheet).run {
                // For example, 0 gives an automatic peek and wrap-content height, while 600 gives
                // a 600 px peek and a 600 px layout height, so the sheet opens at that size.
                when (fragment.bottomSheetHeight) {
                    0 -> {
                        // 适应内容模式
                        peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    else -> {
                        // 固定高度模式
                        peekHeight = fragment.bottomSheetHeight
                        bottomSheet.layoutParams.height = fragment.bottomSheetHeight
                    }
                }
            }
        }
    }
}
