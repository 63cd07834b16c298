/*
 * Hides the alternate login section while the spinner shows "China" and shows it for any other
 * region.
 */
package app.login

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.wellero.android.login.LoginActivity

class RegionSpinnerListener(
    private val items: Array<String>,
    private val activity: LoginActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes items directly, so items must list the adapter's entries in the
        // same order.
        val item = items[position]
        (activity.binding.otherLogin as LinearLayout).visibility =
            if (item == "China") {
                android.view.View.GONE
            } else {
                android.view.View.VISIBLE
            }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
