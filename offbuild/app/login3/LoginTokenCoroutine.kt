package app.login3

import com.wellero.android.R
import com.wellero.android.model.GoogleLoginRequest
import wb.Success
import y1.ErrorLogger

/**
 * 微信授权相关协程实现。
 */
suspend fun LoginViewModel.wechatLoginToken(code: String) {
    // On success the token result is posted; on failure the error is logged and login_failed is
    // posted to the same state.
    repository
            .O(code)
            .onSuccess { loginState.post(Success(it)) }
            .onFailure {
                ErrorLogger.logException("getWeChatLoginToken:", it, "msg", "AppLog")
                ErrorLogger.showError(R.string.login_failed, loginState)
            }
}

/**
 * 谷歌授权相关协程实现
 */
suspend fun LoginViewModel.googleLoginToken(idToken: String) {
    val requestBody = GoogleLoginRequest(idToken)
    repository
            .G(requestBody)
            .onSuccess { loginState.post(Success(it)) }
            .onFailure {
                ErrorLogger.logException("googleLogin:", it, "msg", "AppLog")
                ErrorLogger.showError(R.string.login_failed, loginState)
            }
}
