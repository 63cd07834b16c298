package app.textblock

import app.logic.Holder
import app.reader3.ReaderSettingsViewModel
import app.reader3.TranslateViewModel
import com.wellero.android.customView.CopyTextView
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.model.TextBlockTextSize

/**
 * type 0 handles the bionic reading flag and any other type applies a TextBlockTextSize to the
 * Holder's text view.
 */
class TranslationObserver(
    val baseLogic: Holder,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val bionicReadingEnabled = value as Boolean
                // lastText is re-rendered with the new flag only when the mode is OrignalText.
                if ((baseLogic.textBlockViewModel as ReaderSettingsViewModel).readingMode.value == TextBlockReadingMode.OrignalText) {
                    baseLogic.translate((baseLogic.translationViewModel as TranslateViewModel).lastText, bionicReadingEnabled)
                }
            }
            else -> (baseLogic.textView as CopyTextView).setTextSize((value as TextBlockTextSize).value)
        }
    }
}
