/*
 * Dispatches a click to one of two actions fixed by the constructor that ran. The first
 * constructor sets mode 0 for a highlight row's colour button: a click opens the colour picker,
 * and a ColorPickedCallback receives the result. The second sets mode 1 for a biblio row: a click
 * opens the biblio's main PDF, or in delete mode toggles its selection and checkbox and refreshes
 * the action mode. The four Any fields hold different objects in each mode, and onClick casts them
 * back.
 */
package app.reader.annotation

import android.view.View
import app.biblio.BiblioListFragment
import app.biblio.list.BiblioListAdapter
import app.biblio.list.BiblioViewHolder
import com.wellero.android.model.Biblio
import com.wellero.android.model.Highlight
import com.wellero.android.model.UserFile
import app.ui.binding.HighlightBindingBase
import app.util.AppUtils

// Handles both the highlight color button (mode 0) and biblio list item clicks (mode 1).
class ActionClickListener : View.OnClickListener {
    /**
     * 0 selects the highlight branch; any other value takes the biblio branch in onClick.
     */
    private val mode: Int
    private val position: Int
    /**
     * The casts in onClick must match what each constructor stored. For example, target is the
     * HighlightBindingBase in mode 0 but the first BiblioListAdapter in mode 1.
     */
    private val target: Any
    private val item: Any
    private val owner: Any
    private val extra: Any

    constructor(
        position: Int,
        highlight: Highlight,
        holder: HighlightViewHolder,
        adapter: HighlightAdapter,
        binding: HighlightBindingBase
    ) {
        mode = 0
        target = binding
        item = highlight
        owner = holder
        this.position = position
        extra = adapter
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val binding = target as HighlightBindingBase
                val highlight = item as Highlight
                val holder = owner as HighlightViewHolder
                val adapter = extra as HighlightAdapter
                val context = binding.root.context
                AppUtils.showColorPicker(
                    context,
                    view,
                    ColorPickedCallback(position, highlight, holder, adapter, binding)
                )
            }
            else -> {
                val biblioAdapter = target as BiblioListAdapter
                val viewHolder = item as BiblioViewHolder
                val listAdapter = owner as BiblioListAdapter
                val biblio = extra as Biblio
                // enabled and deleteMode are read from the first adapter, while listener and
                // containsBiblio come from the second.
                if (!biblioAdapter.enabled) return
                if (!biblioAdapter.deleteMode) {
                    // The row opens the file whose id equals main_pdf_id; if no file matches or no
                    // listener is set, the click does nothing.
                    val file: UserFile? = biblio.files.firstOrNull { it.id == biblio.main_pdf_id }
                    if (file != null) {
                        listAdapter.listener?.openPdf(position, biblio, file)
                    }
                    return
                }
                // The state is read before the change and the checkbox gets its opposite, so an
                // unselected row becomes selected and checked. The set that changes belongs to
                // viewHolder.adapter.
                val selected = listAdapter.containsBiblio(biblio)
                val checked = !selected
                if (!selected) {
                    viewHolder.adapter?.selectedBiblios?.add(biblio)
                } else {
                    // Removal matches by id, so every entry with this biblio's id is dropped.
                    viewHolder.adapter?.selectedBiblios?.removeIf { it.id == biblio.id }
                }
                viewHolder.binding.deleteCheckbox.isChecked = checked
                val listener = listAdapter.listener
                // The delegate is cast to BiblioListFragment, and its action mode, if one is open,
                // is invalidated so it reflects the new selection.
                if (listener != null) {
                    listAdapter.containsBiblio(biblio)
                    (listener.delegate as BiblioListFragment).actionMode?.invalidate()
                }
            }
        }
    }

    /**
     * The parameter order differs from the field order: target gets biblioAdapter, item the view
     * holder, owner listAdapter and extra the biblio.
     */
    constructor(
        biblioAdapter: BiblioListAdapter,
        position: Int,
        viewHolder: BiblioViewHolder,
        listAdapter: BiblioListAdapter,
        biblio: Biblio
    ) {
        mode = 1
        target = biblioAdapter
        this.position = position
        item = viewHolder
        owner = listAdapter
        extra = biblio
    }
}
