/*
 * Updates the AI translation view from one observed value. With kind 0 it shows or hides the error
 * panel and sets its text and button label from a TranslationError. With any other kind it renders
 * a markdown string as plain text in the result view.
 */
package reader.translation

import android.view.View
import app.subscription.SubscriptionHolder
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.databinding.FragmentTranslationAiBinding
import com.wellero.android.model.TranslationError
import com.wellero.android.model.TranslationErrorType

// Dispatches on kind: 0 shows the AI error (402 turns the button into the upgrade), otherwise shows
// the streamed draft
class AiFragmentObserver(
    private val binding: FragmentTranslationAiBinding,
    private val fragment: TranslationAiFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                val error = param as TranslationError?
                binding.errorInfoLayout.layout.visibility = if (error != null) View.VISIBLE else View.GONE
                // A null error only hides the panel.
                if (error == null) return Unit
                // For code 402 the message depends on whether the current subscription is VIP, and
                // a missing subscription counts as not VIP.
                if (error.code == 402) {
                    binding.errorInfoLayout.text.text = fragment.getString(
                        if (SubscriptionHolder.subscription?.isVip() == true) R.string.translation_not_enough_token
                        else R.string.translation_not_enough_free_chars
                    )
                    binding.errorInfoLayout.button.text = fragment.getString(R.string.upgrade)
                } else {
                    // Network errors get a fixed hint, and other errors show their own message.
                    // Both kinds get a retry button.
                    binding.errorInfoLayout.text.text = if (error.type == TranslationErrorType.NetworkError) {
                        fragment.getString(R.string.translate_fail_hint)
                    } else error.message
                    binding.errorInfoLayout.button.text = fragment.getString(R.string.translate_retry)
                }
            }
            else -> (param as String?)?.let { binding.translationResult.text = AppUtils.markdownToText(it) ?: "" }
        }
        // Unit is returned for every kind because the function type promises Any.
        return Unit
    }
}
