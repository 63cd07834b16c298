/*
 * Hosts a drawer panel whose content area and side handle are arranged by screen orientation, and
 * builds the drawer's child fragments from class names. onCreateView inflates the layout, checks
 * that each required view exists and packs the views into binding. onViewCreated then reads that
 * binding, so it relies on onCreateView having run first, as the fragment lifecycle guarantees. In
 * landscape the handle is shown and its image gets a click listener, and the content area's
 * margins depend on orientation. Two fragment-result keys are routed to callbacks that receive
 * this fragment, and createFragment turns a class name back into a new instance.
 */
package app.reader2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import app.backnav.ActionClickListener
import app.util.AppUtils
import ui.DataHolder
import app.registration.TriggerRegistrationTask
import com.wellero.android.R
import reader.translation.TranslationFragment

class DrawerFragment : Fragment() {
    lateinit var binding: DataHolder

    /**
     * Holds the same ten fragment class names that createFragment recognises.
     */
    val fragmentClassNames = arrayOf(
        TabListFragment::class.java.name,
        EditHighlightFragment::class.java.name,
        TranslationFragment::class.java.name,
        PaperListFragment::class.java.name,
        PaperDetailFragment::class.java.name,
        FigureFragment::class.java.name,
        MetaTabFragment::class.java.name,
        HighlightsTabFragment::class.java.name,
        ReferencesTabFragment::class.java.name,
        FiguresTabFragment::class.java.name,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_drawer, container, false)
        val drawerLayout = root.findViewById<FrameLayout>(R.id.drawer_layout)
        // Each lookup below is checked in turn. A missing view throws a NullPointerException
        // naming its resource ID, so a layout change fails here at inflation rather than later on
        // a cast.
        if (drawerLayout != null) {
            val floatDrawerHandler = root.findViewById<LinearLayout>(R.id.float_drawer_handler_layout)
            if (floatDrawerHandler != null) {
                val closeDrawer = floatDrawerHandler.findViewById<ImageView>(R.id.float_drawer_handler)
                if (closeDrawer == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " +
                            floatDrawerHandler.getResources().getResourceName(R.id.float_drawer_handler)
                    )
                }
                // The handler row and its close image are kept together, and onViewCreated reads
                // them back as mainView and sideView.
                val floatDrawerHandler_M = TriggerRegistrationTask(
                    floatDrawerHandler, 13, closeDrawer
                )
                // The cast assumes the layout root is a RelativeLayout. Any other root type throws
                // ClassCastException.
                val drawerFragment = root as RelativeLayout
                // binding must be assigned before returning, since onViewCreated reads its child
                // and content fields and would otherwise throw
                // UninitializedPropertyAccessException.
                binding = DataHolder(drawerFragment, drawerLayout, floatDrawerHandler_M, 14)
                return drawerFragment
            }
            throw NullPointerException(
                "Missing required view with ID: " +
                    root.getResources().getResourceName(R.id.float_drawer_handler_layout)
            )
        }
        throw NullPointerException(
            "Missing required view with ID: " +
                root.getResources().getResourceName(R.id.drawer_layout)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val floatDrawerHandler = binding.child as TriggerRegistrationTask
        // Landscape shows the handle and gives the content an 8 px left margin. Portrait leaves
        // the handle as the layout has it and uses a 10 px top margin instead.
        if (AppUtils.isLandscape(requireContext())) {
            (floatDrawerHandler.mainView as LinearLayout).visibility = View.VISIBLE
            (floatDrawerHandler.sideView as ImageView).setOnClickListener(ActionClickListener(10, this))
            (binding.content as FrameLayout).layoutParams =
                ((binding.content as FrameLayout).layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // The params object is changed in place and assigned back, which requests a
                    // new layout with the new margins.
                    setMargins(8, 0, 0, 0)
                }
        } else {
            (binding.content as FrameLayout).layoutParams =
                ((binding.content as FrameLayout).layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(0, 10, 0, 0)
                }
        }

        // Registered with the parent fragment manager, so a result set there under either key
        // reaches a ChildFragmentCallback built with this fragment and a different number, once
        // this fragment is started.
        setFragmentResultListener("show_child_fragment", ChildFragmentCallback(this, 0))
        setFragmentResultListener("add_child_fragment", ChildFragmentCallback(this, 1))
    }

    companion object {
        @JvmStatic
        fun createFragment(className: String): Fragment? {
            // Matches the full Java class name. For example, FigureFragment::class.java.name
            // yields a new FigureFragment with no arguments, and any other string yields null.
            return when (className) {
                TabListFragment::class.java.name -> TabListFragment()
                EditHighlightFragment::class.java.name -> EditHighlightFragment()
                TranslationFragment::class.java.name -> TranslationFragment()
                PaperListFragment::class.java.name -> PaperListFragment()
                PaperDetailFragment::class.java.name -> PaperDetailFragment()
                FigureFragment::class.java.name -> FigureFragment()
                MetaTabFragment::class.java.name -> MetaTabFragment()
                HighlightsTabFragment::class.java.name -> HighlightsTabFragment()
                ReferencesTabFragment::class.java.name -> ReferencesTabFragment()
                FiguresTabFragment::class.java.name -> FiguresTabFragment()
                else -> null
            }
        }
    }
}
