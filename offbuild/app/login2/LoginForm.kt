package app.login2

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.t0_2
import app.login.CredentialProviderFinder
import app.login3.LoginViewModel
import app.ocr.task.CreateOcrTaskCallback
import readingtime.PollingTask
import app.request.RequestData
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.login.LoginActivity
import ed.u_2
import kotlinx.coroutines.launch

/**
 * Each constructor sets up a different subset of fields. Methods that cast handler or tickRunnable
 * need the first constructor.
 */
class LoginForm {

    var busy = false
    val activity: Any?
    // Also holds the index of the selected entry in the country list
    var countdown = 0
    var countryCode: Any? = null
    lateinit var binding: Any
    var repository: Any? = null
    var handler: Any? = null
    var tickRunnable: Any? = null

    /**
     * Ticks are posted on the main looper. countryCode stays null with this constructor.
     */
    constructor(activity: CreateOcrTaskCallback, binding: RequestData, repository: u_2) {
        this.activity = activity
        this.binding = binding
        this.repository = repository
        this.handler = Handler(Looper.getMainLooper())
        this.tickRunnable = PollingTask(this)
    }

    constructor(activity: LoginActivity) {
        this.activity = activity
        // 40 is also the default index selected in the country picker. "86" is the default country
        // code.
        this.countdown = 40
        this.countryCode = "86"
    }

    fun submitLogin() {
        val model = activity as LoginActivity
        val phone = ((binding as ActivityProfileBinding).phone as TextInputEditText).text.toString()
        val code = ((binding as ActivityProfileBinding).code as TextInputEditText).text.toString()
        // These are the same rules as the text watcher. The first failure shows a long toast and
        // stops.
        if ((phone).isEmpty() || phone.length > 15) {
            val errorMessage = model.getString(R.string.invalid_phone)
            Toast.makeText(model, errorMessage, Toast.LENGTH_LONG).show()
            return
        } else if (!isFourDigitCode(code)) {
            val errorMessage = model.getString(R.string.invalid_code)
            Toast.makeText(model, errorMessage, Toast.LENGTH_LONG).show()
            return
        }
        // The login request is sent only when handler is non-null.
        val finder = handler as CredentialProviderFinder?
        if (finder != null) {
            // countryCode must hold a String, or this cast throws.
            val countryCode = this.countryCode as String
            val phoneNumber = ((binding as ActivityProfileBinding).phone as TextInputEditText).text.toString()
            val verificationCode = ((binding as ActivityProfileBinding).code as TextInputEditText).text.toString()
            val loginViewModel: LoginViewModel = finder.activity.loginViewModel
            // launch returns at once, and logIn runs asynchronously.
            t0_2.g(loginViewModel).launch {
                loginViewModel.logIn(countryCode, phoneNumber, verificationCode)
            }
        }
    }

    /**
     * Enabled shows green text and disabled shows gray.
     */
    fun setSendEnabled(enabled: Boolean) {
        val model = activity as LoginActivity
        val sendTextView = (binding as ActivityProfileBinding).sendCode as TextView
        sendTextView.setEnabled(enabled)
        sendTextView.setTextColor(
                if (enabled) model.getColor(R.color.light_green_500)
                else model.getColor(R.color.gray)
        )
    }

    /**
     * Clears busy, removes pending ticks and zeroes countdown, which also resets the remembered
     * country index to 0.
     */
    fun stopCountdown() {
        busy = false
        (handler as Handler).removeCallbacks(tickRunnable as PollingTask)
        countdown = 0
    }

    companion object {
        /**
         * @return true when [code] has exactly four characters after trimming whitespace
         */
        @JvmStatic
        fun isFourDigitCode(code: String): Boolean = (code.trim().length == 4)
    }
}
