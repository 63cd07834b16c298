package app.backnav

import android.content.DialogInterface

/**
 * A dialog button that only closes its dialog; kind just tells the call sites apart.
 */
class DialogCloser(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
