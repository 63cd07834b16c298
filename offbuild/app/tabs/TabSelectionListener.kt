package app.tabs

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.layouts.IncludedLayoutBinding
import com.wellero.android.model.TranslationMode
import reader.translation.TranslationFragment
import reader.translation.TranslationModeTabFragment

/**
 * Handles tab selection: kind 0 forwards the selected position to [ViewPager2.setCurrentItem],
 * the other kinds switch the translation mode of a translation screen.
 */
class TabSelectionListener: TabSelectedCallback {

    val kind: Int
    val pager2: Any?

    constructor(kind: Int, pager2: Any?) {
        this.kind = kind
        this.pager2 = pager2
    }

    override fun onTabSelected(tab: TabEntry?) {
        when (kind) {
            // Kind 0 requires a tab, since !! throws on null. The other kinds ignore a null tab.
            0 -> (pager2 as ViewPager2).setCurrentItem(tab!!.position, true)
            1 -> if (tab != null) {
                val fragment = pager2 as TranslationFragment
                val position = tab.position
                // There are exactly two tabs: 0 selects Free, 1 selects AI, and any other position
                // throws.
                if (position != 0 && position != 1) {
                    throw IllegalStateException("Invalid tab position")
                }
                fragment.translationViewModel.mode.update(if (position == 0) TranslationMode.Free else TranslationMode.AI)
                // The mode is updated before translating, so the request uses the newly selected
                // mode.
                fragment.translationViewModel.translate(fragment.content)
            }
            else -> if (tab != null) {
                val fragment = pager2 as TranslationModeTabFragment
                val position = tab.position
                if (position != 0 && position != 1) {
                    throw IllegalStateException("Invalid tab position")
                }
                fragment.translationViewModel.mode.update(if (position == 0) TranslationMode.Free else TranslationMode.AI)
                // sendCode is hidden only for Free. The included container is hidden for both
                // modes, and nothing here shows either view again.
                if (tab.position == 0) {
                    (fragment.binding.sendCode as LinearLayout).visibility = View.GONE
                }
                ((fragment.binding.layout as IncludedLayoutBinding).container as LinearLayout).visibility = View.GONE
                fragment.translationViewModel.translate(fragment.content)
            }
        }
    }
}
