/*
 * Reacts to bottom sheets being hidden, with the behaviour chosen by kind. Kind 0 treats target as
 * the reader activity and removes the fragments in the translation sheet and mode tab containers.
 * Any other kind treats target as a bottom sheet dialog and cancels it.
 */
package app.reader.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity

class SheetStateCallback(
    val kind: Int,
    val target: Any
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(view: View, slideOffset: Float) {
        when (kind) {
            0 -> {
            }
        }
    }

    override fun onStateChanged(view: View, newState: Int) {
        when (kind) {
            0 -> {
                // The target must match the kind, because a wrong type makes the cast throw.
                val activity = target as ReaderActivity
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Removing both fragments when the sheet hides means nothing from the old
                    // translation stays attached.
                    activity.supportFragmentManager.findFragmentById(R.id.translate_bottom_sheet)
                        ?.also {
                            activity.supportFragmentManager.beginTransaction().apply {
                                remove(it)
                                commit()
                            }
                        }
                    activity.supportFragmentManager.findFragmentById(R.id.translate_mode_tab)
                        ?.also {
                            activity.supportFragmentManager.beginTransaction().apply {
                                remove(it)
                                commit()
                            }
                        }
                }
            }

            else -> {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    val dialog = target as BottomSheetDialog
                    // Cancelling when the sheet hides keeps a swiped-away sheet from leaving its
                    // dialog open.
                    dialog.cancel()
                }
            }
        }
    }

    private fun onSheetSlideEnd(view: View, slideOffset: Float) {
    }

    private fun onSheetSlideStart(view: View, slideOffset: Float) {
    }
}
