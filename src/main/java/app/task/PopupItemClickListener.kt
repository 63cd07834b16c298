package app.task

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import app.resource.TaggedHolder

/**
 * A row of the font-size popup: the holder (TaggedHolder kind 1) keeps the chosen position and
 * hands it to its callback, then the popup closes.
 */
class PopupItemClickListener(private val holder: TaggedHolder, private val popup: PopupWindow) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        holder.count = position
        @Suppress("UNCHECKED_CAST")
        (holder.extra as ((Any?) -> Unit)?)?.invoke(position)
        popup.dismiss()
    }
}
