/*
 * An autocomplete field whose text changes are reported through a callback, with suggestions shown
 * from a list of strings. setOnTextChangedCallback stores the callback and attaches a
 * SearchTextWatcher. That watcher, SuggestionClickListener and DispatchTask share pending,
 * filterTask, debounceHandler and debounceDelay with this view.
 */
package com.wellero.android.customView

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ArrayAdapter
import app.functions.OneArgCallback
import app.task.DispatchTask
import app.task.SearchTextWatcher
import app.task.SuggestionClickListener
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class DebouncedAutoCompleteTextView(
    context: Context, attrs: AttributeSet?
) : AppCompatAutoCompleteTextView(context, attrs) {
    companion object {
        const val DEFAULT_INT = 0
    }

    // Read by SearchTextWatcher kind 0, SuggestionClickListener and DispatchTask kind 0
    var pending = false
    var filterTask: DispatchTask? = null
    internal var onTextChangedCallback: OneArgCallback? = null
    /**
     * The handler uses the main looper, so anything posted to it runs on the UI thread.
     */
    val debounceHandler = Handler(Looper.getMainLooper())
    /**
     * The delay is in milliseconds, 500 by default.
     */
    internal var debounceDelay = 500L

    init {
        onItemClickListener = SuggestionClickListener(this)
    }

    fun setDebounceDelay(delay: Long) {
        debounceDelay = delay
    }

    fun setOnTextChangedCallback(callback: OneArgCallback) {
        onTextChangedCallback = callback
        // Each call adds another watcher, so calling it twice registers two.
        addTextChangedListener(SearchTextWatcher(0, this))
    }

    fun setSuggestions(data: List<String>) {
        // Each call builds a new adapter and opens the dropdown right away.
        val adapter = ArrayAdapter(
            context, android.R.layout.simple_dropdown_item_1line, data
        )
        setAdapter(adapter)
        showDropDown()
    }
}
