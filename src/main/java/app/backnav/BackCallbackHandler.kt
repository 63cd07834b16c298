package app.backnav

import androidx.activity.OnBackPressedCallback
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wellero.android.base.BaseActivity
import com.wellero.android.main.MainActivity
import com.wellero.android.reader.ReaderActivity

/**
 * Handles back events for one target. The mode decides how the target is cast and what back does.
 */
class BackCallbackHandler : OnBackPressedCallback {
    var mode: Int = 0
    var target: Any? = null

    constructor(enabled: Boolean) : super(enabled)

    constructor(activity: BaseActivity, mode: Int) : this(true) {
        this.mode= mode
        this.target = activity
    }

    override fun handleOnBackPressed() {
        when (mode) {
            // The reader: back first hides an open translation sheet, then goes back in the reader
            // (drawer, side panel, then leaving with the biblio).
            4 -> {
                val activity = target as ReaderActivity
                if (activity.translateBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                    activity.translateBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    activity.onReaderBack()
                }
            }
            // The library home: back closes an open drawer; with the drawer closed the activity
            // finishes as usual.
            else -> {
                val activity = target as MainActivity
                if ((activity.binding.first as DrawerLayout).isOpen) {
                    activity.closeDrawerIfOpen()
                } else {
                    activity.finish()
                }
            }
        }
    }
}
