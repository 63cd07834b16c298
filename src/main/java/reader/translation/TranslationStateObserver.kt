/*
 * Reacts to values observed on a TranslationFragment's view models. A new selection string starts
 * a fresh translation, and the loading flag switches the translation tab and the root view on or
 * off.
 */
package reader.translation


// Dispatches on kind: 0 translates newly selected text, otherwise toggles the views while loading
class TranslationStateObserver(
    private val readerFragment: TranslationFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                val text = param as String?
                if (!text.isNullOrEmpty() && text != readerFragment.selectedText) {
                    readerFragment.selectedText = text
                    // reset runs before translateIfNeeded, so the request starts from a reset view
                    // model.
                    readerFragment.translationViewModel.reset()
                    readerFragment.translationViewModel.translateIfNeeded(text)
                }
                return Unit
            }

            else -> {
                val loading = param as Boolean
                readerFragment.binding.let {
                    // Both views are disabled while loading is true and re-enabled when it becomes
                    // false.
                    it.tabTranslation.tabTranslation.isEnabled = !loading
                    it.root.isEnabled = !loading
                }
                return Unit
            }
        }
    }
}
