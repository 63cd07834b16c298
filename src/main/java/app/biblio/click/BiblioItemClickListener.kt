package app.biblio.click

import android.view.View
import app.biblio.BibliosDelegateInterface
import app.biblio.list.BiblioListAdapter
import app.biblio.list.BiblioViewHolder
import com.wellero.android.model.Biblio

// A tap on a paper row goes to the list's listener with the row's current position (the bound
// position is stale once rows move); ignored while the list is disabled (paused).
class BiblioItemClickListener(
    val parentAdapter: BiblioListAdapter,
    val position: Int,
    val holder: BiblioViewHolder,
    val adapter: BiblioListAdapter,
    val biblio: Biblio
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!adapter.enabled) return
        (adapter.listener as BibliosDelegateInterface?)?.onClick(holder.bindingAdapterPosition, holder.bindingAdapterPosition)
    }
}
