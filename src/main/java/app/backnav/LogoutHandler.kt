/*
 * Handles a Result callback for ProfileActivity. Mode 0 clears the stored session and closes the
 * activity with a logout result. Any other mode refreshes the screen only after a Success.
 */
package app.backnav

import android.app.Activity
import android.content.Intent
import app.functions.OneArgCallback
import app.result.Result
import app.result.Success
import app.util.AppUtils
import com.wellero.android.profile.ProfileActivity

class LogoutHandler(
    val target: ProfileActivity,
    val mode: Int
) : OneArgCallback {

    override fun invoke(callback: Any?): Any? {
        // The cast runs for every mode, so a non-Result argument throws even in mode 0, which
        // otherwise ignores the result.
        val result = callback as Result
        when (mode) {
            0 -> {
                val user = AppUtils.getUser(null)
                if (user != null) {
                    user.sessionId = null
                    user.csrf_token = null
                    user.token = ""
                    AppUtils.saveUser(user)
                }
                AppUtils.removePref("current_user_id")
                val intent = Intent()
                intent.action = ProfileActivity::class.java.name
                intent.putExtra("logout", true)
                // The caller can tell a logout from other results by the logout extra set to true.
                target.setResult(Activity.RESULT_OK, intent)
                target.finish()
                return Unit
            }
            else -> {
                if (result is Success<*>) {
                    target.refreshState()
                }
                return Unit
            }
        }
    }
}
