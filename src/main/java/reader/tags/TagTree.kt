package reader.tags

import androidx.recyclerview.widget.RecyclerView
import app.backnav.ResultCallbackDispatcher
import java.util.LinkedList

/**
 * A tree list (the tag tree, the PDF outline) as TagClickListener works on it: cache.items holds the
 * rows shown, selected the row last tapped, and dispatcher says where a tap goes (kind 20 a PDFView,
 * else a TagListFragment, as its target).
 */
abstract class TagTree : RecyclerView.Adapter<TagHolderBase>() {
    val cache = Rows()
    var selected: ListItem? = null
    var dispatcher: ResultCallbackDispatcher? = null

    class Rows {
        val items = LinkedList<ListItem>()

        // Puts the rows of an expanded item's children back after it, and theirs after them.
        fun insertChildren(item: ListItem) {
            items.addAll(items.indexOf(item) + 1, item.children)
            for (child in item.children) {
                if (child.expanded) insertChildren(child)
            }
        }
    }
}
