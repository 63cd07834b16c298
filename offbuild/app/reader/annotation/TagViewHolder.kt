package app.reader.annotation

import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiViewAdapter
import tags.Holder

// A tag already on the item, in the tags sheet; its remove button untags it.
class TagViewHolder(val adapter: MultiViewAdapter, val binding: Holder) : RecyclerView.ViewHolder(binding.root)
