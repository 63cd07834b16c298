// Out of the build: AppCompat SearchView's own text watcher (SearchView.mTextWatcher, its private
// fields under their shrunk names), which held the language filter of SearchTextWatcher kind 1
// inlined as the query listener. Moved here unchanged; the filter stays in SearchTextWatcher.
package app.task

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.SearchView
import app.search.LanguageSearchListener
import com.wellero.android.profile.LanguageSelectionActivity

private fun searchViewTextChanged(target: Any, s: CharSequence?) {
    when (1) {
            1 -> {
                val searchView = target as SearchView
                searchView.p0 = searchView.p.text
                val isEmpty = TextUtils.isEmpty(searchView.p0)
                searchView.u(!isEmpty)
                if (searchView.n0 && !searchView.g0 && isEmpty) {
                    searchView.x.visibility = View.GONE
                    searchView.z.visibility = View.VISIBLE
                } else {
                    searchView.z.visibility = View.GONE
                }
                searchView.q()
                searchView.t()
                val l = searchView.c0
                // The list is filtered only when a listener is set and the text differs from the
                // previous value kept in o0.
                if (l != null && !TextUtils.equals(s, searchView.o0)) {
                    // Filter the language list by the typed query
                    val query = s!!.toString()
                    val adapter = ((l as LanguageSearchListener).owner as LanguageSelectionActivity).adapter
                    // An empty query restores the full list; otherwise the match is a
                    // case-insensitive substring, so "en" keeps "English".
                    adapter.filteredLanguages = if (query.isEmpty()) {
                        adapter.languages
                    } else {
                        adapter.languages.filter { it.name.contains(query, ignoreCase = true) }
                    }
                    adapter.d()
                }
                // o0 is updated on every call, so the next change is compared with this text.
                searchView.o0 = s!!.toString()
            }

    }
}
