package reader.translation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.backnav.ActionClickListener
import app.backnav.CallbackDispatcher
import app.backnav.ObserverAdapter
import app.callbacks.BindingFragmentObserver
import app.dialog.sheet.BaseViewFragment
import app.holder.Holder
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.version.ViewModelResolver
import app.viewbinding.CollapsedSectionBinding
import app.viewbinding.FragmentTagListBinding
import app.views.ViewLookup
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView

/**
 * Fragment for the free translation panel. It needs three child views and fails at inflation if
 * any of them is missing.
 */
class TranslationFreeFragment : BaseViewFragment() {
    lateinit var binding: Holder
    lateinit var translationViewModel: TranslateViewModel

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The reader view model is obtained here but not kept
        ViewModelResolver(requireActivity()).get(PdfReaderViewModel::class)
        translationViewModel = ViewModelResolver(requireActivity()).get(TranslateViewModel::class)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_translation_free, container, false)
        // missingId changes only on the failure branches, each time just before falling through to
        // the throw.
        var missingId = R.id.error_info_layout
        val errorInfoView = ViewLookup.findChildViewById(view, R.id.error_info_layout)
        if (errorInfoView != null) {
            val errorInfo = FragmentTagListBinding.bind(errorInfoView)
            val progressView = ViewLookup.findChildViewById(view, R.id.progressbar)
            if (progressView != null) {
                val progressbar = CollapsedSectionBinding(10, progressView as RelativeLayout)
                val translationResult =
                    ViewLookup.findChildViewById(view, R.id.translation_result) as CopyTextView?
                if (translationResult != null) {
                    // Reached only when the error layout, progress bar and result view all exist.
                    binding = Holder(view as LinearLayout, errorInfo, progressbar, translationResult)
                    return binding.root as LinearLayout
                }
                missingId = R.id.translation_result
            } else {
                missingId = R.id.progressbar
            }
        }
        // getResourceName gives "package:type/name" for the missing id, so the message names the
        // view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The binding is read once, and every observer shares it. All observers follow
     * viewLifecycleOwner, so recreating the view does not duplicate them.
     */
    override fun initData() {
        val currentBinding = binding
        translationViewModel.freeStatus.observe(
            viewLifecycleOwner,
            ObserverAdapter(BindingFragmentObserver(currentBinding, 4, this), 11),
        )
        translationViewModel.loading.observe(
            viewLifecycleOwner,
            ObserverAdapter(FreeViewObserver(currentBinding, 0), 11),
        )
        translationViewModel.freeResult.observe(
            viewLifecycleOwner,
            ObserverAdapter(CallbackDispatcher(12, this), 11),
        )
        translationViewModel.successMode.observe(
            viewLifecycleOwner,
            ObserverAdapter(FreeViewObserver(currentBinding, 1), 11),
        )
    }

    /**
     * The error layout's button is wired after the binding is assigned. Reading the lateinit
     * binding earlier would throw.
     */
    override fun initViews(view: View) {
        ((binding.errorInfo as FragmentTagListBinding).button as Button).setOnClickListener(
            ActionClickListener(15, this),
        )
    }
}
