/*
 * Supplies exactly two pages to a ViewPager2, choosing the pair of fragments by kind, and gives
 * their titles.
 */
package reader.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.textblock.FreeTranslationFragment
import app.textblock.TextBlockAiFragment
import com.wellero.android.App
import com.wellero.android.R
import reader.translation.TranslationAiFragment
import reader.translation.TranslationFreeFragment

/**
 * The Free and AI pages of TranslationFragment, in TranslationMode order. kind 2 gives the reader's
 * pages, any other kind the text block's.
 */
class TranslationPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val kind: Int,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = when (kind) {
        // Position 0 gets the first fragment of the pair and any other position the second. For
        // example, kind 2 at position 1 gives TranslationAiFragment, while kind 0 at position 1
        // gives TextBlockAiFragment.
        2 -> if (position == 0) TranslationFreeFragment() else TranslationAiFragment()
        else -> if (position == 0) FreeTranslationFragment() else TextBlockAiFragment()
    }

    /**
     * Titles follow the same position rule but ignore kind, so both fragment pairs share the same
     * two titles.
     */
    fun getTitle(position: Int): String =
        App.appContext.getString(if (position == 0) R.string.free_translation else R.string.ai_translation)
}
