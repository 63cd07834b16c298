package app.login

import android.widget.Toast
import com.wellero.android.R
import com.wellero.android.login.LoginActivity

/**
 * requestCode 0 shows the Google hint; 1 and every other value show the same login_failed message.
 */
class LoginToastCoroutine(val activity: LoginActivity, val requestCode: Int) {
    fun showToast() {
        val binding = this.activity
        val requestCode = this.requestCode
        when(requestCode) {
            0 -> {
                val msg = binding.getString(R.string.login_google_hint)
                Toast.makeText(binding, msg, Toast.LENGTH_LONG).show()
                return
            }
            1 -> {
                val msg = binding.getString(R.string.login_failed)
                Toast.makeText(binding, msg, Toast.LENGTH_LONG).show()
                return
            }
            else -> {
                val msg = binding.getString(R.string.login_failed)
                Toast.makeText(binding, msg, Toast.LENGTH_LONG).show()
                return
            }
        }
    }
}
