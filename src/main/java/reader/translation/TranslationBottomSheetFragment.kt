/*
 * Shows translation output in a bottom sheet hosted by ReaderActivity. onCreateView builds a
 * three-view binding by hand and throws, naming the missing view, if a required child is absent.
 * onViewCreated subscribes BottomSheetObserver instances of kinds 0 to 3 to the activity's
 * TranslateViewModel. The observers read the public lateinit binding and view model through this
 * fragment, so both must be set before any value arrives. The onCreateView-then-onViewCreated
 * order ensures this.
 */
package reader.translation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.backnav.FunctionObserver
import app.reader3.TranslateViewModel
import com.wellero.android.R
import com.wellero.android.customView.CopyTextView
import com.wellero.android.databinding.FragmentTranslationBottomSheetBinding
import com.wellero.android.reader.ReaderActivity

class TranslationBottomSheetFragment : Fragment() {
    /**
     * Read by BottomSheetObserver through its fragment reference.
     */
    lateinit var binding: FragmentTranslationBottomSheetBinding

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
        // missingId names the view under check, so the exception below reports the first one
        // absent.
        var missingId = R.id.drag_handle
        val dragHandle = ViewBindings.findChildViewById<View>(view, R.id.drag_handle)
        if (dragHandle != null) {
            // The cast only enforces the type; the drag handle is not kept in the binding.
            dragHandle as LinearLayout
            missingId = R.id.progressbar
            val progressView = ViewBindings.findChildViewById<View>(view, R.id.progressbar)
            if (progressView != null) {
                val progressbar = progressView as RelativeLayout
                val root = view as LinearLayout
                val translationResult =
                    ViewBindings.findChildViewById<CopyTextView>(view, R.id.translation_result)
                if (translationResult != null) {
                    binding = FragmentTranslationBottomSheetBinding(root, progressbar, translationResult)
                    return root
                }
                // Set only after the lookup failed, so the exception names translation_result.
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
        // The host must be a ReaderActivity, otherwise this cast throws ClassCastException.
        val readerActivity = activity as ReaderActivity
        // Because the view model is activity-scoped, this sheet shares state with the translation
        // panels.
        translationViewModel = ViewModelProvider(readerActivity)[TranslateViewModel::class.java]

        // ai result
        translationViewModel.aiResult.observe(
            viewLifecycleOwner,
            FunctionObserver(
                BottomSheetObserver(this, 0),
                12,
            ),
        )
        translationViewModel.freeResult.observe(
            viewLifecycleOwner,
            FunctionObserver(
                BottomSheetObserver(this, 1),
                12,
            ),
        )
        translationViewModel.successMode.observe(
            viewLifecycleOwner,
            FunctionObserver(
                BottomSheetObserver(this, 2),
                12,
            ),
        )
        // Kind 3 falls into BottomSheetObserver's else branch, which treats the value as the
        // loading flag.
        translationViewModel.loading.observe(
            viewLifecycleOwner,
            FunctionObserver(
                BottomSheetObserver(this, 3),
                12,
            ),
        )
    }
}
