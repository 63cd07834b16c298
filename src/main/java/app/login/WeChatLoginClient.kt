/*
 * Shows a web login page in a WebDialog and turns its final redirect into a saved user session.
 * onUrlLoaded waits for a social_auths/redirect URL whose status is new-user, login or
 * new-association. It then reads csrftoken, auth_token and sessionid from that URL's cookies,
 * creates or updates the stored User for the id taken from the token, and sets Success or Error on
 * the view model's loginResult. onReady sets Error.
 */
package app.login

import android.net.Uri
import android.webkit.CookieManager
import app.dialog2.WebDialog
import app.result.Error
import app.result.Success
import app.network.ClientHolder
import app.util.AppUtils
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import com.wellero.android.model.User

class WeChatLoginClient(
    private val activity: LoginActivity,
    width: Int?,
    height: Int?
) : WebDialog(
    // The QR login page is a setting, by default on the backend (the stand-in in tests).
    activity, ClientHolder.setting("wechat_qr_login", ClientHolder.baseUrl + "v1/account/social/login/wechat_mp/"),
    width, height
) {

    override fun onUrlLoaded(url: String) {
        val loginRes = activity.loginViewModel.loginResult
        val path = Uri.parse(url)
        val status = path.getQueryParameter("status")
        // Any other page, for example a redirect with status=error or with no status, returns
        // without touching loginResult, so the dialog keeps waiting.
        if (path.path?.contains("/social_auths/redirect") != true
            || status == null || status != "new-user" && status != "login" && status != "new-association"
        ) {
            return
        }
        var ret1 = false
        val cookies = CookieManager.getInstance().getCookie(url)
        if (!cookies.isNullOrEmpty()) {
            var sessionid: String? = null
            var auth: String? = null
            var csrf_token: String? = null
            // Each segment is split on '='. "csrftoken=abc" gives two parts, but a value that
            // contains '=' gives more parts and is ignored.
            for (cookie in cookies.split(";")) {
                if (cookie.contains("csrftoken")) {
                    val strs = cookie.trim().split("=")
                    if (strs.size == 2 && strs[0] == "csrftoken") {
                        csrf_token = strs[1]
                    }
                } else if (cookie.contains("auth_token")) {
                    val strs = cookie.trim().split("=")
                    if (strs.size == 2 && strs[0] == "auth_token") {
                        auth = strs[1]
                    }
                } else if (cookie.contains("sessionid")) {
                    // sessionid keeps the whole segment, including the name and leading space, not
                    // just the value.
                    sessionid = cookie
                }
            }
            // Both the auth token and the CSRF value are required. Without either one, ret1 stays
            // false and Error is reported.
            if (!csrf_token.isNullOrEmpty() && !auth.isNullOrEmpty()) {
                val userId = AppUtils.getUserIdFromToken(auth)
                if (!userId.isNullOrEmpty()) {
                    var user = AppUtils.getUser(userId)
                    if (user == null) {
                        user = User(
                            userId,
                            sessionId = sessionid,
                            token = auth,
                            csrf_token = csrf_token
                        )
                    } else {
                        user.csrf_token = csrf_token
                        user.token = auth
                        user.sessionId = sessionid
                    }
                    // ret1 takes the result of saveUser, so a failed save also reports a login
                    // failure.
                    ret1 = AppUtils.saveUser(user)
                }
            }
        }
        val res = if (ret1) {
            Success(R.string.login_success)
        } else {
            Error(R.string.login_failed)
        }
        loginRes.value = res
    }

    override fun onReady() {
        val loginRes = activity.loginViewModel.loginResult
        loginRes.value = Error(R.string.login_failed)
    }
}
