/*
 * Shows the AI-mode translation result inside the text block dialog, taking the same path as the
 * free-mode fragment. The activity-scoped ReaderSettingsViewModel is fetched in onAttach.
 * createContentView wraps the inherited result view in a Holder with both view models and the view
 * lifecycle owner, and initData and initViews configure that Holder and its text view. onAttach
 * must come before createContentView, and createContentView before initData and initViews, because
 * each step reads a lateinit set by the step before it.
 */
package app.textblock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.logic.Holder
import app.reader3.ReaderSettingsViewModel
import app.selection.SelectionChangeListener
import com.wellero.android.model.TranslationMode
import reader.translation.TranslationAiFragment

class TextBlockAiFragment: TranslationAiFragment() {
    lateinit var textBlockViewModel: ReaderSettingsViewModel
    lateinit var baseLogic: Holder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        textBlockViewModel = ViewModelProvider(requireActivity()).get(ReaderSettingsViewModel::class)
    }

    override fun initData() {
        super.initData()
        // AI mode and the inherited error layout are handed to the Holder; the free-mode fragment
        // passes TranslationMode.Free here instead.
        baseLogic.setup(TranslationMode.AI, binding.errorInfoLayout.layout)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        val textView = baseLogic.textView
        textView.setupTextView()
        textView.onSelectionChangedListener = SelectionChangeListener(5, baseLogic)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createContentView(inflater, parent, savedInstanceState)
        val content = binding.translationResult
        val lifecycleOwner = viewLifecycleOwner
        baseLogic = Holder(
            content,
            textBlockViewModel,
            translationViewModel,
            lifecycleOwner
        )
        return view
    }
}
