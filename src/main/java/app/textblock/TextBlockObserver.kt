/*
 * Reacts to reading setting changes for OriginalTextFragment. Code 0 treats the value as the
 * bionic reading flag and re-renders the cached selection. Any other code treats it as a
 * TextBlockTextSize and applies that size.
 */
package app.textblock

import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.model.TextBlockTextSize
import app.util.AppUtils

class TextBlockObserver(
    val fragment: OriginalTextFragment,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val bionicReadingEnabled = value as Boolean
                // Text changes only in original mode, and rebuilding from selectedText lets
                // turning the flag off restore the plain text.
                if (fragment.textBlockViewModel.readingMode.value == TextBlockReadingMode.OrignalText) {
                    fragment.binding.translationResult.text =
                        if (bionicReadingEnabled) AppUtils.boldWordPrefixes(fragment.selectedText) else fragment.selectedText
                }
            }
            else -> fragment.binding.translationResult.setTextSize((value as TextBlockTextSize).value)
        }
    }
}
