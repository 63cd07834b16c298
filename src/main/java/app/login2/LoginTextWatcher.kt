/*
 * Text watcher for two screens, where kind picks the behaviour and swaps what owner and binding
 * hold. For kind 0, owner is the LoginForm and binding is its ActivityProfileBinding. Each edit
 * re-checks the phone and code with submitLogin's rules and updates the login button, the send
 * button and the field errors. For other kinds, owner is the search dialog's binding and binding
 * is its SearchDialogController. Clearing the search box brings back the history view when the
 * list adapter has items.
 */
package app.login2

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import app.biblio.list.SearchListAdapter
import search.SearchDialogController
import app.validation.LoginValidationResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.wellero.android.R
import com.wellero.android.databinding.ActivityProfileBinding
import com.wellero.android.login.LoginActivity
import com.wellero.android.main.MainActivity
import com.wellero.android.databinding.DialogSearchBinding
import kotlinx.coroutines.launch

class LoginTextWatcher: TextWatcher {

    val owner: Any?
    val binding: Any?
    // 0: validates the login form, otherwise watches the search box
    val kind: Int

    constructor(owner: Any?, kind: Int, binding: Any?) {
        this.kind = kind
        this.owner = owner
        this.binding = binding
    }

    override fun afterTextChanged(editable: Editable) {
        when (kind) {
            0 -> {
                val loginForm = owner as LoginForm
                val binding = this.binding as ActivityProfileBinding
                val phone = (binding.phoneEditText as TextInputEditText).text.toString()
                val code = (binding.codeEditText as TextInputEditText).text.toString()
                val model: Context = loginForm.activity as LoginActivity
                val validation: LoginValidationResult
                // The checks run in order, so an invalid phone hides any code error: phone "" with
                // code "12" reports only the phone.
                if (phone.isEmpty() || phone.length > 15) {
                    validation = LoginValidationResult(R.string.invalid_phone, null)
                } else if (!LoginForm.isFourDigitCode(code)) {
                    validation = LoginValidationResult(null, R.string.invalid_code)
                } else {
                    validation = LoginValidationResult()
                    validation.phoneError = null
                    validation.codeError = null
                    validation.valid = true
                }
                val phoneError = validation.phoneError as Int?
                ((loginForm.binding as ActivityProfileBinding).loginButton as MaterialButton).isEnabled = validation.valid
                // Send needs a valid phone and a form that is not busy, whatever the code holds.
                loginForm.setSendEnabled(!(phoneError != null || loginForm.busy))
                // No error text is set on an empty field, so a fresh form shows no errors even
                // though its buttons start disabled.
                if (phoneError != null && phone.isNotEmpty()) {
                    ((loginForm.binding as ActivityProfileBinding).phoneEditText as TextInputEditText).error = model.getString(phoneError)
                }

                val codeError = validation.codeError as Int?
                if (codeError != null && code.isNotEmpty()) {
                    ((loginForm.binding as ActivityProfileBinding).codeEditText as TextInputEditText).error = model.getString(codeError)
                }
            }

            else -> {
                val controller = binding as SearchDialogController
                // The search box is read from the owner binding, not from the editable passed in.
                if (((owner as DialogSearchBinding).searchInput as TextInputEditText).text.toString().isEmpty()) {
                    val adapter = controller.searchListAdapter as SearchListAdapter
                    if (adapter.itemCount > 0) {
                        (controller.activity as MainActivity).lifecycleScope.launch {
                            controller.showHistoryInbox()
                        }
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
