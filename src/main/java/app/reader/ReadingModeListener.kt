/*
 * Switches a text block between its original and translated text when a reading mode arrives,
 * re-rendering through items.translate with the current bionic-reading flag (false when unset) and
 * setting whether the text view can be selected.
 */
package app.reader

import android.view.View
import app.functions.OneArgCallback
import app.logic.Holder
import com.wellero.android.customView.CopyTextView
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.model.TranslationMode

/** Updates the text block when the reading mode changes. */
class ReadingModeListener(
    private val items: Holder,
    private val copyable: TranslationMode,
    private val text: View
) : OneArgCallback {
    override fun invoke(arg1: Any?) {
        // A null or any other mode leaves everything unchanged.
        when (arg1 as TextBlockReadingMode?) {
                TextBlockReadingMode.OrignalText -> {
                    val result = items.translationViewModel.lastText
                    // Original mode acts only once some text has been kept, making the text
                    // selectable and hiding the error view.
                    if (result != null) {
                        items.translate(result, items.textBlockViewModel.bionicReadingEnabled.value ?: false)
                        (items.textView as CopyTextView).selectable = true
                        text.visibility = View.GONE
                    }
                }
                TextBlockReadingMode.TranslatedText -> {
                    val bionic = items.textBlockViewModel.bionicReadingEnabled.value ?: false
                    // The translation mode chosen at construction decides whether the free or AI
                    // result is shown.
                    val content = if (copyable == TranslationMode.Free) {
                        items.translationViewModel.freeResult.value
                    } else {
                        items.translationViewModel.aiResult.value
                    }
                    items.translate(content, bionic)
                    (items.textView as CopyTextView).selectable = false

                    // The error view is shown only when the chosen mode has an error; otherwise
                    // its visibility is left as it was.
                    if (copyable == TranslationMode.AI && items.translationViewModel.aiError.value != null) {
                        text.visibility = View.VISIBLE
                    } else if (copyable == TranslationMode.Free && items.translationViewModel.freeError.value != null) {
                        text.visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }

}
