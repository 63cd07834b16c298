package app.task

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Selection menu of CopyTextView's text: the text view's own items (copy, select all) are kept.
 */
class CopyTextActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = true

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) = Unit
}
