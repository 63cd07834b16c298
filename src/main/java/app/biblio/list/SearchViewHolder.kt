package app.biblio.list

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BiblioItemBinding

// A search result row; it uses the paper row's layout.
class SearchViewHolder(
    val adapter: SearchListAdapter,
    val binding: BiblioItemBinding
) : RecyclerView.ViewHolder(binding.root)
