/*
 * Handles taps on the text selection menus. The type given at construction chooses between the PDF
 * menu (0) and the markdown menu (any other value). Both menus act on the view model's current
 * selection and hide their menu after a handled item, and only the PDF menu offers translation.
 */
package app.reader.ui

import android.view.MenuItem
import android.view.View
import app.util.AppUtils
import app.ui.binding.ReaderBinding
import com.wellero.android.R
import com.google.android.material.navigation.NavigationBarView
import com.wellero.android.reader.ReaderActivity

class SelectionMenuListener(
    private val activity: ReaderActivity,
    private val binding: ReaderBinding,
    private val type: Int
) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (type) {
            0 -> {
                val pdfMenuView = binding.pdfMenuView
                when (item.itemId) {
                    R.id.translate_button -> {
                        activity.translateSelection()
                        pdfMenuView.visibility = View.GONE

                    }
                    R.id.highlight_button -> {
                        // The selection is read at tap time and may be null; it is passed as it
                        // is, with yellow as the color.
                        activity.viewModel.addHighlight(
                            activity.viewModel.selection.value,
                            activity.getColor(R.color.yellow)
                        )
                        pdfMenuView.visibility = View.GONE
                    }
                    R.id.copy_button -> {
                        // Copy passes the selection's text, or null when nothing is selected.
                        AppUtils.copyToClipboard(
                            activity, (activity.viewModel.selection.value)?.text
                        )
                        pdfMenuView.visibility = View.GONE
                    }
                    else -> {
                        // Unhandled items return false and leave the menu showing.
                        return false
                    }
                }
                return true
            }

            else -> {
                val markdownMenuView = binding.markdownMenuView
                when (item.itemId) {
                    R.id.highlight_button -> {
                        activity.viewModel.addHighlight(
                            activity.viewModel.selection.value,
                            activity.getColor(R.color.yellow)
                        )
                        markdownMenuView.visibility = View.GONE
                    }
                    R.id.copy_button -> {
                        AppUtils.copyToClipboard(
                            activity, (activity.viewModel.selection.value)?.text
                        )
                        markdownMenuView.visibility = View.GONE
                    }
                    else -> {
                        // Translate has no case in the markdown menu, so it lands here like any
                        // unknown item and the menu stays visible.
                        return false
                    }
                }
                return true
            }
        }
    }

}
