package app.reader2

import actions.ObserverAdapter
import actions.ResultCallback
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
import app.reader.ui.ReaderPdfCallback
import app.reader3.PdfReaderViewModel
import app.registration.SubscriptionHolder
import app.ui.binding.ExpandableListBinding
import app.ui.binding.TitleBarLayoutBinding
import base.ActivityClickAction
import base.BaseTabFragment
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity
import subscription.SubscriptionInfoBinding

/**
 * Lists the reader's figures. When the preview is limited and the user is not VIP, it shows a
 * subscription prompt in place of the list.
 */
class FiguresTabFragment( ): BaseTabFragment() {
    lateinit var binding: ExpandableListBinding
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var adapter: MultiViewAdapter

    var showingSubscriptionPrompt: Boolean = false

    override fun onResume() {
        super.onResume()
        // A null subscription counts as not VIP.
        if (SubscriptionHolder.subscription?.isVip() == true) {
            showingSubscriptionPrompt = false
            (binding.subscriptionInfo.container as LinearLayout).visibility = View.GONE
            binding.figureList.visibility = View.VISIBLE
        } else if (readerViewModel.limitedPreview) {
            binding.figureList.visibility = View.GONE
            showingSubscriptionPrompt = true
            // Throws ClassCastException unless hosted by ReaderActivity. readerViewModel must
            // already be set by initViews, or the lateinit access throws.
            val activity = activity as ReaderActivity
            binding.subscriptionInfo.run {
                (infoText as TextView).text = getString(R.string.subscription_info3)
                (infoText as TextView).setTextColor(activity.getColor(android.R.color.tab_indicator_text))
                (upgradeButton as Button).setOnClickListener(ActivityClickAction(activity, 1))
                (container as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds views by hand. Each required view that is missing throws NullPointerException naming
     * its resource, and the root must be a RelativeLayout.
     */
    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_figures_tab, container, false)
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
                        TitleBarLayoutBinding.bind(titleBarLayout)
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
        // Scoped to the activity, so this fragment shares the model with other fragments in
        // ReaderActivity.
        readerViewModel = ViewModelProvider(activity)
            .get(PdfReaderViewModel::class)
        adapter = MultiViewAdapter(readerViewModel, 3)
        binding.figureList.layoutManager = LinearLayoutManager(activity)
        binding.figureList.adapter = adapter
        adapter.itemListener = ReaderPdfCallback(activity)
    }

    override fun initData() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not get a second one.
        readerViewModel.figures.observe(viewLifecycleOwner, ObserverAdapter(ResultCallback(8, this), 3))
    }
}
