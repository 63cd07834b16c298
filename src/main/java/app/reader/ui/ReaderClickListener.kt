/*
 * Turns a click into one of three reader actions, chosen by the type given at construction: 0
 * launches the payment screen through the activity's payment launcher, 1 opens the bookmark panel
 * and any other value opens the text search panel. Both panel cases add a fragment to the left
 * drawer container and then open the drawer if it is closed.
 */
package app.reader.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import com.wellero.android.R
import com.wellero.android.payment.PaymentActivity
import com.wellero.android.reader.ReaderActivity
import app.reader2.BookmarkFragment
import app.reader2.SearchTextFragment

class ReaderClickListener(private val activity: ReaderActivity, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.paymentLauncher.launch(Intent(activity, PaymentActivity::class.java))
            }

            1 -> {
                // The fragment is added rather than replaced and goes on the back stack, so
                // repeated clicks stack panels and Back pops the newest one.
                activity.supportFragmentManager.commit {
                    add(R.id.left_drawer_container, BookmarkFragment().apply { arguments = null })
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    addToBackStack(null)
                }
                if (!activity.binding.drawerLayout.isOpen) {
                    activity.binding.drawerLayout.open()
                    return
                }
            }

            else -> {
                activity.supportFragmentManager.commit {
                    add(R.id.left_drawer_container, SearchTextFragment().apply { arguments = null })
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    addToBackStack(null)
                }
                if (!activity.binding.drawerLayout.isOpen) {
                    activity.binding.drawerLayout.open()
                    return
                }
            }
        }
    }

}
