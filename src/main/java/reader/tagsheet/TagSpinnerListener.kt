/*
 * Stores a spinner choice on CreateTagDialog: kind 0 sets selectedTagId from the tag named by the
 * item, and other kinds set selectedType from a Pair item's first value.
 */
package reader.tagsheet

import android.view.View
import android.widget.AdapterView

class TagSpinnerListener(private val dialog: CreateTagDialog, private val kind: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        // kind 0 picks a tag by its name; other kinds pick a type from a Pair entry
        when (kind) {
            0 -> {
                // Position 0 is skipped and the previous tag id stays; a name that matches no tag
                // sets null.
                if (pos <= 0) return
                val name = parent.getItemAtPosition(pos).toString()
                val target = dialog.tags?.firstOrNull { it.name == name }
                dialog.selectedTagId = target?.id
            }
            else -> {
                val pair = parent.getItemAtPosition(pos)
                if (pair !is Pair<*, *>) return
                dialog.selectedType = pair.first as String
            }
        }
    }
    
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
