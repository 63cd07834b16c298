package app.login

import com.wellero.android.login.LoginActivity

/**
 * The login screen as the phone form and the privacy dialog reach it.
 */
class LoginHandler(val activity: LoginActivity)
