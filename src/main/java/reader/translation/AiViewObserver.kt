package reader.translation

import android.view.View
import com.wellero.android.databinding.FragmentTranslationAiBinding
import com.wellero.android.model.TranslationMode

// Dispatches on kind: 0 toggles the progress bar while loading, otherwise offers copy once the AI
// translation has succeeded
class AiViewObserver(
    private val binding: FragmentTranslationAiBinding,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> binding.progressbar.visibility = if (param as Boolean) View.VISIBLE else View.GONE
            else -> if (param as TranslationMode? == TranslationMode.AI) binding.translationResult.enableCopy()
        }
        return Unit
    }
}
