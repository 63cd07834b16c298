/*
 * Shows one paper's details and outbound links inside ReaderActivity. onCreateView inflates the
 * binding and reads the doi, paper and need_back arguments. onViewCreated sets up the toolbar,
 * starts a load when a DOI was given, and subscribes PaperDetailCallback to the activity-scoped
 * reader view model's paper and search-engine results. showPaper renders a paper and builds
 * originalLinkHtml, which the search-engine callback later extends; it can run for an argument
 * paper and again when the loaded paper arrives.
 */
package app.reader2

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.wellero.android.R
import com.wellero.android.model.Paper
import com.wellero.android.reader.ReaderActivity
import app.ui.binding.PaperDetailBinding
import kotlinx.coroutines.launch
import app.backnav.ActionClickListener
import app.backnav.ActionClickListener2
import app.backnav.FunctionObserver
import livedata.SummaryObserverAdapter
import app.util.AppUtils
import app.reader3.PdfLoadJob
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderInitCoroutine
import app.reader3.TranslateViewModel

class PaperDetailFragment : Fragment() {
    lateinit var binding: PaperDetailBinding

    val viewModel: TranslateViewModel by viewModels()

    /**
     * Shared with the hosting activity, so results posted there reach this fragment; it is
     * assigned in onViewCreated and must not be read before then.
     */
    lateinit var readerViewModel: PdfReaderViewModel
    var doi: String? = null
    var needBack: Boolean = false
    /**
     * Anchor HTML for the DOI or Semantic Scholar link. The search-engine callback reads it with
     * !!, so it must already be set.
     */
    var originalLinkHtml: String? = null
    var paper: Paper? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding =
            DataBindingUtil.inflate<PaperDetailBinding>(inflater, R.layout.fragment_paper_detail, container, false)
        this.binding = binding
        val args = getArguments()
        if (args != null) {
            doi = args.getString("doi")
            // The typed getParcelable overload exists only from API 33; older releases use the
            // untyped form, which is why the deprecation warning is suppressed.
            paper = if (Build.VERSION.SDK_INT < 33) {
                args.getParcelable<Paper>("paper")
            } else {
                args.getParcelable("paper", Paper::class.java)
            }
            needBack = args.getBoolean("need_back")
        }
        return this.binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if any other activity hosts this fragment.
        val activity = this.activity as ReaderActivity
        readerViewModel = ViewModelProvider(activity).get(PdfReaderViewModel::class.java)
        binding.toolbar.rootView.setVisibility(View.VISIBLE)
        binding.toolbar.titleView.setText(getString(R.string.paper_detail_title))
        if (needBack) {
            binding.toolbar.backButton.setVisibility(View.VISIBLE)
            binding.toolbar.backButton.setOnClickListener(ActionClickListener(12, this))
        }
        val doi = this.doi
        // Only a non-empty DOI starts a load; its result reaches PaperDetailCallback with kind 0.
        if (doi != null && doi.length > 0) {
            readerViewModel.viewModelScope.launch(
                block = PdfLoadJob(2, doi, null, readerViewModel)
            )
            readerViewModel.paperResult
                .observe(
                    this.getViewLifecycleOwner(),
                    FunctionObserver(PaperDetailCallback(0, this), 9)
                )
        }
        val paper = this.paper
        // A paper passed in the arguments is shown at once, without waiting for the load.
        if (paper != null) {
            showPaper(paper)
        }
        readerViewModel.searchEnginesState.observe(
            this.getViewLifecycleOwner(),
            FunctionObserver(PaperDetailCallback(1, this), 9)
        )
    }

    fun showPaper(newPaper: Paper) {
        val binding = this.binding
        // Hands the paper to the data-bound layout; the abstract and links below are filled in by
        // hand.
        binding.paper = newPaper
        AppUtils.showTranslatedText(
            binding.paperAbstract,
            binding.getRoot().context.getString(R.string.meta_abstract),
            newPaper.abstract,
            binding.abstractTranslate
        )
        val oldContainer = binding.abstractTranslate.translateLayout

        // The translate button stays hidden for English or an empty abstract
        val layoutTransition =
            if (AppUtils.getTranslateLanguage().code == "en") {
                false
            } else if (newPaper.abstract?.isEmpty() == true) {
                false
            } else {
                true
            }

        // Example: language code de with a non-empty abstract gives true, so paddingRight becomes
        // View.VISIBLE and the translate layout shows.
        val paddingRight = if (layoutTransition) View.VISIBLE else View.GONE
        oldContainer.setVisibility(paddingRight)
        binding.abstractTranslate
            .translateLayout.setOnClickListener(ActionClickListener2(newPaper, 15, this))

        binding.originalLinkLabel.setVisibility(View.VISIBLE)
        binding.originalLink.setVisibility(View.VISIBLE)
        // A non-empty DOI links to doi.org; otherwise a non-empty s2_id links to Semantic Scholar;
        // otherwise the link row is hidden and originalLinkHtml keeps its previous value.
        if (newPaper.doi == null || newPaper.doi!!.length == 0) {
            if (newPaper.s2_id != null && newPaper.s2_id!!.length != 0) {
                val descriptionBuilder = StringBuilder()
                descriptionBuilder.append("<a href=\"")
                descriptionBuilder.append("https://www.semanticscholar.org/paper/")
                descriptionBuilder.append(TextUtils.htmlEncode(newPaper.s2_id!!))
                descriptionBuilder.append("\">")
                descriptionBuilder.append(binding.getRoot().context.getString(R.string.original_link))
                descriptionBuilder.append("</a>")
                val html = descriptionBuilder.toString()
                originalLinkHtml = html
                binding.originalLink
                    .setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT))
                binding.originalLink
                    .setMovementMethod(LinkMovementMethod.getInstance())
            } else {
                binding.originalLinkLabel.setVisibility(View.GONE)
                binding.originalLink.setVisibility(View.GONE)
            }
        } else {
            val stringBuilder = StringBuilder()
            stringBuilder.append("<a href=\"")
            stringBuilder.append("https://doi.org/")
            stringBuilder.append(TextUtils.htmlEncode(newPaper.doi!!))
            stringBuilder.append("\">")
            stringBuilder.append(binding.getRoot().context.getString(R.string.original_link))
            stringBuilder.append("</a>")
            val string = stringBuilder.toString()
            originalLinkHtml = string

            binding.originalLink.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT))
            binding.originalLink.setMovementMethod(LinkMovementMethod.getInstance())
            // Launched only on the DOI path; the other two paths start no coroutine.
            readerViewModel.viewModelScope.launch(
                block = ReaderInitCoroutine(this.readerViewModel, null, 2)
            )
        }

        // showPaper can run twice for one view, once for the argument paper and again for the
        // loaded one, so this check keeps a single observer on actions.
        if (!this.viewModel.actions.hasObservers()) {
            this.viewModel.actions
                .observe(
                    this.getViewLifecycleOwner(),
                    FunctionObserver(SummaryObserverAdapter(this, 3, binding), 9)
                )
        }
        this.binding.metaContainer.setVisibility(View.VISIBLE)
        this.binding.loadingIndicator.setVisibility(View.GONE)
    }

}
