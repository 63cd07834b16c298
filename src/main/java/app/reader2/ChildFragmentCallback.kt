/*
 * Handles a fragment result by opening the fragment class named under "child_fragment_name" in the
 * drawer's own container. It does nothing when that key is missing or createFragment returns null.
 * The result bundle itself becomes the new fragment's arguments. Both paths put the transaction on
 * the back stack under the class name. The replace path later pops to that name to drop an earlier
 * instance, and the add path also uses the class name as a tag to find and remove one.
 */
package app.reader2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.wellero.android.R

/**
 * Fragment result listener of [DrawerFragment]: opens the child fragment named in the result
 * bundle inside the drawer. Kind 0 replaces the drawer content, any other kind adds it on top.
 */
class ChildFragmentCallback(
    private val owner: DrawerFragment,
    private val kind: Int
) : Function2<String, Bundle, Unit> {
    override fun invoke(key: String, bundle: Bundle) {
        when (kind) {
            0 -> {
                val fragmentClassName = bundle.getString("child_fragment_name")
                if (fragmentClassName != null) {
                    // While the container holds any fragment, each pass asks to pop up to and
                    // including the newest back stack entry named after the requested class, which
                    // removes an earlier copy and everything above it; if no entry has that name,
                    // the pop changes nothing.
                    for (name in owner.fragmentClassNames) {
                        val baseFragment = owner.childFragmentManager.findFragmentById(R.id.drawer_layout)
                        if (baseFragment != null) {
                            val manager = owner.childFragmentManager
                            manager.popBackStack(fragmentClassName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        }
                    }

                    val fragment = DrawerFragment.createFragment(fragmentClassName)
                    if (fragment != null) {
                        val manager = owner.childFragmentManager
                        // The whole result bundle, including the class name key, becomes the new
                        // fragment's arguments.
                        fragment.arguments = bundle
                        manager.beginTransaction()
                            .replace(R.id.drawer_layout, fragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .addToBackStack(fragmentClassName)
                            .commit()
                    }
                }
            }
            else -> {
                val fragmentClassName = bundle.getString("child_fragment_name")
                if (fragmentClassName != null) {
                    val fragment = DrawerFragment.createFragment(fragmentClassName)
                    if (fragment != null) {
                        val manager = owner.childFragmentManager
                        val previous: Fragment? =
                            manager.findFragmentByTag(fragmentClassName)
                        if (previous != null) {
                            // An older fragment with the same tag is removed in its own
                            // transaction, which is not on the back stack, so going back later
                            // does not bring it back.
                            manager.beginTransaction().remove(previous)
                                .commit()
                        }
                        fragment.arguments = bundle
                        // add leaves the current content underneath the new fragment, and the
                        // class name is both the tag the lookup above searches for and the back
                        // stack name.
                        manager.beginTransaction()
                            .add(
                                R.id.drawer_layout,
                                fragment,
                                fragmentClassName
                            )
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .addToBackStack(fragmentClassName)
                            .commit()
                    }
                }
            }
        }
    }
}
