/*
 * Builds the free translation panel's binding from error_info_layout, progressbar and
 * translation_result. It then subscribes observers to the activity-scoped TranslateViewModel's
 * freeError, loading, freeResult and successMode streams, and sets up the error layout's button.
 * initData and initViews both read the lateinit binding, so createContentView must have run first.
 * Unlike the AI panel, this panel registers no activity-result launcher and does not watch a draft
 * stream.
 */
package reader.translation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.backnav.ActionClickListener
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.callbacks.BindingFragmentObserver
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.databinding.ErrorInfoBinding
import com.wellero.android.databinding.FragmentTranslationFreeBinding

/**
 * Fragment for the free translation panel. It needs three child views and fails at inflation if
 * any of them is missing. Open for the text block's FreeTranslationFragment.
 */
open class TranslationFreeFragment : BaseViewFragment() {
    lateinit var binding: FragmentTranslationFreeBinding
    lateinit var translationViewModel: TranslateViewModel

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The reader view model is obtained here but not kept
        ViewModelProvider(requireActivity())[PdfReaderViewModel::class.java]
        // Taking the view model from the activity scope gives this panel the same instance as the
        // AI panel and the bottom sheet.
        translationViewModel = ViewModelProvider(requireActivity())[TranslateViewModel::class.java]
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_translation_free, container, false)
        // missingId starts at the first lookup and changes only when a later lookup fails, so it
        // always names the view that was absent.
        var missingId = R.id.error_info_layout
        val errorInfoView = ViewBindings.findChildViewById<View>(view, R.id.error_info_layout)
        if (errorInfoView != null) {
            val errorInfo = ErrorInfoBinding.bind(errorInfoView)
            val progressView = ViewBindings.findChildViewById<View>(view, R.id.progressbar)
            if (progressView != null) {
                // The progressbar view must be a RelativeLayout, or this cast throws
                // ClassCastException.
                val progressbar = progressView as RelativeLayout
                val translationResult =
                    ViewBindings.findChildViewById<CopyTextView>(view, R.id.translation_result)
                if (translationResult != null) {
                    // The layout root must be a LinearLayout for this cast to succeed.
                    binding = FragmentTranslationFreeBinding(view as LinearLayout, errorInfo, progressbar, translationResult)
                    return binding.root
                }
                missingId = R.id.translation_result
            } else {
                missingId = R.id.progressbar
            }
        }
        // For example, a layout without translation_result reaches this point with missingId set
        // to R.id.translation_result.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // The binding is read once, so every observer holds the same instance.
        val currentBinding = binding
        translationViewModel.freeError.observe(
            viewLifecycleOwner,
            FunctionObserver(BindingFragmentObserver(currentBinding, 4, this), 11),
        )
        // All four observers are tied to viewLifecycleOwner, so they stop when the view is
        // destroyed.
        translationViewModel.loading.observe(
            viewLifecycleOwner,
            FunctionObserver(FreeViewObserver(currentBinding, 0), 11),
        )
        translationViewModel.freeResult.observe(
            viewLifecycleOwner,
            FunctionObserver(ResultCallbackDispatcher(12, this), 11),
        )
        translationViewModel.successMode.observe(
            viewLifecycleOwner,
            FunctionObserver(FreeViewObserver(currentBinding, 1), 11),
        )
    }

    override fun initViews(view: View) {
        // Only the error button gets a listener here, using code 15 with this fragment.
        binding.errorInfoLayout.button.setOnClickListener(
            ActionClickListener(15, this),
        )
    }
}
