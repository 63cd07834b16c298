/*
 * Shows a biblio's metadata from the activity-scoped PdfReaderViewModel. onViewCreated fetches
 * that model, wires the translation, payment and share click targets, and registers five observers
 * that ResultObserver handles by number. onStart then fills in the authors, journal, date, DOI,
 * abstract, rating and tags. It relies on readerViewModel already being set, which holds because
 * the fragment lifecycle runs onViewCreated before onStart.
 */
package app.reader2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.backnav.FunctionObserver
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.ui.binding.BiblioBinding
import app.ui.binding.BiblioDetailBindingBase
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity

class MetaTabFragment: Fragment() {
    /**
     * Fragment-scoped; here only its actions are observed, routed to ResultObserver branch 2.
     */
    val viewModel by viewModels<TranslateViewModel>()
    lateinit var binding: BiblioDetailBindingBase
    /**
     * Assigned in onViewCreated; since it is lateinit, any read before that throws.
     */
    lateinit var readerViewModel: PdfReaderViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BiblioDetailBindingBase.inflate(inflater,container,false)
        return binding.root
    }

    override fun onStart(){
        super.onStart()
        val biblio = readerViewModel.biblio
        (binding as BiblioBinding).biblio = biblio
        val authorsLabel = binding.authorsLabel
        val authorsView = binding.authors
        val authors = biblio.authors
        var authorsText:String? = null
        // Joins names with ", ", so authors A and B give "A, B"; a null or empty list leaves
        // authorsText null and hides both the label and the value.
        if (authors != null && authors.isNotEmpty()) {
            val authorsStringBuilder = StringBuilder()
            for ((i, author) in authors.withIndex()) {
                authorsStringBuilder.append(author.name)
                if (i != authors.size - 1) {
                    authorsStringBuilder.append(", ")
                }
            }
            authorsText = authorsStringBuilder.toString()
        }
        if (authorsText.isNullOrEmpty()) {
            authorsLabel.visibility = View.GONE
            authorsView.visibility = View.GONE
        } else {
            authorsView.text = authorsText
            authorsLabel.visibility = View.VISIBLE
            authorsView.visibility = View.VISIBLE
        }
        val journalLabel = binding.journalLabel
        val journalView = binding.journal
        AppUtils.setLabelAndValue(journalLabel, journalView, biblio.container_title)

        val dateLabel = binding.dateLabel
        val dateView = binding.date
        var issuedText:String? = null
        // Each part is appended in its string form and joined with "-", so parts 7, 3 and 1 give
        // "7-3-1", with no zero padding.
        val date_parts = biblio.issued?.date_parts
        if (date_parts != null && date_parts.isNotEmpty()) {
            val issuedStringBuilder = StringBuilder()
            for ((i, issued) in date_parts.withIndex()) {
                issuedStringBuilder.append(issued)
                if (i != date_parts.size - 1) {
                    issuedStringBuilder.append("-")
                }
            }
            issuedText = issuedStringBuilder.toString()
        }
        AppUtils.setLabelAndValue(dateLabel, dateView, issuedText)
        val doiLabel = binding.doiLabel
        val doiView = binding.doi
        AppUtils.setLabelAndValue(doiLabel, doiView, biblio.doi)
        // Without a DOI the pages view is hidden, although onViewCreated still gives it a click
        // listener.
        if (biblio.doi.isNullOrEmpty()) {
            binding.pagesView.visibility = View.GONE
        }
        val abstractViewForTranslation = binding.metaAbstract
        AppUtils.showTranslatedText(
            abstractViewForTranslation,
            getString(R.string.meta_abstract),
            biblio.`abstract`, binding.abstractTranslate
        )
        // True only when all four metadata fields are empty, and in that case the tag area is
        // hidden too; the abstract is not part of this check.
        val isOnlyAbstract =
            (biblio.authors.isNullOrEmpty() &&
                    biblio.container_title.isNullOrEmpty() &&
                    biblio.issued?.date_parts.isNullOrEmpty() &&
                    biblio.doi.isNullOrEmpty())

        if (isOnlyAbstract) {
            binding.tagLayout.visibility = View.GONE
        }

        // The listener is set on every onStart, replacing the previous one, so it holds the biblio
        // read at that point.
        binding.ratingBar.onRatingBarChangeListener =
            BiblioRatingListener(biblio, this)
        // Tapping the rating bar ends a note edit, as a tap elsewhere on the page does.
        binding.ratingBar.setOnTouchListener(EditTextTouchListener(binding, this, biblio, 1))

        binding.favoriteButton.setOnClickListener(ClickHandler(this, 1))

        binding.tagGroup.layoutTransition.setAnimateParentHierarchy(false)
        // Renders from the same readerViewModel.biblio.tags list that ClickHandler passes to the
        // tag sheet.
        AppUtils.renderTags(requireContext(), binding.tagGroup, readerViewModel.biblio.tags)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires the host to be a ReaderActivity, and the activity scope makes this the
        // same instance that other users of that activity get.
        readerViewModel = ViewModelProvider(activity as ReaderActivity)[PdfReaderViewModel::class.java]

        val abstractTranslate = binding.abstractTranslate
        val extraBinding = binding.extraBinding
        val biblio = readerViewModel.biblio
        binding.scrollView.setOnTouchListener(EditTextTouchListener(binding, this, biblio,1))
        val extraBindingLayout = extraBinding.root as ConstraintLayout
        // title translation is offered only when no translation exists yet
        extraBindingLayout.visibility =
            if (AppUtils.getTranslateLanguage().code == "en" || biblio.title.isNullOrEmpty() ||
                !biblio.translated_title.isNullOrEmpty() ||
                AppUtils.containsChinese(biblio.title)
            ) View.GONE else View.VISIBLE
        // Each area gets its own PaymentLauncher mode: 1 here, 2 for the abstract and 0 for the
        // pages view.
        extraBindingLayout.setOnClickListener(PaymentLauncher(biblio, this, 1))
        val abstractTranslateLayout = abstractTranslate.root as ConstraintLayout
        // Unlike the title, this skips the already-translated check and hides only for "en" or an
        // empty abstract.
        abstractTranslateLayout.visibility =
            if (AppUtils.getTranslateLanguage().code == "en" || biblio.`abstract`.isNullOrEmpty()) View.GONE else View.VISIBLE
        abstractTranslateLayout.setOnClickListener(PaymentLauncher(biblio, this, 2))
        binding.pagesView.setOnClickListener(PaymentLauncher(biblio, this, 0))

        binding.shareButton.setOnClickListener(ClickHandler(this, 0))
        // The second ResultObserver argument selects its branch: 0 share, 1 biblio update, 2
        // translate actions, 3 tag added, 4 tag removed. Tying the observers to viewLifecycleOwner
        // removes them when the view is destroyed.
        readerViewModel.biblioShareResult.observe(viewLifecycleOwner, FunctionObserver(ResultObserver(this, 0)))
        readerViewModel.biblioUpdateResult.observe(viewLifecycleOwner, FunctionObserver(ResultObserver(this, 1)))
        viewModel.actions.observe(viewLifecycleOwner, FunctionObserver(ResultObserver(this, 2)))
        readerViewModel.addTagResult.observe(viewLifecycleOwner, FunctionObserver(ResultObserver(this, 3)))
        readerViewModel.removeTagResult.observe(viewLifecycleOwner, FunctionObserver(ResultObserver(this, 4)))
    }
}
