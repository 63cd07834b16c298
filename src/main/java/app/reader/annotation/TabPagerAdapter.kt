package app.reader.annotation

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a ViewPager2 hosted by a fragment; the host fills fragments before setting the adapter.
 */
class TabPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val fragments = ArrayList<Fragment>()

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
