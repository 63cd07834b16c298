/*
 * Shows a full-screen dialog over the reader that presents the current text selection either
 * untranslated or translated, with buttons to close, highlight, translate and open settings.
 * onCreateView binds the layout by hand. onViewCreated fetches activity-scoped view models, sizes
 * the content frame and puts OriginalTextFragment or a TranslationFragment into it. The click
 * listeners route back into showTranslationFragment and the shared readingMode, which is set
 * before every child swap so observers in the child fragments know which text is shown. onDismiss
 * clears the scroll, page and translation state.
 */
package app.textblock

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.backnav.ClickActionListener
import app.reader.ui.ReaderActivityHolder
import app.reader3.PdfReaderViewModel
import app.reader3.ReaderSettingsViewModel
import app.reader3.TranslateViewModel
import app.touch.DialogTouchListener
import app.util.AppUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellero.android.R
import com.wellero.android.databinding.FragmentTextBlockBinding
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.reader.ReaderActivity
import reader.translation.TranslationFragment

class TextBlockDialogFragment: DialogFragment() {
    /**
     * Optional back reference; when it is set, onDismiss uses it to clear the activity's
     * textBlockDialog field.
     */
    var textSelectionPopup: ReaderActivityHolder? = null
    lateinit var translationViewModel: TranslateViewModel
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var textBlockViewModel: ReaderSettingsViewModel
    lateinit var binding: FragmentTextBlockBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        val window = dialog.apply { this?.requestWindowFeature(Window.FEATURE_NO_TITLE) }?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        // The window is resized again after super.onStart, once the dialog and its window exist,
        // so the content fills the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_text_block, container, false)
        // id follows each lookup, so the exception names the first child view that is missing.
        var id = R.id.close_button
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.close_button)
        if (closeButton != null) {
            id = R.id.highlight_button
            val highlightButton = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.highlight_button)
            if (highlightButton != null) {
                val layout = view as RelativeLayout
                id = R.id.text_block_menu
                val menuButton = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.text_block_menu)
                if (menuButton != null) {
                    id = R.id.translate_button
                    val translateButton = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.translate_button)
                    if (translateButton != null) {
                        id = R.id.translation_layout
                        val translationLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.translation_layout)
                        if (translationLayout != null) {
                            // The root layout is passed twice, as root and as rootLayout;
                            // onViewCreated uses rootLayout for the touch listener.
                            binding = FragmentTextBlockBinding(
                                layout,
                                closeButton,
                                highlightButton,
                                layout,
                                menuButton,
                                translateButton,
                                translationLayout
                            )
                            return layout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope shares these instances with the child fragments and with the click
        // listeners, which read them through this fragment.
        readerViewModel = ViewModelProvider(requireActivity())[PdfReaderViewModel::class.java]
        translationViewModel = ViewModelProvider(requireActivity())[TranslateViewModel::class.java]
        textBlockViewModel = ViewModelProvider(requireActivity())[ReaderSettingsViewModel::class.java]
        // reset is called when the dialog opens and again in onDismiss, so each dialog starts from
        // the view model's reset state.
        translationViewModel.reset()
        // The content frame takes 85% of the first value of getWindowSize's pair as its width and
        // 80% of the second as its height; a pair of 1080 and 2400 gives 918 by 1920.
        binding.translationLayout.layoutParams.width =
            (AppUtils.getWindowSize(requireContext()).first * 0.85).toInt()
        binding.translationLayout.layoutParams.height =
            (AppUtils.getWindowSize(requireContext()).second * 0.8).toInt()
        binding.closeButton.setOnClickListener(TextBlockClickListener(this, 0))
        binding.rootLayout.setOnTouchListener(DialogTouchListener(2, this))
        // With no selection the method stops here, leaving only the close button and the touch
        // listener wired, and no child fragment shown.
        val selection = readerViewModel.selectionState.value ?: return
        val targetLang = AppUtils.getTranslateLanguage()
        // Translation opens directly only on a large screen, for text without Chinese, when the
        // target language is not en. A phone, or a target of en, lands on the original text
        // instead.
        if (AppUtils.isLargeScreen(requireContext())
            && !AppUtils.containsChinese(selection.text)
            && targetLang.code != "en"
        ) {
            showTranslationFragment()
        } else {
            // The mode is set before the original fragment is added, so its bionic observer, which
            // rewrites text only in OrignalText mode, acts on it.
            textBlockViewModel.readingMode.value = TextBlockReadingMode.OrignalText
            val childManager = childFragmentManager
            val fragment = OriginalTextFragment()
            val tag = OriginalTextFragment::class.java.name
            fragment.arguments = null
            val transaction = childManager.beginTransaction()
            transaction.replace(R.id.translation_layout, fragment)
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(tag)
            transaction.commit()
        }
        // The cast requires the host activity to be ReaderActivity; any other host throws
        // ClassCastException here.
        val pdfView = (activity as ReaderActivity).binding.pdfView
        val translateButton = binding.translateButton
        binding.highlightButton.setOnClickListener(
            ClickActionListener(
                this,
                selection,
                pdfView,
                2
            )
        )

        // Uses the same Chinese and en checks as above but no screen-size test, so on a large
        // screen the button stays visible after the dialog opens directly in translation.
        translateButton.visibility =
            if (AppUtils.containsChinese(selection.text) || AppUtils.getTranslateLanguage().code == "en") View.GONE else View.VISIBLE
        translateButton.setOnClickListener(TextBlockClickListener(this, 1))
        binding.textBlockMenu.setOnClickListener(TextBlockClickListener(this, 2))
    }

    fun showTranslationFragment() {
        // The mode is switched before the replace, so the child fragments and
        // TextBlockClickListener see TranslatedText.
        textBlockViewModel.readingMode.value = TextBlockReadingMode.TranslatedText
        val childManager = childFragmentManager
        val fragment = TranslationFragment()
        val tag = TranslationFragment::class.java.name
        // The text_block value under adapter_name is the only argument the translation fragment
        // receives.
        fragment.arguments = Bundle().apply { putString("adapter_name", "text_block") }
        val transaction = childManager.beginTransaction()
        transaction.replace(R.id.translation_layout, fragment)
        // fragment open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Each call adds a back stack entry under the class name, even when a translation fragment
        // is already shown.
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The scroll offset and page index go back to 0 so a later dialog does not reuse this
        // one's position.
        textBlockViewModel.scrollOffset = 0
        textBlockViewModel.pageIndex = 0
        translationViewModel.reset()
        textSelectionPopup?.let {
            it.activity.textBlockDialog = null
        }
    }
}
