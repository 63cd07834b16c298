/*
 * Writes a picked suggestion into the field while pending is raised, so the text watcher skips a
 * lookup for that change. The false argument also turns off filtering.
 */
package app.task

import android.view.View
import android.widget.AdapterView
import com.wellero.android.customView.DebouncedAutoCompleteTextView

class SuggestionClickListener(private val textView: DebouncedAutoCompleteTextView) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val selectedValue = parent.getItemAtPosition(position) as String
        textView.pending = true
        textView.setText(selectedValue, false)
        textView.pending = false
    }
}
