/*
 * Lists a paper's figures in a RecyclerView. For a non-VIP user when payment is required, it hides
 * the list and shows an upgrade prompt instead. createContentView builds binding, initViews
 * fetches the activity-scoped PdfReaderViewModel and attaches the adapter, and initData observes
 * the page layout result. onResume reads both binding and readerViewModel, so it relies on those
 * having been set up first. The host must be a ReaderActivity, since both the view model owner and
 * the upgrade button use that cast.
 */
package app.reader2

import app.backnav.FunctionObserver
import app.backnav.ResultCallbackDispatcher
import app.adapter.MultiViewAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.sheet.BaseViewFragment
import app.reader.ui.ReaderClickListener
import app.reader3.PdfReaderViewModel
import app.subscription.SubscriptionHolder
import app.ui.binding.ExpandableListBinding
import app.ui.binding.TitleBarBinding
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity
import subscription.SubscriptionInfoBinding

class FiguresTabFragment( ): BaseViewFragment() {
    lateinit var binding: ExpandableListBinding
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var adapter: MultiViewAdapter

    /**
     * onResume sets this to true only when it shows the prompt and to false for a VIP user. In any
     * other case it is left as it was.
     */
    var showingSubscriptionPrompt: Boolean = false

    override fun onResume() {
        super.onResume()
        // VIP status is checked first, so a VIP user sees the list even when the view model says
        // payment is required. When neither condition holds, visibilities stay as they were.
        if (SubscriptionHolder.subscription?.isVip() == true) {
            showingSubscriptionPrompt = false
            (binding.bodyBinding.root as LinearLayout).visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        } else if (readerViewModel.isPaymentRequired) {
            binding.recyclerView.visibility = View.GONE
            showingSubscriptionPrompt = true
            // The upgrade button's listener receives the activity, so this cast fails if the host
            // is not a ReaderActivity.
            val activity = activity as ReaderActivity
            binding.bodyBinding.run {
                (messageView as TextView).text = getString(R.string.subscription_info3)
                (messageView as TextView).setTextColor(activity.getColor(android.R.color.tab_indicator_text))
                (upgradeButton as Button).setOnClickListener(ReaderClickListener(activity, 0))
                (root as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_figures_tab, container, false)
        // Each view is checked in turn, and a missing one throws a NullPointerException naming its
        // resource ID.
        val figureError = root.findViewById<TextView>(R.id.figure_error)
        if (figureError != null) {
            val figureList = root.findViewById<RecyclerView>(R.id.figure_list)
            if (figureList != null) {
                val rootLayout =
                    root as RelativeLayout
                val subscriptionInfo = root.findViewById<View>(R.id.subscription_info)
                if (subscriptionInfo != null) {
                    val subscriptionInfo_M =
                        SubscriptionInfoBinding.bind(
                            subscriptionInfo
                        )
                    val titleBarLayout = root.findViewById<View>(R.id.title_bar_layout)
                    if (titleBarLayout != null) {
                        TitleBarBinding.bind(titleBarLayout)
                        // Keeps the root, the error text, the list and the subscription prompt.
                        // onResume reaches the prompt through bodyBinding.
                        binding = ExpandableListBinding(
                            rootLayout,
                            figureError,
                            figureList,
                            subscriptionInfo_M
                        )
                        return rootLayout
                    }
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.title_bar_layout))
                }
                throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.subscription_info))
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.figure_list))
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.figure_error))
    }

    override fun initViews(view: View) {
        val activity = activity as ReaderActivity
        // Scoped to the activity, so this tab gets the same PdfReaderViewModel instance as
        // anything else that requests it from this activity.
        readerViewModel = ViewModelProvider(activity)
            .get(PdfReaderViewModel::class.java)
        // The adapter takes the view model, which is why the view model is fetched before the list
        // is set up.
        adapter = MultiViewAdapter(readerViewModel, 3)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        // A tap on a page label jumps there (ActionClickListener2 6 reads the reader as the delegate).
        adapter.iconResIds = TaggedDelegate(6, activity)
    }

    override fun initData() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not get a second one. The figures come with the page layout.
        readerViewModel.pdfLayoutResult.observe(viewLifecycleOwner, FunctionObserver(ResultCallbackDispatcher(8, this), 3))
    }
}
