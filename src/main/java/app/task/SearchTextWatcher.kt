/*
 * All work happens in onTextChanged, and the before and after hooks do nothing. Each branch casts
 * target to the type that kind names, so a mismatched pair fails with a cast error on the first
 * edit.
 */
package app.task

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.result.TagIdle
import com.wellero.android.customView.DebouncedAutoCompleteTextView
import com.wellero.android.profile.LanguageSelectionActivity
import reader.tagsheet.AddTagSheet

/**
 * kind picks the target type: 0 a DebouncedAutoCompleteTextView, 1 the LanguageSelectionActivity
 * (its search field), any other value an AddTagSheet.
 */
class SearchTextWatcher(private val kind: Int, private val target: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0 -> {
                // Debounce suggestion lookups while the user types
                val view = target as DebouncedAutoCompleteTextView
                val handler = view.debounceHandler
                // Any queued lookup is cancelled first, so only the last edit within debounceDelay
                // runs a DispatchTask.
                view.filterTask?.let { handler.removeCallbacks(it) }
                // pending is raised while a chosen suggestion is written back, so that change
                // neither clears the adapter nor starts a lookup.
                if (!view.pending) {
                    if (s.isNullOrEmpty()) {
                        // An emptied field drops the suggestion adapter at once instead of waiting
                        // for the delay.
                        view.setAdapter(null)
                    } else {
                        view.filterTask = DispatchTask(view, 0, s)
                        handler.postDelayed(view.filterTask!!, view.debounceDelay)
                    }
                }
            }

            1 -> {
                // Filter the language list by the typed query
                val query = s!!.toString()
                val adapter = (target as LanguageSelectionActivity).adapter
                adapter.filteredLanguages = if (query.isEmpty()) {
                    adapter.languages
                } else {
                    adapter.languages.filter { it.name.contains(query, ignoreCase = true) }
                }
                adapter.notifyDataSetChanged()
            }

            else -> {
                val sheet = target as AddTagSheet
                if (s.isNullOrEmpty()) {
                    // Empty text resets the search result to TagIdle, and the empty query is still
                    // published on the next line.
                    sheet.readerViewModel.tagSearchResult.value = TagIdle
                }
                sheet.readerViewModel.tagQuery.value = s.toString()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
