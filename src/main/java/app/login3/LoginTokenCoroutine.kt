/*
 * Both extensions call a repository login and report the outcome through loginState: success posts
 * Success with the result, failure logs the error and posts Error carrying the login_failed string
 * resource.
 */
package app.login3

import android.util.Log
import app.result.Error
import com.wellero.android.R
import com.wellero.android.model.GoogleLoginRequest
import app.result.Success

/**
 * 微信授权相关协程实现。
 */
suspend fun LoginViewModel.wechatLoginToken(code: String) {
    repository
            .wechatLogin(code)
            .onSuccess { loginState.postValue(Success(it)) }
            .onFailure {
                Log.e("AppLog", "getWeChatLoginToken:$it")
                loginState.postValue(Error(R.string.login_failed))
            }
}

/**
 * 谷歌授权相关协程实现
 */
suspend fun LoginViewModel.googleLoginToken(idToken: String) {
    // The Google id token is wrapped in a request body.
    val requestBody = GoogleLoginRequest(idToken)
    repository
            .googleLogin(requestBody)
            .onSuccess { loginState.postValue(Success(it)) }
            .onFailure {
                Log.e("AppLog", "googleLogin:$it")
                loginState.postValue(Error(R.string.login_failed))
            }
}
