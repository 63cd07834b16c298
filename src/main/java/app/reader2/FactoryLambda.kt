/*
 * Supplies the ViewModelProvider.Factory for each fragment's ViewModelLazy. Kind selects the cast
 * for the fallback: 0 is EditHighlightFragment, 1 is HighlightsTabFragment, 2 is MetaTabFragment,
 * and any other value is PaperDetailFragment. A kind that does not match the fragment passed in
 * throws ClassCastException.
 */
package app.reader2

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.fragment.app.Fragment

// Uses the owner's default factory, falling back to the fragment's own.
class FactoryLambda(private val fragment: Fragment, private val viewModelOwner: Lazy<ViewModelStoreOwner>, private val kind: Int) : () -> Any {
    /**
     * Returns Any, so the call site casts this object to () -> ViewModelProvider.Factory without a
     * check.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (fragment as EditHighlightFragment).defaultViewModelProviderFactory
            1 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (fragment as HighlightsTabFragment).defaultViewModelProviderFactory
            2 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (fragment as MetaTabFragment).defaultViewModelProviderFactory
            else -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (fragment as PaperDetailFragment).defaultViewModelProviderFactory
        }
    }
}
