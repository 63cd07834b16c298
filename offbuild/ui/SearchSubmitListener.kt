package ui

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.biblio.ProjectListFragment
import com.google.android.material.textfield.TextInputEditText
import dialog.AppDialog
import io.sentry.cache.g_2
import kotlinx.coroutines.launch
import app.data.SessionTracker

class SearchSubmitListener(
    val binding: SessionTracker,
    val dialog: AppDialog,
    val emptyNameMessage: String,
    val mainViewModelHolder: DataHolder,
) : (AppDialog) -> Unit {
    override fun invoke(it: AppDialog) {
        val et = binding.nameInput as TextInputEditText
        // Empty input returns silently and leaves the dialog open.
        if (et.text.isNullOrEmpty()) return
        // One or two characters show the message and keep the dialog open.
        if (et.text!!.length < 3) {
            Toast.makeText(dialog.context, emptyNameMessage, Toast.LENGTH_LONG).show()
            return
        }
        // Without an owner no project is created, but the dialog is still dismissed.
        val holder = mainViewModelHolder.owner as g_2?
        if (holder != null) {
            val name = et.text.toString()
            val viewModel = (holder.b as ProjectListFragment).mainViewModel
            // Creation runs in the view model's scope, so it is not tied to the dialog's lifetime.
            viewModel.viewModelScope.launch { viewModel.createProject(name) }
        }
        dialog.dismiss()
    }
}
