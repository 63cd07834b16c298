package app.tabs

import androidx.viewpager2.widget.ViewPager2

// TabSelectionListener kind 0, moved here unchanged: it is TabLayoutMediator's own pager listener
// (Material), which the mediator adds itself. Nothing in the app builds this kind; it stays out of
// the build.
internal fun TabSelectionListener.pagerTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
        when (kind) {
            // Kind 0 requires a tab, since !! throws on null. The other kinds ignore a null tab.
            0 -> (pager2 as ViewPager2).setCurrentItem(tab!!.position, true)
        }
}
