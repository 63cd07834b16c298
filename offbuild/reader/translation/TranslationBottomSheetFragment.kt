package reader.translation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import ui.DataHolder
import app.dialog.sheet.BaseFragment
import app.reader3.TranslateViewModel
import app.version.ViewModelResolver
import app.viewbinding.CollapsedSectionBinding
import app.views.ViewLookup
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.reader.ReaderActivity

/**
 * Bottom sheet with one result view that both the AI and the free results write into. It fails at
 * inflation if a required view is missing.
 */
class TranslationBottomSheetFragment : BaseFragment() {
    lateinit var binding: DataHolder

    lateinit var translationViewModel: TranslateViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            inflater.inflate(
                R.layout.fragment_translation_bottom_sheet,
                container,
                false,
            )
        // missingId tracks the lookup in progress, so the exception names the view that was
        // absent.
        var missingId = R.id.drag_handle
        val dragHandle = ViewLookup.findChildViewById(view, R.id.drag_handle)
        if (dragHandle != null) {
            // The drag handle must exist and be a LinearLayout, or the cast throws. It is not kept
            // in the binding.
            dragHandle as LinearLayout
            missingId = R.id.progressbar
            val progressView = ViewLookup.findChildViewById(view, R.id.progressbar)
            if (progressView != null) {
                val progressbar = CollapsedSectionBinding(10, progressView as RelativeLayout)
                val root = view as LinearLayout
                val translationResult =
                    ViewLookup.findChildViewById(view, R.id.translation_result) as CopyTextView?
                if (translationResult != null) {
                    // Reached only when the drag handle, progress bar and result view all exist.
                    binding = DataHolder(root, progressbar, translationResult, 15)
                    return root
                }
                missingId = R.id.translation_result
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The host must be a ReaderActivity. This cast throws for any other host, and also when
        // the fragment is detached and activity is null.
        val readerActivity = activity as ReaderActivity
        // The view model is resolved here rather than in onAttach. It must be assigned before the
        // observers below can read it.
        translationViewModel = ViewModelResolver(readerActivity).get(TranslateViewModel::class)

        // ai result
        translationViewModel.aiResult.observe(
            viewLifecycleOwner,
            app.backnav.ObserverAdapter(
                BottomSheetObserver(this, 0),
                12,
            ),
        )
        // aiResult and freeResult both set the same text view, so whichever emits last is what is
        // shown.
        translationViewModel.freeResult.observe(
            viewLifecycleOwner,
            app.backnav.ObserverAdapter(
                BottomSheetObserver(this, 1),
                12,
            ),
        )
        // Enables or withdraws copying depending on whether the finished mode matches the current
        // mode.
        translationViewModel.successMode.observe(
            viewLifecycleOwner,
            app.backnav.ObserverAdapter(
                BottomSheetObserver(this, 2),
                12,
            ),
        )
        // Shows the progress bar while loading and hides it with GONE otherwise.
        translationViewModel.loading.observe(
            viewLifecycleOwner,
            app.backnav.ObserverAdapter(
                BottomSheetObserver(this, 3),
                12,
            ),
        )
    }
}
