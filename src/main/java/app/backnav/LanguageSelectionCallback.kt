/*
 * Applies a language load result to LanguageSelectionActivity. A Success replaces the list and
 * redraws it, and an Error shows its message as a long toast. Any other value is ignored.
 */
package app.backnav

import android.widget.Toast
import app.functions.OneArgCallback
import app.result.Error
import app.result.Success
import com.wellero.android.model.Language
import com.wellero.android.profile.LanguageSelectionActivity

/**
 * The language list result of LanguageSelectionActivity (FunctionObserver kind 0).
 */
class LanguageSelectionCallback(val activity: LanguageSelectionActivity) : OneArgCallback {
    override fun invoke(value: Any?): Any {
        if (value is Success<*>) {
            // Only the List type is checked at runtime, not the element type.
            @Suppress("UNCHECKED_CAST")
            val languages = value.value as List<Language>
            activity.adapter.languages = languages
            // The same list goes in both, so the screen starts unfiltered.
            activity.adapter.filteredLanguages = languages
            activity.adapter.notifyDataSetChanged()
        } else if (value is Error) {
            Toast.makeText(activity, activity.getString(value.messageId), Toast.LENGTH_LONG).show()
        }
        return Unit
    }
}
