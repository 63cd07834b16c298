/*
 * Feeds a list of strings to a popup list and shows a check icon only beside the item at
 * selectedIndex.
 */
package app.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.wellero.android.R

class PopupMenuAdapter(private val context: Context, val items: List<String>, private val selectedIndex: Int) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused as they are, so the check icon's visibility is set again on
        // every bind. An out-of-range selectedIndex such as -1 leaves every row unchecked.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_popup_menu, parent, false)
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        val checkIcon = view.findViewById<ImageView>(R.id.checkIcon)
        titleTextView.text = items[position]
        checkIcon.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
        return view
    }
}
