package app.biblio.list

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BiblioItemBinding

// A paper row; adapter is set to the adapter that binds it.
class BiblioViewHolder(
    val parentAdapter: BiblioListAdapter,
    val binding: BiblioItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    var adapter: BiblioListAdapter? = null
}
