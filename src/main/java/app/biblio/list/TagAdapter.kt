package app.biblio.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellero.android.R
import com.wellero.android.model.UserTag
import java.util.LinkedList
import reader.tags.ListItem

/**
 * The tag tree of the drawer. items holds the rows in display order, an expanded tag followed by
 * its children; a tap expands or folds a tag and passes it to listener.
 */
class TagAdapter(val context: Context) : RecyclerView.Adapter<TagViewHolder>() {
    var listener: ((ListItem) -> Unit)? = null
    val items = LinkedList<ListItem>()

    fun update(list: List<ListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.tag_list_item, parent, false)
        return TagViewHolder(view).apply {
            nameTextView = view.findViewById(R.id.tag_name)
            colorIcon = view.findViewById(R.id.tag_color)
            countTextView = view.findViewById(R.id.tag_count)
            arrowIcon = view.findViewById(R.id.tag_arrow)
        }
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            if (item.children.isNotEmpty()) {
                if (item.expanded) fold(item) else items.addAll(items.indexOf(item) + 1, item.children)
                item.expanded = !item.expanded
                notifyDataSetChanged()
            }
            listener?.invoke(item)
        }
    }

    // Folding a tag also removes the rows of its expanded descendants.
    private fun fold(item: ListItem) {
        for (child in item.children) {
            if (child.expanded) {
                fold(child)
                child.expanded = false
            }
            items.remove(child)
        }
    }

    companion object {
        // A tag and its subtags as rows, each one level deeper than its parent.
        fun toListItem(tag: UserTag, depth: Int = 0): ListItem =
            ListItem(R.layout.tag_list_item, tag).also { item ->
                item.depth = depth
                tag.children.orEmpty().mapTo(item.children) { toListItem(it, depth + 1) }
            }
    }
}
