package app.biblio.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.biblio.BibliosDelegateInterface

// A long tap on a paper row; one listener serves every row, so the row is found from the view.
class BiblioLongClickListener(
    val parentAdapter: BiblioListAdapter,
    val adapter: BiblioListAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val position = (v.parent as RecyclerView).getChildAdapterPosition(v)
        if (!adapter.enabled || position == RecyclerView.NO_POSITION) return false
        (adapter.listener as BibliosDelegateInterface?)?.onLongClick(position, position)
        return true
    }
}
