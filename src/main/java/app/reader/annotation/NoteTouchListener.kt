/*
 * Watches touches on a highlight card. A press outside the notes field while it is being edited
 * ends editing and saves the notes if they changed. Both positions are taken in window
 * coordinates, so the test holds however the views are nested.
 */
package app.reader.annotation

import android.view.MotionEvent
import android.view.View
import com.wellero.android.model.Highlight
import app.ui.binding.HighlightBindingBase

class NoteTouchListener(
    private val binding: HighlightBindingBase,
    private val highlight: Highlight,
    private val adapter: HighlightAdapter,
    private val position: Int,
) : View.OnTouchListener {

    override fun onTouch(v: View, motionEvent: MotionEvent): Boolean {
        // Returning true consumes every event on the card, not only presses.
        if (motionEvent.action != MotionEvent.ACTION_DOWN) return true
        val noteView = binding.notesEdit
        // A press matters only while the notes field is in edit mode.
        if (!noteView.editEnabled) return true

        val location = intArrayOf(0, 0)
        noteView.getLocationInWindow(location)
        val left = location[0]
        val up = location[1]
        val down = up + noteView.height
        val right = left + noteView.width
        val origin = intArrayOf(0, 0)
        v.getLocationInWindow(origin)
        // The window origin of the touched view is added to the event's view-relative coordinates;
        // a card at (0,300) touched at (40,20) gives (40,320).
        val x = origin[0] + motionEvent.x
        val y = origin[1] + motionEvent.y

        // The bounds are exclusive, so a press exactly on the field's edge counts as outside.
        if (x > left && x < right && y > up && y < down) {
            // keep editing
        } else {
            if (noteView.isEnabled) {
                val notes = noteView.text
                // Editing ends even when the text is unchanged. Only a change updates the
                // highlight and the adapter entry, then saves the notes through host, if set, with
                // color null.
                noteView.editEnabled = false
                if (highlight.notes != notes) {
                    highlight.notes = notes
                    adapter.highlights[position].notes = notes
                    val highlightFragment = adapter.host ?: return true
                    highlightFragment.fragment.readerViewModel.updateHighlight(
                        highlight.id,
                        highlight.notes,
                        null
                    )
                }
            }
        }
        return true
    }
}
