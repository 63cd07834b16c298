package tabs

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Gives each tab of a TabLayoutMediator the icon at its position; kind only tells the call sites
 * apart (12: the paper info tabs).
 */
class TabIconStrategy(val fragment: Fragment, val kind: Int, private val icons: IntArray) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setIcon(icons[position])
    }
}
