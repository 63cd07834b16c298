package livedata

import android.view.View
import app.reader2.PaperDetailFragment
import app.ui.binding.PaperDetailBinding
import com.wellero.android.model.TranslateAction
import com.wellero.android.model.TranslateActionEnum

/**
 * Shows the paper detail's translated abstract (translation type "paper_abstract") under the
 * abstract and hides its translate button; kind only tells the call sites apart.
 */
class SummaryObserverAdapter(
    private val fragment: PaperDetailFragment,
    private val kind: Int,
    private val binding: PaperDetailBinding
) : (TranslateAction) -> Unit {
    override fun invoke(action: TranslateAction) {
        if (action.action != TranslateActionEnum.TranslateResponse || action.type != "paper_abstract") return
        if (action.data.isNotEmpty()) {
            binding.paperAbstractTranslateResult.text = action.data
            binding.paperAbstractTranslateResult.visibility = View.VISIBLE
            binding.abstractTranslate.root.visibility = View.GONE
        }
    }
}
