package app.reader

import android.view.View
import app.functions.OneArgCallback
import b0.Holder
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
        when (arg1 as TextBlockReadingMode?) {
                TextBlockReadingMode.Original -> {
                    // Nothing changes when there is no earlier text to restore.
                    val result = items.translate.lastText
                    if (result != null) {
                        items.showText(result, items.settings.bionicReadingEnabled.value ?: false)
                        (items.copyView as CopyTextView).setSelectable(true)
                        text.visibility = View.GONE
                    }
                }
                TextBlockReadingMode.Translation -> {
                    val bionic = items.settings.bionicReadingEnabled.value ?: false
                    // The translation mode decides which result is shown, free or AI.
                    val content = if (copyable == TranslationMode.Free) {
                        items.translate.freeResult.value
                    } else {
                        items.translate.aiResult.value
                    }
                    items.showText(content, bionic)
                    (items.copyView as CopyTextView).setSelectable(false)

                    // The error label is only shown here for the current mode's error and is never
                    // hidden, so any earlier visibility stays.
                    if (copyable == TranslationMode.AI && items.translate.aiError.value != null) {
                        text.visibility = View.VISIBLE
                    } else if (copyable == TranslationMode.Free && items.translate.freeError.value != null) {
                        text.visibility = View.VISIBLE
                    }
                }
                else -> {}
            }
        }

}
