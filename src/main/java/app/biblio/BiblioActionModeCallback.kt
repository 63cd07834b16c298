/*
 * Drives the contextual action bar for deleting several library entries picked in
 * BiblioListFragment. The selection itself lives in the fragment's adapter (selectedBiblios,
 * deleteMode), and the fragment calls invalidate after each toggle so onPrepareActionMode re-reads
 * the count. Tapping delete opens at most one confirm dialog at a time, and confirming it asks the
 * view model to delete the picked ids. restoreObserver then closes the action bar once
 * restoreSuccess turns true. onDestroyActionMode undoes everything: it clears the selection and
 * delete mode, nulls the fragment's actionMode, detaches the observer and resets the flag.
 */
package app.biblio

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import app.util.AppUtils
import com.wellero.android.R

class BiblioActionModeCallback(private val fragment: BiblioListFragment) : ActionMode.Callback {
    /**
     * Set only by the dialog's confirm callback and reset on destroy, so a true restoreSuccess
     * that arrives without a confirmed delete leaves the action bar open.
     */
    private var awaitingDelete = false

    private val restoreObserver = Observer<Boolean?> {
        if (it == true && awaitingDelete) {
            // finish leads to onDestroyActionMode, which does all the cleanup.
            fragment.actionMode?.finish()
        }
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Inflate the menu resource
        mode?.menuInflater?.inflate(R.menu.biblio_list_menu, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Handle the delete selection menu item
        val deleteMenuItem = menu?.findItem(R.id.action_delete)
        // For example, with three entries picked the delete item shows and the title is
        // delete_title formatted with 3; with none it hides and the title falls back to
        // delete_hint.
        val selectedCount = fragment.bibliosAdapter.selectedBiblios.size

        deleteMenuItem?.isVisible = selectedCount != 0

        // Set the title based on the selected count
        mode?.title = if (selectedCount == 0) {
            fragment.getString(R.string.delete_hint)
        } else {
            fragment.getString(R.string.delete_title, selectedCount)
        }

        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_delete) {
            // Call the delete confirmation dialog
            val ids = arrayListOf<Int>()

            // The ids are copied into a new list at tap time and captured by the confirm callback,
            // so later taps on rows do not change what gets deleted.
            for (biblio in fragment.bibliosAdapter.selectedBiblios) {
                ids.add(biblio.id)
            }

            // While a dialog is open, a second tap reuses it; dismissCallback clears the reference
            // so the next tap can build a new one. If the fragment has no context, no dialog is
            // shown and the field stays null.
            if (fragment.deleteDialog == null) {
                fragment.deleteDialog = fragment.context?.let {
                    AppUtils.showConfirmDialog(it,
                        titleID = fragment.getString(R.string.delete_biblios_title),
                        message = fragment.getString(R.string.is_delete_biblios_message),
                        positiveText = null,
                        okCallback = {
                            awaitingDelete = true
                            fragment.mainViewModel.delBiblios(ids)
                        },
                        dismissCallback = {
                            fragment.deleteDialog = null
                        },
                        defaultMask = 4
                    )
                }
            }

            // Ends action mode once restoreSuccess turns true after a confirmed delete. The observer
            // is tied to the view lifecycle.
            fragment.mainViewModel.restoreSuccess.observe(fragment.viewLifecycleOwner, restoreObserver)

            return true
        }
        // Returning false leaves any other menu item unhandled by this callback.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Clear selection when ActionMode is closed
        fragment.bibliosAdapter.selectedBiblios.clear()
        fragment.bibliosAdapter.deleteMode = false
        // A full refresh is used because any number of rows may still be drawn as selected.
        fragment.bibliosAdapter.notifyDataSetChanged()
        fragment.actionMode = null // Reset action mode
        fragment.mainViewModel.restoreSuccess.removeObserver(restoreObserver)
        awaitingDelete = false
    }
}
