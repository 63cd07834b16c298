/*
 * Shows a search page for the open PDF, with a query field, case and whole-word options, and a
 * list of hits in which a tapped hit shows its page. When the view is created it takes the PDF
 * view from the host ReaderActivity and shows how many hits the view already holds. It then
 * connects SearchEditorActionListener to the field's search action and fills the adapter from the
 * current searchSelectionList, so earlier results come back when the page is reopened. The
 * listener later refills the same searchTextListAdapter.
 */
package app.reader2

import app.adapter.MultiViewAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity
import searchviews.FragmentSearchTextBinding

class SearchTextFragment : Fragment() {

    lateinit var searchTextListAdapter: MultiViewAdapter
    lateinit var binding: FragmentSearchTextBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentSearchTextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity as ReaderActivity
        val pdfView = activity.binding.pdfView

        val searchResultView = binding.listViewSearchResults
        val etQuery = binding.editTextSearch
        binding.titleBinding.titleView.text = getString(R.string.search_title)
        // The first count comes from results the PDF view kept from an earlier search, and is 0
        // when there are none.
        binding.searchResult.text =
            getString(R.string.searchResult, pdfView.searchSelectionList.size)
        // Labels the keyboard's action button under IME_ACTION_SEARCH, the action id that the
        // listener checks for.
        etQuery.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH)
        etQuery.setOnEditorActionListener(SearchEditorActionListener(binding, this, pdfView))

        // Setting up adapter
        searchResultView.layoutManager = LinearLayoutManager(this.context)
        searchTextListAdapter = MultiViewAdapter(7)
        // A tapped hit displays its page (ActionClickListener2 12 reads the PDF view as the delegate).
        searchTextListAdapter.iconResIds = TaggedDelegate(12, pdfView)
        (searchTextListAdapter.data as ArrayList<Any>).clear()
        (searchTextListAdapter.data as ArrayList<Any>).addAll(pdfView.searchSelectionList)
        // The list starts with the hits the PDF view already holds, replacing anything the adapter
        // held before.
        searchResultView.adapter = searchTextListAdapter
    }
}
