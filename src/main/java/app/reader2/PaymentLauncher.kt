package app.reader2

import android.view.View
import app.util.AppUtils
import com.wellero.android.model.Biblio

/**
 * The meta tab's small buttons: kind 0 copies the DOI, 1 translates the title and 2 the abstract;
 * the translation comes back through the tab's TranslateViewModel actions (ResultObserver 2).
 */
class PaymentLauncher(private val biblio: Biblio, private val metaTab: MetaTabFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> AppUtils.copyToClipboard(metaTab.context, biblio.doi)
            1 -> biblio.title?.let { metaTab.viewModel.translateFree("meta_title", it) }
            else -> biblio.`abstract`?.let { metaTab.viewModel.translateFree("meta_abstract", it) }
        }
    }
}
