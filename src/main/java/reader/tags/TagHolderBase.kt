package reader.tags

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// A row of a tree list; it indents itself by indentStep pixels per level.
abstract class TagHolderBase(view: View) : RecyclerView.ViewHolder(view) {
    var indentStep = 20

    abstract fun bind(item: ListItem)
}
