/*
 * Shows the references found by the reader's PDF analysis, or a message panel in their place.
 * initViews links the fragment to the activity's PdfReaderViewModel and sets up the list adapter.
 * initData watches the analysis result and picks either the list or an error message. onResume
 * shows an upgrade prompt over the list when the user has no VIP subscription and the view model
 * requires payment. The paymentRequired flag links these steps: while it is set, a failed analysis
 * keeps the prompt on screen and a found list stays hidden.
 */
package app.reader2

import app.subscription.SubscriptionHolder
import app.adapter.MultiViewAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellero.android.R
import com.wellero.android.reader.ReaderActivity
import app.dialog.sheet.BaseViewFragment
import app.reader.ui.ReaderClickListener
import app.result.Success
import app.ui.binding.ExpandableListBinding
import app.reader3.PdfReaderViewModel

class ReferencesTabFragment : BaseViewFragment() {
    lateinit var referenceListAdapter: MultiViewAdapter
    lateinit var binding: ExpandableListBinding

    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var readerActivity: ReaderActivity
    /**
     * This is written only by onResume; a user who is not VIP and has no payment requirement keeps
     * whatever value it had before.
     */
    var paymentRequired = false

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_references_tab, container, false)
        binding = ExpandableListBinding.bind(v)
        return v
    }

    override fun onResume() {
        super.onResume()
        // A VIP subscription always shows the list and clears the flag, before the view model's
        // flag is checked.
        val subscription = SubscriptionHolder.subscription
        if (subscription != null && subscription.isVip()) {
            paymentRequired = false
            binding.bodyBinding.root.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            return
        }
        // With no payment required, the visible views are left as they are, so the choice the
        // observer made between list and message stands.
        if (!readerViewModel.isPaymentRequired) {
            return
        }
        val bodyBinding = binding.bodyBinding
        paymentRequired = true
        bodyBinding.root.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        val activity = activity as ReaderActivity
        val messageText = getString(R.string.subscription_info3)
        bodyBinding.messageView.text = messageText
        bodyBinding.messageView.setTextColor(activity.getColor(android.R.color.tab_indicator_text))
        // Taps on the upgrade button go to ReaderClickListener, built with the activity and 0.
        val navigationListener = ReaderClickListener(activity, 0)
        bodyBinding.upgradeButton.setOnClickListener(navigationListener)
        bodyBinding.root.visibility = View.VISIBLE
    }

    override fun initViews(view: View) {
        readerActivity = activity as ReaderActivity
        // The view model is scoped to the activity, so this tab reads the same instance the reader
        // activity uses.
        readerViewModel = ViewModelProvider(readerActivity)[PdfReaderViewModel::class.java]

        referenceListAdapter = MultiViewAdapter(readerViewModel, 5)
        // A tap opens the reference's paper (ActionClickListener2 10 reads this tab as the delegate).
        referenceListAdapter.iconResIds = TaggedDelegate(10, this)

        val recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = referenceListAdapter
    }

    override fun initData() {
        // The references come with the PDF analysis: 0 when it failed, 2 when it found some, else
        // none were found.
        readerViewModel.pdfAnalysisResult.observe(viewLifecycleOwner) {
            // Example: a Success result with three references gives 2, a Success result with none
            // gives -1, and any other result gives 0. The value -1 matches no branch, so it falls
            // through with the default none-found message.
            val code = if (it !is Success<*>) 0 else if (readerViewModel.references.isEmpty()) -1 else 2
            var titleString = getString(R.string.reference_error_none)
            when (code) {
                0 -> {
                    // While the upgrade prompt is shown, a failed analysis leaves it in place
                    // instead of showing the cloud error.
                    if (paymentRequired) {
                        return@observe
                    }
                    titleString = getString(R.string.reference_error_cloud)
                }
                1 -> {
                    titleString = getString(R.string.reference_error_convert)
                }
                // The adapter was built with the view model, so this branch passes no items and
                // only asks for a full redraw.
                2 -> {
                    // Only code 2 carries a list. It shows the list in place of the panel unless the
                    // upgrade prompt is up.
                    referenceListAdapter.notifyDataSetChanged()
                    if (!paymentRequired) {
                        binding.bodyBinding.root.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                    }
                    return@observe
                }
            }
            // Reached for 0 when no prompt is shown and for -1; the panel replaces the list and
            // shows the chosen message.
            binding.bodyBinding.root.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.bodyBinding.messageView.text = titleString
        }
    }
}
