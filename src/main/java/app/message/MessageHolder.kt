/*
 * Holds a dialog's message TextView plus mutable enabled and selected flags.
 */
package app.message

import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

class MessageHolder(
    appDialog: MaterialDialog?,
    val messageTextView: TextView,
) {
    var enabled = false

    var selected = false
}
