package app.reader.annotation

import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiViewAdapter
import tags.Holder

// A tag found by the tags sheet's search; a tap tags the item with it.
class CompactTagViewHolder(val adapter: MultiViewAdapter, val binding: Holder) : RecyclerView.ViewHolder(binding.root)
