/*
 * Shows the reader's current text selection untranslated inside the text block dialog and keeps it
 * in step with the shared reading settings. createContentView inflates and binds the layout, and
 * initViews fills the copyable text view with the selection. initData registers observers whose
 * TextBlockObserver callbacks rewrite that view's text or size. The selection is cached in
 * selectedText so the bionic observer can rebuild the text from the plain source each time.
 */
package app.textblock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.backnav.FunctionObserver
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderSettingsViewModel
import app.selection.SelectionChangeListener
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.databinding.FragmentTextBlockOriginalBinding

class OriginalTextFragment: BaseViewFragment() {
    lateinit var binding: FragmentTextBlockOriginalBinding
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var textBlockViewModel: ReaderSettingsViewModel
    /**
     * Holds the unformatted selection; it stays empty until initViews runs, and also when there is
     * no selection.
     */
    var selectedText: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        readerViewModel = ViewModelProvider(requireActivity()).get(PdfReaderViewModel::class)
        textBlockViewModel = ViewModelProvider(requireActivity()).get(ReaderSettingsViewModel::class)
    }

    override fun initData() {
        // Both observers are tied to viewLifecycleOwner, so they stop when this fragment's view is
        // destroyed and never write to a binding whose view is gone.
        textBlockViewModel.bionicReadingEnabled.observe(
            viewLifecycleOwner,
            FunctionObserver(TextBlockObserver(this, 0), 17)
        )
        textBlockViewModel.textSize.observe(
            viewLifecycleOwner,
            FunctionObserver(TextBlockObserver(this, 1), 17)
        )
    }

    override fun initViews(view: View) {
        selectedText = readerViewModel.selectionState.value?.text ?: ""
        binding.translationResult.setupTextView()
        binding.translationResult.onSelectionChangedListener =
            SelectionChangeListener(
                4,
                this
            )
        // The plain text is set here, and the bionic observer may later replace it with the bolded
        // form.
        binding.translationResult.text = selectedText
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_text_block_original,
            parent,
            false
        )
        // The binding is built by hand; if the text view is absent, the thrown message names its
        // resource.
        val textView = ViewBindings.findChildViewById<CopyTextView>(view, R.id.translation_result)
        if (textView == null) {
            val resourceName = view.resources.getResourceName(R.id.translation_result)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as LinearLayout
        binding = FragmentTextBlockOriginalBinding(layout, textView)
        return layout
    }
}
