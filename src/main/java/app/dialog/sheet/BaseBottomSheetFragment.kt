/*
 * An abstract bottom-sheet dialog fragment whose dialog gets a BottomSheetShowListener as soon as
 * it is created, so the sheet's background and height are applied when it appears. Subclasses set
 * bottomSheetHeight before showing it. onStart, onViewCreated and onCreateDialog are final, so
 * subclasses cannot override them.
 */
package app.dialog.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wellero.android.R

/**
 * 底部弹出对话框基类
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * 0 means wrap content; any other value is a fixed height in pixels. BottomSheetShowListener
     * reads it only when the dialog is shown.
     */
    var bottomSheetHeight = 0
    final override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val bottomSheet =
                dialog.findViewById<View>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheet)
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener(BottomSheetShowListener(this))

        return dialog
    }

}
