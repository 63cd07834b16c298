/*
 * Shows the translation pages for the reader's current selection as a view pager with tabs, inside
 * a sheet. initViews gets the reader and translation view models from the activity and builds a
 * pager adapter chosen by the "adapter_name" argument. It links the tabs to the pages, selects the
 * tab for the current translation mode and wires the highlight and copy buttons. initData then
 * watches those same view models, so initViews must assign them before initData runs. A cleared
 * selection closes the sheet, and a running translation disables both action buttons.
 */
package reader.translation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.tabs.TabSelectionListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.databinding.FragmentTranslationBinding
import com.wellero.android.model.TranslationMode
import com.wellero.android.reader.ReaderActivity
import reader.pager.TranslationPagerAdapter

class TranslationFragment: BaseViewFragment() {

    /**
     * A copy of the selection taken once in initViews; later changes to the selection do not
     * update it.
     */
    var selectedText: String? = null
    lateinit var readerViewModel: PdfReaderViewModel
    lateinit var translationViewModel: TranslateViewModel
    lateinit var binding: FragmentTranslationBinding

    override fun initData() {
        // This observer is tied to the view's lifecycle, so it stops when the view is destroyed. A
        // null selection pops this sheet off the parent's back stack.
        readerViewModel.selectedText.observe(viewLifecycleOwner) {
            if (it == null) {
                 parentFragmentManager.popBackStack()
            }
        }
        translationViewModel.loading.observe(viewLifecycleOwner) {
            // The return keeps the enable branch from falling through to the disable lines below.
            if (!it) {
                binding.copyOriginalButton.isEnabled = true
                binding.createHighlightButton.isEnabled = true
                return@observe
            }
            binding.copyOriginalButton.isEnabled = false
            binding.createHighlightButton.isEnabled = false
        }
    }

    override fun initViews(view: View) {
        // The cast throws if the sheet is hosted by any other activity. Scoping the view models to
        // the activity gives this sheet and TranslationModeTabFragment the same instances as the
        // reader.
        val readerActivity = activity as ReaderActivity
        readerViewModel = ViewModelProvider(readerActivity)[PdfReaderViewModel::class.java]
        translationViewModel = ViewModelProvider(readerActivity)[TranslateViewModel::class.java]
        selectedText = readerViewModel.selectedText.value

        val args = arguments
        // With no argument the name defaults to "translation", the reader's Free/AI pages. Any other
        // name (the text block's "text_block") gives the text block's pages.
        val adapterName = args?.getString("adapter_name") ?: "translation"
         val adapter = when(adapterName) {
            "translation" -> TranslationPagerAdapter(childFragmentManager, lifecycle, 2)
            else -> TranslationPagerAdapter(childFragmentManager, lifecycle, 1)
        }

        val createHighlightButton = binding.createHighlightButton
        binding.viewPager.apply {
            // ViewPager2 neither saves nor restores its page state, so the page shown always comes
            // from the current mode, set further down.
            isSaveEnabled = false
            this.adapter = adapter
        }.let {
            // The mediator makes one tab per adapter page and takes each tab's label from the
            // adapter's getTitle.
            TabLayoutMediator(binding.tabTranslation.tabTranslation,it) { tab, i ->
                tab.text = adapter.getTitle(i)
            }.attach()
        }
        // Only tabs with a custom view that holds tab_text_view are restyled; any other tab is
        // skipped.
        binding.tabTranslation.tabTranslation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView ?: return
                view.findViewById<MaterialTextView?>(R.id.tab_text_view)
                    ?.setTextAppearance(R.style.ContentFont_Medium)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView ?: return
                view.findViewById<MaterialTextView?>(R.id.tab_text_view)
                    ?.setTextAppearance(R.style.ContentFont_Normal)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // picking a tab switches the translation mode and translates in it
        binding.tabTranslation.tabTranslation.addOnTabSelectedListener(TabSelectionListener(1, this))
        // free mode starts on the first tab, the other modes on the second
        val tabSelectIndex = if (translationViewModel.mode.value == TranslationMode.Free) 0 else 1
        // Posting waits until the pager has its adapter and has been laid out. ViewPager2 clamps
        // the index to the page count, so index 1 on a one-page adapter lands on page 0.
        binding.viewPager.post { binding.viewPager.setCurrentItem(tabSelectIndex, false) }

        // free mode translates the selection right away
        if (translationViewModel.mode.value == TranslationMode.Free) {
            // selectedText may be null here, and it is passed on unchanged.
            translationViewModel.translateIfNeeded(selectedText)
        }
        // hide the highlight button when there is no selection to highlight
        if (readerViewModel.selection.value == null) {
            // GONE also removes the button's space from the layout.
            createHighlightButton.visibility = View.GONE
        } else {
            // highlights the PDF selection in yellow
            createHighlightButton.setOnClickListener(CopyClickListener(this, 0))
        }
        // Copying puts the original text on the clipboard, and then closes the sheet.
        binding.copyOriginalButton.setOnClickListener {
            // The copy runs before the pop so that it happens while this fragment is still
            // attached.
            CopyClickListener(this, 1).onClick(it)
            parentFragmentManager.popBackStack()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached to the container here because the fragment manager adds the
        // returned view itself.
        val bind = FragmentTranslationBinding.inflate(inflater, container, false)
        binding = bind
        return bind.root
    }

}
