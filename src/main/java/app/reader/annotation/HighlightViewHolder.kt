package app.reader.annotation

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HighlightBindingBase

// One row of the highlights tab; its listeners reach the adapter through it.
class HighlightViewHolder(
    val adapter: HighlightAdapter,
    val listAdapter: HighlightAdapter,
    val binding: HighlightBindingBase
) : RecyclerView.ViewHolder(binding.root)
