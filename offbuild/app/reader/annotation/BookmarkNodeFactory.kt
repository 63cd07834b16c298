package app.reader.annotation

import com.wellero.android.R
import com.shockwave.pdfium.PdfDocument.Bookmark as PdfBookmark
import reader.tags.ListItem
import treeview.TreeNodeFactory
import treeview.TreeRoot

class BookmarkNodeFactory(tree: TreeRoot) : TreeNodeFactory(tree) {

    companion object {

        @JvmStatic
        fun buildNode(bookmark: PdfBookmark): ListItem {
            val node = ListItem(R.layout.bookmark_list_item, bookmark)
            @Suppress("UNCHECKED_CAST")
            val children = bookmark.children as ArrayList<PdfBookmark>
            for (child in children) {
                val childNode = buildNode(child)
                childNode.parent = node
                childNode.depth = node.depth + 1
                node.children.add(childNode)
                ListItem.attach(childNode)
            }
            return node
        }
    }
}
