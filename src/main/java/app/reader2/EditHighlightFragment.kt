/*
 * Shows one highlight for editing, read from the "highlight" argument, and wires its image, colour
 * preview, translation, tags and close controls. onCreateView must run first, since it sets
 * binding and highlight, which onViewCreated and the observers read. onViewCreated takes
 * PdfReaderViewModel from the hosting activity and TranslateViewModel from this fragment. It
 * attaches EditHighlightObserver kinds 0, 1 and 2 to translate actions, tag additions and tag
 * removals. It fills the views only when a highlight was found.
 */
package app.reader2

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.fragment.app.Fragment
import app.backnav.ActionClickListener
import app.backnav.ActionClickListener2
import app.backnav.ClickActionListener
import app.backnav.FunctionObserver
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.ui.binding.HighlightItemBinding
import app.ui.binding.HighlightItemBindingBase
import app.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.wellero.android.R
import com.wellero.android.model.Highlight
import com.wellero.android.reader.ReaderActivity

class EditHighlightFragment : Fragment() {

    lateinit var binding: HighlightItemBindingBase
    var highlight: Highlight? = null
    var deleteDialog: MaterialDialog? = null

    /**
     * Built in init but not resolved until .value is read in onViewCreated. The owner producer
     * returns this fragment, so TranslateViewModel lives in this fragment's store and is not
     * shared with the activity.
     */
    val viewModelLazy: ViewModelLazy<TranslateViewModel>

    init {
        val ownerProducer: () -> ViewModelStoreOwner = { this }
        // LazyThreadSafetyMode.NONE skips locking. The owner is first read from the main thread
        // when the view model is resolved.
        val owner = lazy(LazyThreadSafetyMode.NONE) { ownerProducer() }
        // StoreOwnerLambda kinds 0 and 1 give the store and the creation extras. FactoryLambda
        // kind 0 casts the fragment to EditHighlightFragment for its fallback factory, so these
        // kinds must stay matched to this class.
        viewModelLazy = ViewModelLazy(
            TranslateViewModel::class,
            StoreOwnerLambda(owner, 0) as () -> ViewModelStore,
            FactoryLambda(this, owner, 0) as () -> ViewModelProvider.Factory,
            StoreOwnerLambda(owner, 1) as () -> CreationExtras
        )
    }

    lateinit var readerViewModel: PdfReaderViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HighlightItemBindingBase.inflate(inflater, container, false)
        arguments?.apply {
            // The typed getParcelable(key, Class) overload exists only from API 33, so older
            // devices use the untyped call. A missing key leaves highlight null.
            highlight = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                getParcelable("highlight")
            } else {
                getParcelable("highlight", Highlight::class.java)
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires the host to be ReaderActivity. Scoping to the activity gives every
        // fragment there the same PdfReaderViewModel.
        readerViewModel = ViewModelProvider(activity as ReaderActivity)[PdfReaderViewModel::class.java]

        // viewLifecycleOwner stops these observers when the view is destroyed, so they never touch
        // a binding whose views are gone.
        viewModelLazy.value.actions.observe(
            viewLifecycleOwner, FunctionObserver(EditHighlightObserver(this, /* kind = */ 0), 6))

        readerViewModel.addTagResult.observe(
            viewLifecycleOwner, FunctionObserver(EditHighlightObserver(this, /* kind = */ 1), 6))

        readerViewModel.removeTagResult.observe(
            viewLifecycleOwner, FunctionObserver(EditHighlightObserver(this, /* kind = */ 2), 6))

        // With no highlight argument, the observers are still attached but every view keeps its
        // layout defaults.
        highlight?.let { hl ->
            (binding as HighlightItemBinding).apply {
                highlight = hl
            }

            binding.colorBinding.titleView.text = getString(R.string.edit_highlight_title)

            // image section
            Glide.with(binding.root)
                .load(hl.image_url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(binding.imageButton)

            // translation entry, hidden for English or when the text contains Chinese
            val targetLang = AppUtils.getTranslateLanguage()
            binding.tagBinding.translateLayout.visibility = targetLang.code.let { langCode ->
                if (langCode == "en") View.GONE
                else if (AppUtils.containsChinese(hl.text)) View.GONE
                else View.VISIBLE
            }
            // The listener is set even when the layout is GONE. A gone view receives no clicks.
            binding.tagBinding.translateLayout.setOnClickListener(HighlightActionListener(this, hl, 0))

            // click title
            binding.titleView.setOnClickListener(ActionClickListener(11, binding))

            // click color button
            binding.previewView.imageTintList = ColorStateList.valueOf(Color.parseColor(hl.color))
            // The tint set just above uses Color.parseColor, which throws IllegalArgumentException
            // for a string it cannot parse, so hl.color must be a colour string such as "#FFCC00".
            binding.previewView.setOnClickListener(ClickActionListener(this, hl, binding, 1))

            // thumbnail
            binding.thumbnailView.setOnClickListener(HighlightActionListener(this, hl, 1))

            // translate
            binding.translateResultView.setOnClickListener(ActionClickListener2(this, 14, binding))

            // tap action
            binding.scrollView.setOnTouchListener(EditTextTouchListener(binding, hl, this, 0))

            // close button
            binding.closeButton.setOnClickListener(HighlightActionListener(this, hl, 2))

            // tags
            context?.let { AppUtils.renderTags(it, binding.tagGroup, hl.tags) }
        }
    }

}
