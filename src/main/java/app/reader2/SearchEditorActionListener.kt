/*
 * Runs a text search in the PDF view when the keyboard's search action is pressed and fills the
 * hosting fragment's result list with the hits. It reads the query and the case and whole-word
 * checkboxes from the binding, then clears the old results in both the view and the adapter. It
 * then calls startSearch and copies searchSelectionList into the adapter. Other editor actions and
 * an empty query change nothing.
 */
package app.reader2

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.wellero.android.R
import searchviews.FragmentSearchTextBinding

class SearchEditorActionListener(
    private val binding: FragmentSearchTextBinding,
    private val fragment: SearchTextFragment,
    private val pdfView: PDFView
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val etQuery = binding.editTextSearch
            val progressBar = binding.progressbar
            val searchResultView = binding.listViewSearchResults
            val query = etQuery.text.toString()
            if (query.isNotEmpty()) {
                val imm =
                    fragment.requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden only for a non-empty query; an empty one leaves it open.
                imm.hideSoftInputFromWindow(etQuery.windowToken, 0)

                // Obtaining search results
                pdfView.clearSearchResult()
                (fragment.searchTextListAdapter.data as ArrayList<Any>).clear()
                val caseSensitive = binding.checkBoxCaseSensitive.isChecked
                val wholeWords = binding.checkBoxWholeWords.isChecked
                progressBar.visibility = View.VISIBLE
                searchResultView.visibility = View.INVISIBLE
                // The hits are read as soon as this call returns, so the list shows only what
                // searchSelectionList holds at that moment.
                pdfView.startSearch(query, caseSensitive, wholeWords)
                progressBar.visibility = View.GONE
                searchResultView.visibility = View.VISIBLE

                // Show results
                if (pdfView.searchSelectionList.isNotEmpty()) {
                    (fragment.searchTextListAdapter.data as ArrayList<Any>).clear()
                    (fragment.searchTextListAdapter.data as ArrayList<Any>).addAll(pdfView.searchSelectionList)
                    // The count text changes only when there are hits; for example, 4 hits format
                    // searchResult with 4, while no hits leave the previous count showing.
                    binding.searchResult.text =
                        fragment.getString(R.string.searchResult, pdfView.searchSelectionList.size)
                }
                // The notify runs even with no hits, so an empty search shows the cleared, empty
                // list.
                fragment.searchTextListAdapter.notifyDataSetChanged()
                // Returning false reports the action as not consumed.
                return false
            }
        }
        return false
    }
}
