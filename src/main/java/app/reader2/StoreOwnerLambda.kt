/*
 * Supplies the ViewModelStore and CreationExtras that ViewModelLazy asks for, resolving the owner
 * only when invoked. In this document, kinds 0 and 1 serve EditHighlightFragment and kinds 2 and 3
 * serve HighlightsTabFragment, and in both the owner is the fragment itself.
 */
package app.reader2

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Even kinds produce the owner's view model store, odd kinds its default creation extras.
class StoreOwnerLambda(private val viewModelOwner: Lazy<ViewModelStoreOwner>, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> return viewModelOwner.value.viewModelStore
            // An AndroidX Fragment implements HasDefaultViewModelProviderFactory, so
            // CreationExtras.Empty is returned only for owners that lack a default factory.
            1 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            2 -> return viewModelOwner.value.viewModelStore
            3 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            4 -> return viewModelOwner.value.viewModelStore
            5 -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            6 -> return viewModelOwner.value.viewModelStore
            else -> return (viewModelOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
