@file:JvmName("MiscUtils")

package app.util2

import android.text.Spanned
import android.widget.TextView

/**
 * Sets the text only when it differs, as the data-binding TextView adapter does, so binding
 * refreshes do not reset the cursor or relayout unchanged text.
 */
fun setTextIfChanged(view: TextView, charSequence: String?) {
  val text = view.text
  if (charSequence === text) {
    return
  }
  // A null new value and empty current text are treated as equal.
  if (charSequence == null && text.length == 0) {
    return
  }
  if ((charSequence as Any?) is Spanned) {
    if (charSequence == text) {
      return
    }
  } else if ((charSequence == null) == (text == null)) {
    if (charSequence == null) {
      return
    }

    // Plain strings are compared character by character, so spans in the current text are ignored.
    val length = charSequence.length
    if (length == text.length) {
      var i = 0
      while (i < length) {
        if (charSequence[i] != text[i]) {
          break
        }
        i++
      }
      // every character matched, nothing to update
      if (i >= length) {
        return
      }
    }
  }
  view.text = charSequence
}
