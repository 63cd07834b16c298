package app.dialog.sheet

import android.view.View
import androidx.activity.ComponentActivity

/**
 * The toolbar's navigation button. Kind 0 goes back, as the system back does, so that back
 * callbacks registered by the screen run.
 */
class ToolbarNavigationListener(private val activity: ComponentActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
