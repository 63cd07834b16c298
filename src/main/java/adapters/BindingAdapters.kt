package adapters

import android.view.View
import android.widget.TextView
import com.wellero.android.model.Author

/**
 * What the data-binding layouts of paper rows and details do with their values; a view with
 * nothing to show is hidden.
 */
object BindingAdapters {
    // "2021" or "2021-3-5" from the issued date's parts.
    @JvmStatic
    fun setDateParts(view: TextView, dateParts: List<Int>?) {
        view.text = dateParts?.joinToString("-")
        setVisibleIfNotEmpty(view, view.text?.toString())
    }

    // The first author, with "et al." when there are more.
    @JvmStatic
    fun setAuthors(view: TextView, authors: List<Author>?) {
        val first = authors?.firstOrNull()
        val name = first?.name ?: listOfNotNull(first?.given, first?.family).joinToString(" ")
        view.text = if (authors.orEmpty().size > 1) "$name et al." else name
        setVisibleIfNotEmpty(view, name)
    }

    @JvmStatic
    fun setContainerTitle(view: TextView, containerTitle: String?) {
        view.text = containerTitle
        setVisibleIfNotEmpty(view, containerTitle)
    }

    @JvmStatic
    fun setVisibleIfNotEmpty(view: View, value: String?) {
        view.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    @JvmStatic
    fun setVisibleIfHasItems(view: View, items: List<*>?) {
        view.visibility = if (items.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // A bound text: its view shows only when there is one.
    @JvmStatic
    fun bindValue(view: TextView, value: String?) {
        setVisibleIfNotEmpty(view, value)
    }
}
