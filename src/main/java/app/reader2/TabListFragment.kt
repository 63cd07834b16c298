/*
 * Shows three tabs (meta, references and figures) in a ViewPager2 linked to a TabLayout by
 * TabLayoutMediator, with icons supplied through TabIconStrategy. The chosen tab lives in
 * tabIndex. An argument can set it when the view is created, onPause saves the pager's page into
 * it, and onResume moves the pager back to it. State saving is off on the pager, so tabIndex is
 * what restores the page. onDestroyView empties the adapter's list and detaches the adapter, so a
 * new view starts with fresh pages.
 */
package app.reader2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.reader.annotation.TabPagerAdapter
import app.registration.TriggerRegistrationTask
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wellero.android.R
import tabs.TabIconStrategy

class TabListFragment : Fragment() {

    lateinit var binding: TriggerRegistrationTask
    var tabIndex: Int = 0
    lateinit var adapter: TabPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_tab_list, container, false)
        val pager = root.findViewById<ViewPager2>(R.id.pager)
        if (pager != null) {
            val rootLayout =
                root as LinearLayout
            val tabLayout =
                root.findViewById<TabLayout>(R.id.tab_layout)
            if (tabLayout != null) {
                // The pager is stored as mainView and the tabs as sideView, which the lifecycle
                // methods read back.
                binding = TriggerRegistrationTask(rootLayout, pager, tabLayout, 12)
                return rootLayout
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tab_layout))
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.pager))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabLayout = binding.sideView as TabLayout
        val pager = binding.mainView as ViewPager2
        val icons = intArrayOf(
            R.drawable.ic_meta_24,
            R.drawable.ic_format_list_numbered_24,
            R.drawable.ic_image_24
        )
        adapter = TabPagerAdapter(this)
        pager.isSaveEnabled = false  // 关闭状态保存
        // Pages appear in the order they are added.
        adapter.fragments.add(MetaTabFragment())
        adapter.fragments.add(ReferencesTabFragment())
        adapter.fragments.add(FiguresTabFragment())
        pager.adapter = adapter

        TabIconStrategy(this, 12, icons).let {
            TabLayoutMediator(tabLayout, pager, it).attach()
        }

        // With no arguments the method returns here and tabIndex stays 0. A bundle without the key
        // also reads as 0.
        val index = arguments?.getInt("tab_index") ?: return
        // attach() has already created one tab per page, so tabCount is known here. For example,
        // with three pages only 0, 1 and 2 are kept, while 5 is logged and ignored.
        if (index in 0..<tabLayout.tabCount) {
            // The index is stored but not applied here. onResume moves the pager to it.
            tabIndex = index
        } else {
            Log.e("PaperReaderApp", "TabError 传入的tab索引无效")
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving the current page here lets onResume return to the same tab after the fragment is
        // paused.
        tabIndex = (binding.mainView as ViewPager2).currentItem
    }

    override fun onResume() {
        super.onResume()
        (binding.mainView as ViewPager2).setCurrentItem(tabIndex, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.fragments.clear()
        (binding.mainView as ViewPager2).setAdapter(null)
    }
}
