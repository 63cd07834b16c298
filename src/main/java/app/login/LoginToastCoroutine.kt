/*
 * Shows one long toast built from a LoginActivity string, picked by requestCode when showToast is
 * called; nothing is kept between calls.
 */
package app.login

import android.widget.Toast
import com.wellero.android.R
import com.wellero.android.login.LoginActivity

/**
 * requestCode 0 shows the Google hint; 1 and every other value show the same login_failed message.
 */
class LoginToastCoroutine(val activity: LoginActivity, val requestCode: Int) {
    fun showToast() {
        when(requestCode) {
            0 -> {
                val msg = activity.getString(R.string.login_google_hint)
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                return
            }
            // This branch and the else branch are identical, so codes 1, 2, -1 and so on all give
            // the same toast.
            1 -> {
                val msg = activity.getString(R.string.login_failed)
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                return
            }
            else -> {
                val msg = activity.getString(R.string.login_failed)
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                return
            }
        }
    }
}
