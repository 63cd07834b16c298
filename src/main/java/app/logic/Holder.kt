package app.logic

import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import app.backnav.FunctionObserver
import app.reader.ReadingModeListener
import app.reader3.ReaderSettingsViewModel
import app.reader3.TranslateViewModel
import app.textblock.TranslationObserver
import app.util.AppUtils
import com.wellero.android.customView.CopyTextView
import com.wellero.android.model.TranslationMode

/**
 * The text pane of a text block translation page (FreeTranslationFragment, TextBlockAiFragment):
 * shows the original or the translated text of its mode, with the text block's bionic reading and
 * font size settings.
 */
class Holder(
    val textView: CopyTextView,
    val textBlockViewModel: ReaderSettingsViewModel,
    val translationViewModel: TranslateViewModel,
    val owner: LifecycleOwner
) {
    fun setup(mode: TranslationMode, errorLayout: LinearLayout) {
        textBlockViewModel.readingMode.observe(owner, FunctionObserver(ReadingModeListener(this, mode, errorLayout), 17))
        textBlockViewModel.bionicReadingEnabled.observe(owner, FunctionObserver(TranslationObserver(this, 0), 17))
        textBlockViewModel.textSize.observe(owner, FunctionObserver(TranslationObserver(this, 1), 17))
    }

    // Translations are markdown; bionic reading bolds the word prefixes of the plain text.
    fun translate(text: String?, bionic: Boolean) {
        textView.text = when {
            text == null -> ""
            bionic -> AppUtils.boldWordPrefixes(text)
            else -> AppUtils.markdownToText(text) ?: ""
        }
    }
}
