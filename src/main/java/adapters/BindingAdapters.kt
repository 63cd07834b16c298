package adapters

import android.view.View

/**
 * The binding adapters that the data-binding classes call from executeBindings.
 */
object BindingAdapters {

    // A view shows only while its value is a non-empty string.
    @JvmStatic
    fun setVisibleIfNotEmpty(view: View, value: String?) {
        view.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
