/*
 * Builds the AI translation panel's binding by hand and throws, naming the first missing view, if
 * any required child is absent. It then connects the shared TranslateViewModel's loading,
 * aiResult, successMode, aiError and aiDraft streams to observer objects that update that binding.
 * The view model is taken from the activity scope in onAttach, so it is the same instance the
 * other translation fragments of that activity see. initData and initViews both read the lateinit
 * binding, so they only work after createContentView has set it.
 */
package reader.translation

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.backnav.ActionClickListener
import app.backnav.ActionClickListener2
import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.contract.ResultContract
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.databinding.ErrorInfoBinding
import com.wellero.android.databinding.FragmentTranslationAiBinding

/**
 * Fragment for the AI translation panel. The view is inflated and bound by hand in
 * createContentView, and initData registers the observers. Open for the text block's
 * TextBlockAiFragment.
 */
open class TranslationAiFragment : BaseViewFragment() {
    /**
     * Assigned only when every required view was found. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentTranslationAiBinding
    lateinit var translationViewModel: TranslateViewModel
    /**
     * Registered as a property initializer, so the registration happens during construction, as
     * registerForActivityResult requires. Each result is passed to ResultCallbackDispatcher with
     * code 22 and this fragment.
     */
    val paymentLauncher =
        registerForActivityResult(
            ResultContract(2),
        ) { ResultCallbackDispatcher(22, this).invoke(it) }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The reader view model is obtained here but not kept
        ViewModelProvider(requireActivity())[PdfReaderViewModel::class.java]
        // The activity-scoped provider returns the same TranslateViewModel to every fragment of
        // this activity, which lets this panel share results and loading state with the bottom
        // sheet.
        translationViewModel = ViewModelProvider(requireActivity())[TranslateViewModel::class.java]
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false, so the returned view is not yet added to container.
        val view = inflater.inflate(R.layout.fragment_translation_ai, container, false)
        // missingId is moved to each view just before that view is looked up, so the exception
        // below names the first lookup that failed.
        var missingId = R.id.error_info_layout
        val errorInfoView = ViewBindings.findChildViewById<View>(view, R.id.error_info_layout)
        if (errorInfoView != null) {
            val errorInfo = ErrorInfoBinding.bind(errorInfoView)
            missingId = R.id.free_hint_info
            // free_hint_info is only checked for presence and is not stored in the binding.
            if (ViewBindings.findChildViewById<MaterialTextView>(view, R.id.free_hint_info) != null) {
                missingId = R.id.free_hint_layout
                val freeHintLayout = ViewBindings.findChildViewById<FlexboxLayout>(view, R.id.free_hint_layout)
                if (freeHintLayout != null) {
                    missingId = R.id.progressbar
                    val progressView = ViewBindings.findChildViewById<View>(view, R.id.progressbar)
                    if (progressView != null) {
                        // The progressbar view must be a RelativeLayout in this layout, or the
                        // cast throws ClassCastException.
                        val progressbar = progressView as RelativeLayout
                        missingId = R.id.translation_result
                        val translationResult =
                            ViewBindings.findChildViewById<CopyTextView>(view, R.id.translation_result)
                        if (translationResult != null) {
                            missingId = R.id.upgrade_button
                            val upgradeButton =
                                ViewBindings.findChildViewById<MaterialTextView>(view, R.id.upgrade_button)
                            if (upgradeButton != null) {
                                missingId = R.id.usage_info
                                val usageInfo =
                                    ViewBindings.findChildViewById<MaterialTextView>(view, R.id.usage_info)
                                if (usageInfo != null) {
                                    missingId = R.id.usage_layout
                                    val usageLayout =
                                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.usage_layout)
                                    if (usageLayout != null) {
                                        // The layout root must be a LinearLayout for this cast to
                                        // succeed.
                                        binding =
                                            FragmentTranslationAiBinding(
                                                view as LinearLayout,
                                                errorInfo,
                                                freeHintLayout,
                                                progressbar,
                                                translationResult,
                                                upgradeButton,
                                                usageInfo,
                                                usageLayout,
                                            )
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if usage_info is absent,
        // missingId is R.id.usage_info and the message carries that resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initData() {
        // The binding is read once into a local, so every observer built below holds the same
        // instance.
        val currentBinding = binding
        // Each observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // rather than when the fragment is.
        translationViewModel.loading.observe(
            viewLifecycleOwner,
            FunctionObserver(AiViewObserver(currentBinding, 0), 10),
        )
        translationViewModel.aiResult.observe(
            viewLifecycleOwner,
            FunctionObserver(ResultCallbackDispatcher(11, this), 10),
        )
        translationViewModel.successMode.observe(
            viewLifecycleOwner,
            FunctionObserver(AiViewObserver(currentBinding, 1), 10),
        )
        translationViewModel.aiError.observe(
            viewLifecycleOwner,
            FunctionObserver(AiFragmentObserver(currentBinding, this, 0), 10),
        )
        translationViewModel.aiDraft.observe(
            viewLifecycleOwner,
            FunctionObserver(AiFragmentObserver(currentBinding, this, 1), 10),
        )
    }

    override fun initViews(view: View) {
        val currentBinding = binding
        val upgradeButton = currentBinding.upgradeButton
        // The underline flag is ORed in, so the button's other paint flags are kept.
        upgradeButton.paintFlags = upgradeButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        upgradeButton.setOnClickListener(ActionClickListener(14, this))
        // Unlike the upgrade button, the error button's listener also receives the binding.
        currentBinding.errorInfoLayout.button.setOnClickListener(
            ActionClickListener2(currentBinding, 17, this),
        )
    }
}
