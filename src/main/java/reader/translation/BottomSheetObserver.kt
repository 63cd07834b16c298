/*
 * Turns values observed on the shared translation view model into updates on a
 * TranslationBottomSheetFragment's binding. The kind fixed at construction decides which type the
 * untyped parameter is cast to, so each instance must be attached to a stream of the matching
 * type. Every branch returns Unit.
 */
package reader.translation

import android.view.View
import app.util.AppUtils
import com.wellero.android.model.TranslationMode

// Dispatches on kind: 0 and 1 show a result, 2 reacts to the finished mode, otherwise toggles the progress bar
class BottomSheetObserver(
    private val fragment: TranslationBottomSheetFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                // A null result (after reset) clears the text.
                val result = param as String?
                fragment.binding.translationResult.text = AppUtils.markdownToText(result) ?: ""
                return Unit
            }

            // The free result is rendered the same way as the AI result, so whichever of the two
            // streams changed last is the text shown.
            1 -> {
                val result = param as String?
                fragment.binding.translationResult.text = AppUtils.markdownToText(result) ?: ""
                return Unit
            }

            2 -> {
                val mode = param as TranslationMode?
                if (mode == fragment.translationViewModel.mode.value) {
                    fragment.binding.translationResult.enableCopy()
                } else {
                    fragment.binding.translationResult.let {
                        if (it.copyEnabled) {
                            it.copyEnabled = false
                            it.renderText()
                        }
                    }
                }
                return Unit
            }

            else -> {
                val isLoading = param as Boolean
                // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
                fragment.binding.progressbar.visibility =
                    if (isLoading) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                return Unit
            }
        }
    }
}
