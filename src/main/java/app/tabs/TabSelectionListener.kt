package app.tabs

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.wellero.android.model.TranslationMode
import reader.translation.TranslationFragment
import reader.translation.TranslationModeTabFragment

/**
 * Handles tab selection: kind 1 (TranslationFragment) and the other kinds
 * (TranslationModeTabFragment) switch the translation mode of that screen and translate in it.
 */
class TabSelectionListener: TabLayout.OnTabSelectedListener {

    val kind: Int
    val pager2: Any?

    constructor(kind: Int, pager2: Any?) {
        this.kind = kind
        this.pager2 = pager2
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (kind) {
            1 -> if (tab != null) {
                val fragment = pager2 as TranslationFragment
                val position = tab.position
                // There are exactly two tabs: 0 selects Free, 1 selects AI, and any other position
                // throws.
                if (position != 0 && position != 1) {
                    throw IllegalStateException("Invalid tab position")
                }
                fragment.translationViewModel.mode.value = if (position == 0) TranslationMode.Free else TranslationMode.AI
                // The mode is updated before translating, so the request uses the newly selected
                // mode.
                fragment.translationViewModel.translateIfNeeded(fragment.selectedText)
            }
            else -> if (tab != null) {
                val fragment = pager2 as TranslationModeTabFragment
                val position = tab.position
                if (position != 0 && position != 1) {
                    throw IllegalStateException("Invalid tab position")
                }
                fragment.translationViewModel.mode.value = if (position == 0) TranslationMode.Free else TranslationMode.AI
                // The usage is hidden only for Free. The error panel is hidden for both
                // modes, and nothing here shows either view again.
                if (tab.position == 0) {
                    (fragment.binding.usageLayout as LinearLayout).visibility = View.GONE
                }
                (fragment.binding.errorInfoLayout.layout as LinearLayout).visibility = View.GONE
                fragment.translationViewModel.translateIfNeeded(fragment.selectedText)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
}
