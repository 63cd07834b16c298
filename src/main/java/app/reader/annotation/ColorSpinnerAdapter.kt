/*
 * Supplies spinner rows from (label, colour resource) pairs, each showing the label beside a
 * colour swatch. The closed view and the drop-down use the same row layout. A recycled convertView
 * is rebound instead of a new view being inflated.
 */
package app.reader.annotation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import com.wellero.android.databinding.ColorSpinnerItemBinding
import com.wellero.android.R

class ColorSpinnerAdapter(
    val items: List<Pair<String, Int>>
): BaseAdapter() {

    fun createItemView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): LinearLayout {
        // Rebinding assumes every convertView was inflated from color_spinner_item by this
        // adapter.
        val itemBinding = convertView?.let { ColorSpinnerItemBinding.bind(it) } ?:
            ColorSpinnerItemBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.color_spinner_item, parent, false)
            )
        items[position].let { (tag, colorRes) ->
            itemBinding.textView.text = tag
            // The second value of each pair is a colour resource id, resolved through the context,
            // not a colour int.
            itemBinding.colorView.setBackgroundColor(parent.context.getColor(colorRes))
        }
        return itemBinding.root
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so each id simply mirrors its index in items.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }
}
