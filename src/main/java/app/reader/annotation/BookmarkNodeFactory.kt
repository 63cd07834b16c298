/*
 * Keeps the outline as a flat list in which an expanded node's descendants follow it directly,
 * each one level deeper than its parent. buildNode turns a pdfium bookmark tree into ListItem
 * nodes recursively. A tap splices a node's children in, or cuts out all its descendants, and then
 * rebinds every row.
 */
package app.reader.annotation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellero.android.R
import com.shockwave.pdfium.PdfDocument.Bookmark as PdfBookmark
import reader.tags.ListItem

/**
 * The outline list (BookmarkFragment): the rows shown, top-level bookmarks first; a tap on a row
 * with children shows or hides them, and every tap goes to onItemClickListener. sameItem compares
 * two rows.
 */
class BookmarkNodeFactory(private val sameItem: (ListItem, ListItem) -> Boolean) :
    RecyclerView.Adapter<BookmarkViewHolder>() {
    /**
     * The visible rows in display order; collapsing relies on descendants sitting contiguously
     * after their ancestor with greater depth.
     */
    val data = ArrayList<ListItem>()
    var onItemClickListener: ((ListItem) -> Unit)? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bookmark_list_item, parent, false)
        return BookmarkViewHolder(view).apply {
            titleView = view.findViewById(R.id.title)
            expandIcon = view.findViewById(R.id.expand)
        }
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val node = data[position]
        holder.bind(node)
        holder.itemView.setOnClickListener {
            // The row is looked up again with sameItem rather than taken from the bound position,
            // because expanding or collapsing earlier rows shifts indices after binding.
            val index = data.indexOfFirst { sameItem(it, node) }
            if (index >= 0 && node.children.isNotEmpty()) {
                if (node.expanded) {
                    // every row below the node that is deeper than it is one of its descendants
                    var end = index + 1
                    while (end < data.size && data[end].depth > node.depth) end++
                    data.subList(index + 1, end).onEach { it.expanded = false }.clear()
                } else {
                    // Only direct children are inserted. Collapsing clears expanded on every
                    // removed row, so re-expanding shows one level again.
                    data.addAll(index + 1, node.children)
                }
                node.expanded = !node.expanded
                // Every row is rebound; expanding a node with 3 children at index 0 moves each
                // later row down by 3.
                notifyDataSetChanged()
            }
            // Runs on every tap, for leaf rows too and after any toggle.
            onItemClickListener?.invoke(node)
        }
    }

    companion object {

        @JvmStatic
        fun buildNode(bookmark: PdfBookmark): ListItem {
            val node = ListItem(R.layout.bookmark_list_item, bookmark)
            @Suppress("UNCHECKED_CAST")
            val children = bookmark.children as ArrayList<PdfBookmark>
            for (child in children) {
                val childNode = buildNode(child)
                childNode.parent = node
                // Each child subtree was built as if it were a root, so its depths are rewritten:
                // under a node of depth d, the child gets d+1 and its children d+2.
                setDepth(childNode, node.depth + 1)
                node.children.add(childNode)
            }
            return node
        }

        private fun setDepth(node: ListItem, depth: Int) {
            node.depth = depth
            for (child in node.children) setDepth(child, depth + 1)
        }
    }
}
