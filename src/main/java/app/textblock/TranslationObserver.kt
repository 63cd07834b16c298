/*
 * Mirrors TextBlockObserver for a Holder. Code 0 re-renders the Holder's last translated text with
 * the new bionic flag, and other codes apply a TextBlockTextSize to the Holder's text view.
 */
package app.textblock

import app.logic.Holder
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.model.TextBlockTextSize

class TranslationObserver(
    val baseLogic: Holder,
    val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val bionicReadingEnabled = value as Boolean
                // Re-rendering happens only while readingMode is OrignalText.
                if (baseLogic.textBlockViewModel.readingMode.value == TextBlockReadingMode.OrignalText) {
                    baseLogic.translate(baseLogic.translationViewModel.lastText, bionicReadingEnabled)
                }
            }
            else -> baseLogic.textView.setTextSize((value as TextBlockTextSize).value)
        }
    }
}
