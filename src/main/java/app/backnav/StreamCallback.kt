package app.backnav

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.wellero.android.R

/**
 * Runs when the delete-account dialog shows: its confirm button is drawn in red, as a warning.
 */
class StreamCallback(val dialog: AlertDialog, val activity: Activity, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(shown: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.red))
    }
}
