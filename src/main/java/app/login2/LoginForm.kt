/*
 * Holds the phone login form's state and submits it. The binding must be set before submitLogin or
 * setSendEnabled runs, since both read ActivityProfileBinding views, and reading an unset lateinit
 * throws. submitLogin checks the phone and code and toasts the first failure; otherwise it starts
 * LoginViewModel.logIn through the handler's activity. The country picker and the text watcher
 * read and write countdown, countryCode and busy.
 */
package app.login2

import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.login.LoginHandler
import app.login3.LoginViewModel
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.login.LoginActivity
import kotlinx.coroutines.launch

/**
 * The phone login dialog: handler is the LoginHandler, tickRunnable the fields' text watcher.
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
    // The phone login dialog itself
    var dialog: Any? = null

    constructor(activity: LoginActivity) {
        this.activity = activity
        // This is the initial picker index, which the country picker passes as the checked item
        // until a country is chosen.
        this.countdown = 40
        // submitLogin sends this code when no country has been picked.
        this.countryCode = "86"
    }

    fun submitLogin() {
        val model = activity as LoginActivity
        val phone = ((binding as ActivityProfileBinding).phoneEditText as TextInputEditText).text.toString()
        val code = ((binding as ActivityProfileBinding).codeEditText as TextInputEditText).text.toString()
        // A phone of 1 to 15 characters passes. A failing phone returns before the code is
        // checked, so only one toast shows.
        if ((phone).isEmpty() || phone.length > 15) {
            val errorMessage = model.getString(R.string.invalid_phone)
            Toast.makeText(model, errorMessage, Toast.LENGTH_LONG).show()
            return
        } else if (!isFourDigitCode(code)) {
            val errorMessage = model.getString(R.string.invalid_code)
            Toast.makeText(model, errorMessage, Toast.LENGTH_LONG).show()
            return
        }
        val finder = handler as LoginHandler?
        if (finder != null) {
            val countryCode = this.countryCode as String
            val phoneNumber = ((binding as ActivityProfileBinding).phoneEditText as TextInputEditText).text.toString()
            // Only the code is trimmed, so " 1234 " is sent as "1234" while the phone goes to
            // logIn as typed.
            val verificationCode = ((binding as ActivityProfileBinding).codeEditText as TextInputEditText).text.toString().trim()
            val loginViewModel: LoginViewModel = finder.activity.loginViewModel
            loginViewModel.viewModelScope.launch {
                loginViewModel.logIn(countryCode, phoneNumber, verificationCode)
            }
        }
    }

    fun setSendEnabled(enabled: Boolean) {
        val model = activity as LoginActivity
        val sendTextView = (binding as ActivityProfileBinding).sendMessageButton as TextView
        sendTextView.setEnabled(enabled)
        sendTextView.setTextColor(
                if (enabled) model.getColor(R.color.light_green_500)
                else model.getColor(R.color.gray)
        )
    }

    companion object {
        /**
         * @return true when [code] has exactly four digits after trimming whitespace
         */
        @JvmStatic
        fun isFourDigitCode(code: String): Boolean = code.trim().let { it.length == 4 && it.all { c -> c in '0'..'9' } }
    }
}
