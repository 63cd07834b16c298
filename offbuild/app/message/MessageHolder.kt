package app.message

import android.widget.TextView

import t2.AppDialog

/**
 * Keeps the message TextView with enabled and selected flags, both initially false.
 */
class MessageHolder(
    appDialog: AppDialog?,
    val messageTextView: TextView,
) {
    var enabled = false

    var selected = false
}
