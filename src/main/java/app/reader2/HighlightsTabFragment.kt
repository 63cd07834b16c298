/*
 * Lists the reader's highlights in a tab. onCreateView binds the layout. onViewCreated takes the
 * activity-scoped PdfReaderViewModel and shows the title bar only in portrait. It builds a
 * HighlightAdapter seeded from the current highlight list, then observes two streams through
 * HighlightsTabObserver. Kind 0 replaces the list and toggles the empty message, and kind 1
 * patches one row's translation. TranslateViewModel is scoped to this fragment through
 * StoreOwnerLambda kinds 2 and 3 and FactoryLambda kind 1.
 */
package app.reader2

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
import androidx.recyclerview.widget.LinearLayoutManager
import app.backnav.FunctionObserver
import app.reader.annotation.HighlightAdapter
import app.reader.ui.ReaderActivityHolder
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.databinding.FragmentHighlightsTabBinding
import com.wellero.android.reader.ReaderActivity

class HighlightsTabFragment : Fragment() {

    val viewModelLazy: ViewModelLazy<TranslateViewModel>

    init {
        val ownerProducer: () -> ViewModelStoreOwner = { this }
        val owner = lazy(LazyThreadSafetyMode.NONE) { ownerProducer() }
        // These kinds must stay paired with this class. FactoryLambda kind 1 casts the fragment to
        // HighlightsTabFragment.
        viewModelLazy = ViewModelLazy(
            TranslateViewModel::class,
            StoreOwnerLambda(owner, 2) as () -> ViewModelStore,
            FactoryLambda(this, owner, 1) as () -> ViewModelProvider.Factory,
            StoreOwnerLambda(owner, 3) as () -> CreationExtras
        )
    }

    lateinit var binding: FragmentHighlightsTabBinding
    lateinit var highlightListAdapter: HighlightAdapter

    lateinit var readerViewModel: PdfReaderViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_highlights_tab, container, false)
        // The inflated fragment_highlights_tab layout must contain every view
        // FragmentHighlightsTabBinding binds.
        binding = FragmentHighlightsTabBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast requires the host to be ReaderActivity. The same activity is both the view
        // model scope and the adapter's reader navigation.
        val readerActivity = activity as ReaderActivity
        readerViewModel = ViewModelProvider(readerActivity)[PdfReaderViewModel::class.java]
        if (AppUtils.isPortrait(requireContext())) {
            binding.titleBar.rootView.visibility = View.VISIBLE
            binding.titleBar.titleView.text = getString(R.string.tab_highlights)
        }
        highlightListAdapter = HighlightAdapter().apply {
            readerNav = ReaderActivityHolder(readerActivity)
            // Three separate HighlightsTabCallback instances fill three adapter roles, and each
            // refers back to this fragment.
            viewModel = HighlightsTabCallback(this@HighlightsTabFragment)
            host = HighlightsTabCallback(this@HighlightsTabFragment)
            noteViewModel = HighlightsTabCallback(this@HighlightsTabFragment)
            // Seeding from the current value fills the list at once. The observer added below
            // receives that value again once the view starts and replaces the list with the same
            // items.
            readerViewModel.highlightListState.value?.let { highlights ->
                this.highlights.clear()
                this.highlights.addAll(highlights)
                this.notifyDataSetChanged()
            }
        }
        // The adapter must be assigned before the observers are registered, because both observer
        // kinds read highlightListAdapter.
        binding.highlightList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = highlightListAdapter
        }

        // bind states
        readerViewModel.highlightListState.observe(
            viewLifecycleOwner, FunctionObserver(HighlightsTabObserver(this, /* kind = */ 0), 7))

        viewModelLazy.value.actions.observe(
            viewLifecycleOwner, FunctionObserver(HighlightsTabObserver(this, /* kind = */ 1), 7))
    }
}
