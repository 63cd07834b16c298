package app.widget

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/**
 * A spinner with a message that the user cannot dismiss; the screen that shows it closes it.
 */
class LoadingDialog(context: Context) : AlertDialog(context) {
    fun showLoading(message: String) {
        setView(ProgressBar(context))
        setMessage(message)
        setCancelable(false)
        show()
    }
}
