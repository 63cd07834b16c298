/*
 * Handles a click on a row of a tree list. It marks the row selected, then expands or collapses it
 * in the flat item list held by the tree's cache, and refreshes the adapter. After that it passes
 * the click to the tree's dispatcher target: a PDF viewer jumps to a bookmark's page, and a tag
 * list screen filters by the chosen tag. The cache's items list is the single source of rows, so
 * the expanded flags and the list contents must change together.
 */
package reader.tags

import android.view.View
import app.biblio.TagListFragment
import com.github.barteksc.pdfviewer.PDFView
import com.wellero.android.R
import com.wellero.android.model.UserTag
import com.shockwave.pdfium.PdfDocument
import java.util.LinkedList

class TagClickListener(
    private val tree: TagTree,
    private val item: ListItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val cache = tree.cache
        if (this.item !== tree.selected) {
            tree.selected = this.item
        }
        val children = this.item.children
        if (!children.isEmpty()) {
            val wasExpanded = this.item.expanded
            if (wasExpanded) {
                val items = cache.items
                val index = items.indexOf(this.item)
                if (index != -1 && this.item.expanded) {
                    this.item.expanded = false
                    val removed = LinkedList(children)
                    items.removeAll(children)
                    // Walks the rows after the collapsed item, which removeAll has already shifted
                    // up; any row whose parent is in removed is a deeper descendant. Example:
                    // [A,B,C,D] with B a child of A and C a child of B becomes [A,C,D], C is then
                    // added, and the result is [A,D].
                    for (i in index + 1 until items.size) {
                        val item = items[i]
                        if (removed.contains(item.parent)) {
                            removed.add(item)
                            removed.addAll(item.children)
                        }
                    }
                    items.removeAll(removed)
                }
                if (index != -1) {
                    tree.notifyDataSetChanged()
                }
            } else {
                val items = cache.items
                val index = items.indexOf(this.item)
                if (index != -1 && !this.item.expanded) {
                    this.item.expanded = true
                    // Children go right below the parent, and each child that was itself expanded
                    // has its own rows put back by the cache.
                    items.addAll(index + 1, children)
                    for (item in children) {
                        if (item.expanded) {
                            cache.insertChildren(item)
                        }
                    }
                }
                if (index != -1) {
                    tree.notifyDataSetChanged()
                }
            }
            // Uses the state read before the branch, so the flag flips even when the item was not
            // found in the list.
            this.item.expanded = !wasExpanded
            val count = tree.itemCount
            val position = this.position
            // Redraws from the clicked row to the end; for example, position 3 of 10 rows
            // refreshes 7 rows.
            tree.notifyItemRangeChanged(position, count - position, null)
        }

        val dispathcer = tree.dispatcher ?: return
        val host = dispathcer.target
        // 20: bookmark outline of the PDF viewer; any other kind: tag list of the main screen
        when (dispathcer.kind) {
            20 -> {
                host as PDFView
                if (item.children != null) {
                    val info = item.value as PdfDocument.Bookmark
                    host.jumpTo(info.pageIdx.toInt(), true)
                }
            }
            else -> {
                host as TagListFragment
                val tag = item.value as UserTag
                val activeId = host.mainViewModel.projectIdLiveData.value
                if (activeId != null) {
                    if (tag.name == host.getString(R.string.allTags)) {
                        host.mainViewModel.observeOcrTask(activeId, null)
                    } else {
                        host.mainViewModel.observeOcrTask(activeId, tag.id)
                    }
                }
                host.mainActivity?.closeDrawerIfOpen()
            }
        }

    }
}
