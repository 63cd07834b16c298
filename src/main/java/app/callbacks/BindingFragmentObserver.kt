/*
 * Shows the free translation page's error row from the current error, and hides it when the error
 * is null. A network error shows a fixed hint, while any other type shows the error's own message.
 * Either way the button reads as retry.
 */
package app.callbacks

import android.view.View
import com.wellero.android.R
import com.wellero.android.databinding.FragmentTranslationFreeBinding
import com.wellero.android.model.TranslationError
import com.wellero.android.model.TranslationErrorType
import reader.translation.TranslationFreeFragment

// kind 4: the free translation's error (freeError) shown in the free page's error row
class BindingFragmentObserver(
    private val binding: FragmentTranslationFreeBinding,
    private val kind: Int,
    private val fragment: TranslationFreeFragment,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        // A value that is neither null nor a TranslationError throws ClassCastException here.
        val error = param as TranslationError?
        binding.errorInfoLayout.layout.visibility = if (error != null) View.VISIBLE else View.GONE
        if (error != null) {
            binding.errorInfoLayout.text.text = if (error.type == TranslationErrorType.NetworkError) {
                fragment.getString(R.string.translate_fail_hint)
            } else error.message
            binding.errorInfoLayout.button.text = fragment.getString(R.string.translate_retry)
        }
        // Unit only satisfies the (Any?) -> Any signature.
        return Unit
    }
}
