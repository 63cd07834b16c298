/*
 * Shows the open PDF's table of contents as a list and jumps the PDF view to the page of a tapped
 * entry. When the view is created it takes the PDF view from the host ReaderActivity. It turns
 * each contents entry into a list node and replaces the adapter's data with them. Only then does
 * it set the click handler that calls jumpTo.
 */
package app.reader2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.reader.annotation.BookmarkNodeFactory
import bookmarkviews.FragmentBookmarkBinding
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity

class BookmarkFragment : Fragment() {

    private lateinit var binding: FragmentBookmarkBinding
    private lateinit var bookmarkListAdapter: BookmarkNodeFactory

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the fragment is attached to anything other than a ReaderActivity.
        val activity = activity as ReaderActivity
        val pdfView = activity.binding.pdfView

        binding.bookmarkList.apply {
            layoutManager = LinearLayoutManager(this.context)
            isNestedScrollingEnabled = false
            bookmarkListAdapter = BookmarkNodeFactory { oldItem, newItem -> oldItem == newItem }
            adapter = bookmarkListAdapter
        }
        binding.titleBinding.titleView.text = getString(R.string.bookmark_title)

        // Each entry of tableOfContents becomes one node through buildNode; a document without
        // contents gives an empty list.
        val bookmarkList = pdfView.tableOfContents.map {
            BookmarkNodeFactory.buildNode(it)
        }
        // Clearing before addAll means a second onViewCreated replaces the entries instead of
        // appending them, and notifyDataSetChanged redraws the whole list because no single-item
        // change is reported.
        bookmarkListAdapter.data.clear()
        bookmarkListAdapter.data.addAll(bookmarkList)
        bookmarkListAdapter.notifyDataSetChanged()

        // Clicks use the bookmark's page index directly as the PDF page to jump to.
        bookmarkListAdapter.onItemClickListener = { node ->
            pdfView.jumpTo((node.value as com.shockwave.pdfium.PdfDocument.Bookmark).pageIdx.toInt())
        }
    }

}
