package app.task

import android.widget.CompoundButton
import app.textblock.TextBlockDialogFragment
import app.util.AppUtils
import ui.textsize.TextSizePresenter

/**
 * kind picks the target type: 0 a (Boolean) -> Unit callback, any other value a
 * TextSizePresenter. (Kind 1, Material Chip's internal listener, is in CheckedChangeHandler.library.kt.)
 */
class CheckedChangeHandler(private val kind: Int, private val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (Boolean) -> Unit
                callback(isChecked)
            }

            else -> {
                // Persist the bionic reading switch and forward it to the text block screen
                val presenter = target as TextSizePresenter
                // The preference is written even when no callback is attached.
                AppUtils.setBooleanPref("bionic_reading_switch", isChecked)
                val textBlockDialog = presenter.host as TextBlockDialogFragment?
                if (textBlockDialog != null) {
                    textBlockDialog.textBlockViewModel.bionicReadingEnabled.value = isChecked
                }
            }
        }
    }
}
