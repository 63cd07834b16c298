package phonelogin

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.login2.LoginForm

/**
 * The keyboard's "done" on the code field submits the phone form (kind 0).
 */
class LoginEditorActionListener(private val kind: Int, private val form: LoginForm) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        form.submitLogin()
        return true
    }
}
