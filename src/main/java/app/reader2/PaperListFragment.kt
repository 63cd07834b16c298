/*
 * Shows a titled list of papers inside the reader screen. createContentView inflates the layout,
 * binds the list and title bar by hand, and reads the papers from the fragment arguments.
 * initViews then uses that binding and list to fill the title and attach an adapter, so it depends
 * on createContentView having run first. The host activity must be a ReaderActivity.
 */
package app.reader2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiViewAdapter
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.ui.binding.TitleBarBinding
import app.views.FragmentTagListBinding
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.wellero.android.R
import com.wellero.android.model.Paper
import com.wellero.android.reader.ReaderActivity

class PaperListFragment : BaseViewFragment() {
    /**
     * Set only in createContentView; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: FragmentTagListBinding
    var adapter: MultiViewAdapter? = null
    /**
     * Stays null when the fragment has no arguments, which leaves the list without an adapter.
     */
    var papers: ArrayList<Paper>? = null

    lateinit var readerActivity : ReaderActivity

    override fun initData() {

    }

    override fun initViews(rootView: View) {
        // The cast throws if the fragment is attached to any other activity.
        readerActivity = activity as ReaderActivity
        ViewModelProvider(readerActivity)[PdfReaderViewModel::class.java]

        (binding.third as TitleBarBinding).rootView.visibility = View.VISIBLE
        (binding.third as TitleBarBinding).titleView.text = getString(R.string.paper_list_title)

        adapter = papers?.let { MultiViewAdapter(it as List<Paper>) }
        adapter?.iconResIds = TaggedDelegate(kind = 0, delegate = this@PaperListFragment)
        val recyclerView = binding.second as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view : View = inflater.inflate(R.layout.fragment_paper_list, container, false)
        // Records which required view was not found, so the error names the right resource.
        var missingId = R.id.paper_list
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.paper_list)
        if (recyclerView != null) {
            val layout = view as LinearLayout
            val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.title_bar_layout)
            if (titleBarView != null) {
                // The title bar is bound only after the list is found, so both must exist before
                // binding is set.
                binding = FragmentTagListBinding(layout, recyclerView, TitleBarBinding.bind(titleBarView), 14)
                val args = arguments
                papers = if (args != null) {
                    // Below API 33 only the untyped getter exists; from 33 the typed overload is
                    // used.
                    if (Build.VERSION.SDK_INT < 33) {
                        @Suppress("DEPRECATION")
                        args.getParcelableArrayList<Paper>("paper_list")
                    } else {
                        args.getParcelableArrayList("paper_list", Paper::class.java)
                    }
                } else null

                // Only this path returns; every missing-view case falls through to the throw.
                return binding.first as LinearLayout
            }
            // Reached when the list exists but the title bar does not.
            missingId = R.id.title_bar_layout
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
