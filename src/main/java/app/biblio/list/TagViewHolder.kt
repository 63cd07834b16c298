/*
 * Binds one node of a tag tree. It indents the row by depth, tints a color icon from the tag's
 * named color, shows the tagged item count, and sets an arrow for nodes with children. Each of the
 * four view fields is nullable, and the parts whose fields are still null when bind runs are
 * skipped.
 */
package app.biblio.list

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.wellero.android.R
import com.wellero.android.model.UserTag
import reader.tags.ListItem
import reader.tags.TagHolderBase

class TagViewHolder(
    view: View
) : TagHolderBase(view) {

    var nameTextView: TextView? = null
    var colorIcon: ImageView? = null
    var countTextView: TextView? = null
    var arrowIcon: ImageView? = null
    
    override fun bind(item: ListItem) {
        val arrow = arrowIcon
        // Left padding grows with depth. For example, depth 2 with an indentStep of 24 gives 48
        // pixels.
        val indCount = item.depth * indentStep
        itemView.setPadding(indCount, itemView.paddingTop, itemView.paddingRight, itemView.paddingBottom)

        val data = item.value as UserTag
        nameTextView?.text = data.name

        val context = itemView.context
        val color = data.color?:"gray"
        // The tag's color name is looked up as a color resource in the app package. A null color
        // becomes "gray", and an empty or unknown name falls back to R.color.gray.
        val colorResId = if (color.isEmpty()) 0 else context.resources.getIdentifier(color, "color", context.packageName)
        val colorInt = itemView.context.getColor(if (colorResId != 0) colorResId else R.color.gray)
        colorIcon?.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
        countTextView?.text = (data.tagged_items_count?:0).toString()
        val children = item.children
        if (children.isEmpty()){
            if (arrow!=null){
                val arrowVisibility = if (children.isEmpty()) View.GONE else View.VISIBLE
                arrow.visibility = arrowVisibility
            }
        }else{
            val arrowVisibility = if (children.isEmpty()) View.GONE else View.VISIBLE
            arrow?.visibility = arrowVisibility
            val expanded = item.expanded
            // Expanded parents show a down arrow and collapsed ones a right chevron. Leaves hide
            // the arrow.
            val arrowRes = if(expanded) R.drawable.ic_keyboard_arrow_down_24 else R.drawable.ic_chevron_right_24dp
            arrow?.setImageResource(arrowRes)
        }
    }
}
