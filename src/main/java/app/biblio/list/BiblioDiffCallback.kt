/*
 * Tells the paging adapters that two Biblio items are the same entry when their ids match, and
 * that their shown content is unchanged when they are equal by ==. Both mode values give the same
 * answers.
 */
package app.biblio.list

import androidx.recyclerview.widget.DiffUtil
import com.wellero.android.model.Biblio

class BiblioDiffCallback(val mode: Int) : DiffUtil.ItemCallback<Biblio>() {

    override fun areItemsTheSame(oldItem: Biblio, newItem: Biblio): Boolean {
        return when (mode) {
            0 -> {
                oldItem.id == newItem.id
            }

            else -> {
                oldItem.id == newItem.id
            }
        }
    }

    override fun areContentsTheSame(oldItem: Biblio, newItem: Biblio): Boolean {
        return when (mode) {
            0 -> {
                oldItem == newItem
            }

            else -> {
                oldItem == newItem
            }
        }
    }
}
