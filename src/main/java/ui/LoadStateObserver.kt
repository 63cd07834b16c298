/*
 * Updates a list screen's progress indicator, list and message views in response to paging load
 * states. kind selects the screen: 0 drives the search dialog through SearchDialogController, and
 * any other value drives BiblioListFragment. owner must match that type, or the cast throws
 * ClassCastException. In both branches the refresh state is applied first. When the append state
 * reports the end of pagination, that check can then override list and message visibility,
 * depending on the adapter's item count.
 */
package ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.biblio.BiblioListFragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.wellero.android.R
import search.SearchDialogController

/**
 * Implements the function type, so an instance can be passed wherever a (CombinedLoadStates) ->
 * Unit listener is expected.
 */
class LoadStateObserver(val kind: Int, val owner: Any) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        when (kind) {
            0 -> {
                val dialogController = owner as SearchDialogController
                val binding = dialogController.binding
                val context = dialogController.context
                val rv = binding.searchRecyclerview as RecyclerView
                val progressBar = binding.searchProgress as ProgressBar
                val noResultView = binding.searchNoResult as TextView
                val nstate = loadStates.refresh
                when (nstate) {
                    is LoadState.NotLoading -> {
                        progressBar.visibility = View.GONE
                        rv.visibility = View.VISIBLE
                        noResultView.visibility = View.GONE
                    }

                    is LoadState.Loading -> {
                        progressBar.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                        noResultView.visibility = View.GONE
                    }

                    is LoadState.Error -> {
                        // On error the list's visibility is left as it was, and only the message
                        // is shown.
                        progressBar.visibility = View.GONE
                        nstate.error.message
                        // The message is always the fixed search_failed string, whatever the
                        // error.
                        noResultView.text = context.getString(R.string.search_failed)
                        noResultView.visibility = View.VISIBLE
                    }
                }
                // if reached end and list is empty
                if (loadStates.append.endOfPaginationReached) {
                    // Reaching the end also hides the progress bar, whatever the refresh state
                    // set.
                    progressBar.visibility = View.GONE
                    // Example: refresh is NotLoading, the end is reached and there are zero items.
                    // The first pass shows the list, then this branch hides it and shows
                    // search_no_result instead.
                    if (dialogController.searchListAdapter.itemCount == 0) {
                        noResultView.visibility = View.VISIBLE
                        noResultView.text = context.getString(R.string.search_no_result)
                        rv.visibility = View.GONE
                    } else {
                        // When items exist only the message is hidden, and the list keeps the
                        // visibility the refresh pass gave it.
                        noResultView.visibility = View.GONE
                    }
                }
            }

            else -> {
                val fragment = owner as BiblioListFragment
                val binding = fragment.binding
                val noBiblioView = binding.importBiblioHint as TextView
                val refresh = binding.refreshView as SwipeRefreshLayout
                val rv = binding.biblioRecyclerview as RecyclerView
                val progressBar = binding.progressIndicator as CircularProgressIndicator
                val error = binding.messageView as TextView
                val nstate = loadStates.refresh
                when (nstate) {
                    is LoadState.NotLoading -> {
                        // Only NotLoading and Error stop the swipe-refresh spinner; Loading leaves
                        // it unchanged.
                        refresh.isRefreshing = false
                        progressBar.visibility = View.GONE
                        rv.visibility = View.VISIBLE
                        error.visibility = View.GONE
                    }

                    is LoadState.Loading -> {
                        progressBar.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                        error.visibility = View.GONE
                    }

                    is LoadState.Error -> {
                        nstate.error.message
                        refresh.isRefreshing = false
                        progressBar.visibility = View.GONE
                        error.text = fragment.getString(R.string.get_biblios_failed)
                        error.visibility = View.VISIBLE
                    }
                }

                // Unlike the search branch, this end check does not touch the progress indicator.
                if (loadStates.append.endOfPaginationReached) {
                    if (fragment.bibliosAdapter.itemCount == 0) {
                        noBiblioView.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                        // An empty list also ends any active action mode; a null actionMode is
                        // skipped.
                        fragment.actionMode?.finish()
                    } else {
                        // Only this end check sets the import hint; the refresh pass never touches
                        // it.
                        noBiblioView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
