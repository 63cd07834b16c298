/*
 * Binds one outline row. It indents the row by tree depth and shows the bookmark's title. An arrow
 * appears only on rows with children: pointing down when expanded, right when collapsed.
 */
package app.reader.annotation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.wellero.android.R
import com.shockwave.pdfium.PdfDocument.Bookmark as PdfBookmark
import reader.tags.ListItem
import reader.tags.TagHolderBase

class BookmarkViewHolder(view: View) : TagHolderBase(view) {
    var titleView: TextView? = null
    /**
     * Both views are assigned by the adapter after construction; bind skips any that are still
     * null.
     */
    var expandIcon: ImageView? = null

    override fun bind(node: ListItem) {
        val icon = expandIcon
        // Left padding grows with tree depth, so depth 2 indents by 2 × indentStep, while the
        // other paddings are kept.
        val indent = indentStep * node.depth
        itemView.setPadding(indent, itemView.paddingTop, itemView.paddingRight, itemView.paddingBottom)
        val bookmark = node.value as PdfBookmark
        titleView?.text = bookmark.title
        if (node.children.isEmpty()) {
            // INVISIBLE keeps the icon's space, so leaf titles line up with siblings that show an
            // arrow.
            icon?.visibility = View.INVISIBLE
        } else {
            icon?.visibility = View.VISIBLE
            val iconRes = if (node.expanded) {
                R.drawable.ic_keyboard_arrow_down_24
            } else {
                R.drawable.ic_chevron_right_24dp
            }
            icon?.setImageResource(iconRes)
        }
    }
}
