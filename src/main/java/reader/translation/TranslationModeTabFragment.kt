/*
 * Shows one translation page with its own mode tabs, plus an error panel with an action button and
 * a character-usage line, all fed by the activity-scoped translation view model. initViews gets
 * the shared view models, adds the tab listeners and buttons, selects the tab for the current mode
 * and, in free mode, starts the selection's translation again. initData routes the view model's
 * errors, AI draft and loading flag into showError, showNetworkError and showUsage. These switch
 * between the error panel and the usage line, and onResume applies their current values again. A
 * successful payment posts a result to the parent and closes the page; onDestroyView removes the
 * listeners and resets the view model.
 */
package reader.translation

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.contract.ResultContract
import app.dialog.sheet.BaseViewFragment
import app.reader3.PdfReaderViewModel
import app.reader3.TranslateViewModel
import app.tabs.TabSelectionListener
import app.subscription.SubscriptionHolder
import app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.wellero.android.R
import com.wellero.android.databinding.FragmentTranslationModeTabBinding
import com.wellero.android.model.ResourceEnum
import com.wellero.android.model.TranslationCharacterUsage
import com.wellero.android.model.TranslationError
import com.wellero.android.model.TranslationErrorType
import com.wellero.android.model.TranslationMode
import com.wellero.android.reader.ReaderActivity

class TranslationModeTabFragment: BaseViewFragment() {

    lateinit var binding: FragmentTranslationModeTabBinding
    var selectedText: String? = null
    private lateinit var readerViewModel: PdfReaderViewModel
    lateinit var translationViewModel: TranslateViewModel
    /**
     * Kept so onDestroyView can remove the listener that initData adds.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Held in a field so onDestroyView can remove this exact instance. It bolds the selected tab's
     * text and sets the unselected one back to normal.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            val view = tab.customView ?: return
            view.findViewById<MaterialTextView?>(R.id.tab_text_view)
                ?.setTextAppearance(R.style.ContentFont_Medium)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab ?: return
            val view = tab.customView ?: return
            view.findViewById<MaterialTextView?>(R.id.tab_text_view)
                ?.setTextAppearance(R.style.ContentFont_Normal)
        }

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }

    /**
     * Registration happens in a property initializer, during fragment creation, as the result API
     * needs. On success the parent gets a "payment_success" result with an empty bundle, and this
     * page is popped. A failed or cancelled result does nothing.
     */
    val paymentLauncher = registerForActivityResult(ResultContract(2)) { success ->
        if (success) {
            parentFragmentManager.setFragmentResult("payment_success", Bundle.EMPTY)
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * binding is still readable after super.onDestroyView because this field is never cleared.
     * reset is called on the shared view model every time this view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val tabLayout = binding.tabTranslation.tabTranslation
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        layoutChangeListener?.let {
            view?.removeOnLayoutChangeListener(it)
        }
        translationViewModel.reset()
    }

    /**
     * In free mode only the free error is applied again; in the other modes the AI error and the
     * usage built from the current draft are applied.
     */
    override fun onResume() {
        super.onResume()
        if (translationViewModel.mode.value == TranslationMode.Free) {
            showNetworkError(translationViewModel.freeError.value)
        } else {
            showError(translationViewModel.aiError.value)
            showUsage(usageOf(translationViewModel.aiDraft.value))
        }
    }

    override fun initData() {
        val readerActivity = activity as ReaderActivity
        // The local copy is what the observer lambdas below capture.
        val binding = binding
        translationViewModel.aiError.observe(viewLifecycleOwner) {
            showError(it)
        }
        translationViewModel.freeError.observe(viewLifecycleOwner) {
            showNetworkError(it)
        }
        translationViewModel.aiDraft.observe(viewLifecycleOwner) {
            showUsage(usageOf(it))
        }
        readerViewModel.selectedText.observe(viewLifecycleOwner) {
            if (it == null) {
                // When the selection clears, the error button's click handler runs. With an error
                // code of 402 it opens the token dialog. Otherwise it finds no selection and
                // returns without translating.
                binding.errorInfoLayout.button.callOnClick()
            }
        }
        // Every layout change of this view requests a new layout of the window's decor view, so
        // the window measures again when the error panel or usage line changes size. If view is
        // null the listener is stored but never added.
        layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            readerActivity.window.decorView.requestLayout()
        }.also { view?.addOnLayoutChangeListener(it) }
        // The error panel's button stays disabled while a translation is loading, so a retry or
        // upgrade cannot start in the middle of a request.
        translationViewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                binding.errorInfoLayout.button.isEnabled = false
            } else {
                binding.errorInfoLayout.button.isEnabled = true
            }
        }
    }

    override fun initViews(view: View) {

        // If the fragment is detached this returns before the view models are assigned. Later
        // reads of translationViewModel in initData or onDestroyView would then throw.
        val activity = activity ?: return
        readerViewModel = ViewModelProvider(activity)[PdfReaderViewModel::class.java]
        translationViewModel = ViewModelProvider(activity)[TranslateViewModel::class.java]
        selectedText = readerViewModel.selectedText.value

        val tabLayout = binding.tabTranslation.tabTranslation
        val upgradeButton = binding.upgradeButton
        // Or-ing in the underline flag keeps the paint flags that are already set.
        upgradeButton.paintFlags = upgradeButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        tabLayout.addOnTabSelectedListener(tabSelectedListener)
        // picking a tab switches the translation mode and translates in it
        tabLayout.addOnTabSelectedListener(TabSelectionListener(2, this))
        // free mode starts on the first tab, the other modes on the second
        val tabSelectIndex = if (translationViewModel.mode.value == TranslationMode.Free) 0 else 1
        // The selection is posted until the tabs exist. getTabAt returns null for an index past
        // the last tab, and then nothing is selected.
        tabLayout.post { tabLayout.getTabAt(tabSelectIndex)?.select() }

        // free mode translates the selection again from scratch
        if (translationViewModel.mode.value == TranslationMode.Free) {
            // A null selection skips the translation entirely.
            val originText = selectedText
            if (originText != null) {
                translationViewModel.reset()
                translationViewModel.translateIfNeeded(originText)
            }
        }

        binding.errorInfoLayout.button.setOnClickListener {
            // For error code 402 the button works as "upgrade" and opens the token dialog. For any
            // other error it translates the current selection again, and does nothing if the
            // selection is null.
            if (translationViewModel.aiError.value?.code == 402) {
                requireContext().showTokenExchangeDialog(paymentLauncher)
            } else {
                val selectionText = readerViewModel.selectedText.value ?: return@setOnClickListener
                translationViewModel.reset()
                translationViewModel.translateIfNeeded(selectionText)
            }
        }
        upgradeButton.setOnClickListener {
            requireContext().showTokenExchangeDialog(paymentLauncher)
        }

    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bind = FragmentTranslationModeTabBinding.inflate(inflater, container, false)
        binding = bind
        return bind.root
    }

    /**
     * A null error leaves every view as it is; the error panel is hidden only by showUsage. For
     * code 402 a missing subscription counts as non-VIP, and the button label matches the upgrade
     * path in the click handler.
     */
    private fun showError(err: TranslationError?) {
        val errorInfo = binding.errorInfoLayout.button
        val textInfo = binding.errorInfoLayout.text
        if (err != null) {
            binding.usageLayout.visibility = View.GONE
            binding.errorInfoLayout.layout.visibility = View.VISIBLE
            if (err.code == 402) {
                val subscription = SubscriptionHolder.subscription
                textInfo.text = if (subscription?.isVip() == true) {
                    getString(R.string.translation_not_enough_token)
                } else {
                    getString(R.string.translation_not_enough_free_chars)
                }
                errorInfo.text = getString(R.string.upgrade)
            } else {
                textInfo.text = if (err.type == TranslationErrorType.NetworkError) {
                    getString(R.string.translate_fail_hint)
                } else {
                    err.message
                }
                errorInfo.text = getString(R.string.translate_retry)
            }
        }
    }

    // The stream's draft carries no counts: the usage shown with it is the subscription's
    // translated_characters usage.
    private fun usageOf(draft: String?): TranslationCharacterUsage? = if (draft == null) null else
        AppUtils.getUsage(SubscriptionHolder.subscription, ResourceEnum.translated_characters)?.let {
            // Both count arguments get the same usage value, cut to an Int, and a null limit
            // becomes 0. For example, usage 1200.0 with limit 5000.0 gives ("usage", 1200, 1200,
            // 5000). With a null draft the result is null, which hides the usage line.
            TranslationCharacterUsage("usage", it.usage.toInt(), it.usage.toInt(), it.limit?.toInt() ?: 0)
        }

    private fun showUsage(usage: TranslationCharacterUsage?) {
        val usageInfoLayout = binding.usageLayout
        val usageInfo = binding.usageInfo
        if (usage != null) {
            // For example, 5000 free and 1200 used leaves 3800, which is shown as the remaining
            // count.
            val freeAvailable = usage.monthly_free_characters - usage.monthly_used_characters
            // Showing usage hides the error panel, so whichever of showUsage and showError ran
            // last decides which one is visible.
            binding.errorInfoLayout.layout.visibility = View.GONE
            usageInfoLayout.visibility = View.VISIBLE

            usageInfo.text = if (SubscriptionHolder.subscription?.isVip() == true) {
                // VIP users see the remaining free count only while it is above zero; at zero or
                // below they see token usage. Non-VIP users also see a remaining count of exactly
                // zero, and a plain usage line only when it is negative.
                if (freeAvailable > 0) {
                    getString(R.string.character_usage_remaining, usage.used_characters, freeAvailable)
                } else getString(R.string.used_token, usage.used_characters)

            } else {
                if (freeAvailable >= 0) {
                    getString(R.string.character_usage_remaining, usage.used_characters, freeAvailable)
                } else {
                    getString(R.string.character_usage, usage.used_characters)
                }
            }

            // the free hint is shown only for a known non-VIP subscription
            binding.freeHintLayout.visibility =
                if (SubscriptionHolder.subscription?.isVip() == false) {
                    View.VISIBLE
                } else View.GONE

        } else usageInfoLayout.visibility = View.GONE
    }

    /**
     * Unlike showError, this neither hides the usage line nor changes the button's label, and a
     * null error leaves the panel unchanged.
     */
    private fun showNetworkError(err: TranslationError?) {
        val errorInfo = binding.errorInfoLayout.layout
        val textInfo = binding.errorInfoLayout.text
        if (err != null) {
            errorInfo.visibility = View.VISIBLE
            textInfo.text = if (err.type == TranslationErrorType.NetworkError) {
                getString(R.string.translate_fail_hint)
            } else err.message
        }
    }

}
