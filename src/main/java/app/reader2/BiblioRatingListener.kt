/*
 * Saves rating-bar changes as the biblio's importance and sends each changed value to the reader
 * view model.
 */
package app.reader2

import android.widget.RatingBar
import com.wellero.android.model.Biblio

class BiblioRatingListener(
    private val biblio: Biblio,
    private val metaTab: MetaTabFragment
) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(
        ratingBar: RatingBar,
        rating: Float,
        fromUser: Boolean
    ) {
        // toInt truncates, so a rating of 3.5 stores importance 3.
        val newImportance = rating.toInt()
        if (newImportance == biblio.importance) return
        biblio.importance = newImportance
        metaTab.readerViewModel.setTranslationMap(linkedMapOf(Pair("importance", biblio.importance)))
    }
}
