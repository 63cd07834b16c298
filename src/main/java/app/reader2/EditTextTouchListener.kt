/*
 * Ends editing of a notes box when a touch lands outside it, and saves the text if it changed.
 * With type 0, the arguments are read as a highlight item binding, a Highlight and an
 * EditHighlightFragment. Any other type reads them as a bibliography detail binding, a
 * MetaTabFragment and a Biblio, so target and owner swap roles between the two. Both branches
 * compare the touch point with the box's bounds in window coordinates and act only on ACTION_DOWN
 * while editing is on.
 */
package app.reader2

import android.view.MotionEvent
import android.view.View
import androidx.databinding.ViewDataBinding
import app.ui.binding.BiblioDetailBindingBase
import app.ui.binding.HighlightItemBindingBase
import com.wellero.android.model.Biblio
import com.wellero.android.model.Highlight

class EditTextTouchListener(
    val binding: ViewDataBinding,
    val target: Any,
    val owner: Any,
    val type: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val binding = binding as HighlightItemBindingBase
                val highlight = target as Highlight
                val fragment = owner as EditHighlightFragment

                // Only a finger-down counts, and only while the box is editable, so moves and
                // lifts during editing are ignored.
                if (event.action == MotionEvent.ACTION_DOWN &&
                    binding.notesEditText.editEnabled
                ) {
                    val editText = binding.notesEditText.edit
                    // The box's window position plus its size gives its bounds. For example, at
                    // (40, 300) with size 600×120, the bounds are x 40–640 and y 300–420.
                    val viewLoc = IntArray(2)
                    editText.getLocationInWindow(viewLoc)
                    val left = viewLoc[0]
                    val top = viewLoc[1]
                    val bottom = top + editText.height
                    val right = left + editText.width

                    val touchLoc = IntArray(2)
                    v.getLocationInWindow(touchLoc)
                    // event.x and event.y are relative to v, the view this listener is attached
                    // to. Adding v's window position puts the touch in the same window coordinates
                    // as the box.
                    val x = event.x + touchLoc[0]
                    val y = event.y + touchLoc[1]

                    // The bounds are exclusive, so a touch exactly on an edge counts as outside. A
                    // touch inside keeps editing on and changes nothing.
                    if (x > left && x < right && y > top && y < bottom) {
                    } else {
                        val txt = binding.notesEditText.text
                        binding.notesEditText.editEnabled = false
                        // The model and view model are updated only when the text changed. The
                        // call passes null in the slot where HighlightColorListener passes the
                        // colour.
                        if (highlight.notes != txt) {
                            highlight.notes = txt
                            fragment.readerViewModel.updateHighlight(
                                highlight.id, txt, null
                            )
                        }
                    }
                }
            }

            else -> {
                val binding = binding as BiblioDetailBindingBase
                val metaFragment = target as MetaTabFragment
                val detailBiblio = owner as Biblio
                if (event.action == MotionEvent.ACTION_DOWN &&
                    binding.notesEditText.editEnabled
                ) {
                    // Here the bounds come from notesEditText itself, rather than from its inner
                    // edit view as in the highlight branch.
                    val viewLoc = IntArray(2)
                    binding.notesEditText.getLocationInWindow(viewLoc)
                    val left = viewLoc[0]
                    val top = viewLoc[1]
                    val bottom = top + binding.notesEditText.height
                    val right = left + binding.notesEditText.width

                    val touchLoc = IntArray(2)
                    v.getLocationInWindow(touchLoc)
                    val x = event.x + touchLoc[0]
                    val y = event.y + touchLoc[1]

                    if (x > left && x < right && y > top && y < bottom) {
                    } else {
                        val txt = binding.notesEditText.text
                        binding.notesEditText.editEnabled = false
                        val readerViewModel = metaFragment.readerViewModel
                        if (detailBiblio.note != txt) {
                            detailBiblio.note = txt
                            // Sends only the note field as a one-entry map. A null text is sent as
                            // an empty string, while the local Biblio keeps the null.
                            readerViewModel.updateBiblio(
                                linkedMapOf<String, Any>().apply {
                                    put("note", txt.orEmpty())
                                }
                            )
                        }
                        // Consumes the touch once editing ends, whether or not the note changed. A
                        // touch inside the box falls through to false.
                        return true
                    }
                }
            }
        }

        return false
    }
}
