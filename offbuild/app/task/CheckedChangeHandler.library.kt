package app.task

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import app.listener.OwnerCallback
import app.widget.ChipSelectionHandler

// Kind 1 of CheckedChangeHandler: Material Chip's internal checked-change listener (Chip's group
// and own listener), merged in by the build and moved here unchanged. Not app logic; it stays out
// of the build. The app's kinds (0, and 2 the bionic reading switch) are in CheckedChangeHandler.kt.
class CheckedChangeHandlerLibrary(private val kind: Int, private val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            1 -> {
                val selectedChip = target as Chip
                selectedChip.j?.let {
                    val group = (it as OwnerCallback).owner as ChipSelectionHandler
                    // check or uncheck returns whether the group changed; the group is notified
                    // only then.
                    if (if (isChecked) {
                            group.check(selectedChip)
                        } else {
                            group.uncheck(selectedChip, group.selectionRequired)
                        }
                    ) {
                        group.notifyCheckedStateChanged()
                    }
                }
                // The chip's own listener runs after the group update, and also when the chip has
                // no group.
                val listener = selectedChip.i
                listener?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }
}
