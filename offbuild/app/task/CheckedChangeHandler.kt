package app.task

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import app.listener.OwnerCallback
import app.textblock.TextBlockDialogFragment
import app.util.AppUtils
import app.widget.ChipSelectionHandler
import ui.textsize.TextSizePresenter

/**
 * kind picks the target type: 0 a (Boolean) -> Unit callback, 1 a Chip, any other value a
 * TextSizePresenter.
 */
class CheckedChangeHandler(private val kind: Int, private val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Boolean) -> Unit
                callback(isChecked)
            }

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

            else -> {
                // Persist the bionic reading switch and forward it to the text block screen
                val presenter = target as TextSizePresenter
                // The preference is written even when no callback is attached.
                AppUtils.setBooleanPref("bionic_reading_switch", isChecked)
                val callback = presenter.callback as OwnerCallback?
                if (callback != null) {
                    (callback.owner as TextBlockDialogFragment).textBlockViewModel.bionicReadingEnabled.k(isChecked)
                }
            }
        }
    }
}
