package reader.translation

import android.view.View
import com.wellero.android.databinding.FragmentTranslationFreeBinding
import com.wellero.android.model.TranslationMode

// Dispatches on kind: 0 toggles the progress bar while loading, otherwise offers copy once the free
// translation has succeeded
class FreeViewObserver(
    private val binding: FragmentTranslationFreeBinding,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> binding.progressbar.visibility = if (param as Boolean) View.VISIBLE else View.GONE
            else -> if (param as TranslationMode? == TranslationMode.Free) binding.translationResult.enableCopy()
        }
        return Unit
    }
}
